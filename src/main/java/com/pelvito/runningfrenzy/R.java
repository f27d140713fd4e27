package com.pelvito.runningfrenzy;

/**
 * Wrapper class that holds all resource ids.
 */
public final class R {
    public static final class array {
        public static final int main_menu_items = 2131034112;
    }
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int circleCrop = 2130771973;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
    }
    public static final class drawable {
        public static final int fatguy_avatar = 2130837504;
        public static final int logo = 2130837505;
        public static final int runner_icon = 2130837506;
        public static final int sprinter_avatar = 2130837507;
    }
    public static final class id {
        public static final int about_spacing = 2131230725;
        public static final int about_text_view = 2131230726;
        public static final int adView = 2131230723;
        public static final int adjust_height = 2131230720;
        public static final int adjust_width = 2131230721;
        public static final int character_description = 2131230728;
        public static final int character_image = 2131230727;
        public static final int character_list_view = 2131230731;
        public static final int content_view = 2131230736;
        public static final int game_mode = 2131230730;
        public static final int highscore_players = 2131230733;
        public static final int highscore_spacing = 2131230732;
        public static final int how_to_play_spacing = 2131230734;
        public static final int how_to_play_text_view = 2131230735;
        public static final int loading_view = 2131230738;
        public static final int logo_image = 2131230724;
        public static final int main_menu_list_view = 2131230737;
        public static final int main_menu_spacing = 2131230729;
        public static final int menu_item_text_view = 2131230739;
        public static final int none = 2131230722;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131099648;
    }
    public static final class layout {
        public static final int about_activity = 2130903040;
        public static final int character_list_item = 2130903041;
        public static final int character_selection_activity = 2130903042;
        public static final int highscore_activity = 2130903043;
        public static final int how_to_play_activity = 2130903044;
        public static final int main_menu_activity = 2130903045;
        public static final int main_menu_list_item = 2130903046;
    }
    public static final class string {
        public static final int about = 2130968577;
        public static final int accept = 2130968578;
        public static final int app_name = 2130968579;
        public static final int auth_google_play_services_client_facebook_display_name = 2130968580;
        public static final int auth_google_play_services_client_google_display_name = 2130968581;
        public static final int common_google_play_services_unknown_issue = 2130968576;
        public static final int create_calendar_message = 2130968582;
        public static final int create_calendar_title = 2130968583;
        public static final int decline = 2130968584;
        public static final int how_to_play = 2130968585;
        public static final int store_picture_message = 2130968586;
        public static final int store_picture_title = 2130968587;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 2131165184;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130771971, 2130771972, 2130771973};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    }
}
