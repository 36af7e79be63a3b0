/*
 * Feeds a list of Category2 items to a grid, drawing each as an icon with a label. The one
 * selected cell is shaded light gray and every other cell stays transparent. The selection is a
 * single index held here; setSelectedPosition stores it and triggers a redraw of the visible
 * cells.
 */
package com.melnolio.sportsptv;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for grid view
 */

public class CategoryGridAdapter extends BaseAdapter {

    /**
     * Starts at 0, so the first cell is highlighted before any selection is set; no bounds check
     * is made against the list size.
     */
    private int selectedPosition = 0;
    private Context context;
    private List<Category2> items;

    public CategoryGridAdapter(Context context, List<Category2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public Category2 getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.player_grid_item_layout, null);
        }

        Category2 category = getItemAt(position);

        ImageView icon = (ImageView)convertView.findViewById(R.id.imageview_1);
        TextView label = (TextView)convertView.findViewById(R.id.textview_1);

        icon.setImageResource(category.getIconRes());
        label.setText(category.getName());

        RelativeLayout rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootlayout);

        // Both branches set the background because a recycled view may still carry the gray from
        // the cell it showed before.
        if(selectedPosition == position){
            rootLayout.setBackgroundColor(Color.LTGRAY);
        } else {
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }
}
