/*
 * Binds a list of Channel objects to rows inflated from the layout the caller passes, which must
 * hold textview_name, textview_letter, imageview_favourite and imageview_lock. For each row it
 * sets the name and its first letter. It then reads the favourite channel ids and locked category
 * ids from the default SharedPreferences on every call, so a change shows on the next redraw
 * without a new adapter.
 */
package com.melnolio.sportsptv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter for channel grids and lists: name, letter tile, favourite mark and lock.
 */
public class ChannelAdapter extends BaseAdapter {

    private Context context;
    private List<Channel> items;
    private int layoutRes;
    /**
     * When false, the favourite icon stays hidden whatever the stored favourites hold; showLock
     * does the same for the lock icon.
     */
    private boolean showFavourite;
    private boolean showLock;
    private SharedPreferences prefs;

    public ChannelAdapter(Context context, List<Channel> items, int layoutRes,
                          boolean showFavourite, boolean showLock) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
        this.showFavourite = showFavourite;
        this.showLock = showLock;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order, not channel ids.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row keeps the content of another channel; it is safe to reuse only because
        // all four views are set again below.
        if (convertView == null) {
            convertView = View.inflate(context, layoutRes, null);
        }

        Channel channel = items.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.textview_name);
        TextView letter = (TextView) convertView.findViewById(R.id.textview_letter);

        name.setText(channel.getName());
        letter.setText(String.valueOf(AppUtils.firstLetter(channel.getName())));

        // Ids are stored as strings, so the int ids are turned into strings with + "" before
        // contains.
        Set<String> favourites = prefs.getStringSet(
                context.getString(R.string.key_favourite_channel_ids), new HashSet<String>());
        Set<String> lockedCategories = prefs.getStringSet(
                context.getString(R.string.key_category_lock), new HashSet<String>());

        boolean favourite = showFavourite && favourites.contains(channel.getId() + "");
        // A lock shows only if the category is chosen for locking and has not been unlocked since
        // start. Example: lock set {"2"}, category 2 and an empty unlocked list show the icon;
        // once 2 is added to SolidIPTV.lockedCategoryIds, the icon is hidden.
        boolean locked = showLock && lockedCategories.contains(channel.getCategoryId() + "")
                && !SolidIPTV.lockedCategoryIds.contains(channel.getCategoryId());

        convertView.findViewById(R.id.imageview_favourite)
                .setVisibility(favourite ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.imageview_lock)
                .setVisibility(locked ? View.VISIBLE : View.GONE);

        return convertView;
    }
}
