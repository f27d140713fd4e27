/*
 * Fills the main menu list with one text row per entry of the main_menu_items string array. Each
 * row position is named by an MM_ constant that MainMenuActivity switches on.
 */
package com.pelvito.runningfrenzy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MainMenuListAdapter extends BaseAdapter {

    private Activity mActivity;
    private String[] mMenuItemNames;
    private LayoutInflater mInflater;

    /**
     * These positions must follow the order of main_menu_items; reordering the array without
     * changing the constants would send clicks to the wrong screen.
     */
    public static final int MM_CHALLENGE = 0;
    public static final int MM_PRACTICE = 1;
    public static final int MM_HOW_TO_PLAY = 2;
    public static final int MM_LOCAL_HIGHSCORE = 3;
    public static final int MM_ABOUT = 4;

    public MainMenuListAdapter(Activity activity) {
        mActivity = activity;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuItemNames = mActivity.getResources().getStringArray(R.array.main_menu_items);
    }

    @Override
    public int getCount() {
        // The count follows the array, so entries beyond position 4 would be displayed but would
        // match no MM_ constant.
        return mMenuItemNames.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = mInflater.inflate(R.layout.main_menu_list_item, null);

        TextView listItemText = (TextView)listItem.findViewById(R.id.menu_item_text_view);
        listItemText.setText(mMenuItemNames[position]);

        return listItem;
    }

}
