/*
 * Supplies the rows of the character picker: one row per character, each an inflated
 * character_list_item whose avatar and caption are set by matching the row position against
 * GameplayActivity's character constants. The position serves as both the item and its id, so a
 * click handler gets the character index directly.
 */
package com.pelvito.runningfrenzy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CharacterListAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater mInflater;

    public CharacterListAdapter(Activity activity) {
        mActivity = activity;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count comes from GameplayActivity, so positions 0 to CHARACTER_COUNT-1 must line
        // up with the CHARACTER_ constants used in getView.
        return GameplayActivity.CHARACTER_COUNT;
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
        View listItem = mInflater.inflate(R.layout.character_list_item, null);

        ImageView characterAvatar = (ImageView) listItem.findViewById(R.id.character_image);
        TextView description = (TextView) listItem.findViewById(R.id.character_description);

        // A position that matches neither constant keeps whatever image and text the layout
        // defines.
        switch (position) {
            case GameplayActivity.CHARACTER_SPRINTER:
                characterAvatar.setImageResource(R.drawable.sprinter_avatar);
                description.setText("World class sprinter");
                break;
            case GameplayActivity.CHARACTER_FAT_GUY:
                characterAvatar.setImageResource(R.drawable.fatguy_avatar);
                description.setText("Some fat guy");
                break;
        }

        return listItem;
    }

}
