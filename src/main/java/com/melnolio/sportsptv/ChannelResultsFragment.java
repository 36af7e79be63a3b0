/*
 * Builds a filtered channel list from one of two shared in-memory lists and shows it in a grid or
 * a list, switched from the options menu. onCreateView reads the arguments, fills the channels
 * field, creates the click listeners and calls showGridView or showListView. Both of those build a
 * fresh ChannelAdapter over the same list, so adapter positions always index into channels. A tap
 * on a row whose lock icon is showing asks for the password first; otherwise the channel goes to
 * the host activity through OnChannelSelectedListener. A long press offers to add or remove the
 * channel's id in the favourites string set kept in the default SharedPreferences.
 */
package com.melnolio.sportsptv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the channel with a given id, or the channels whose names match a query, from the live or
 * backup list, in a grid or list that the options menu can switch between.
 */
public class ChannelResultsFragment extends Fragment {

    private GridView gridView;
    /**
     * Holds the matches picked in onCreateView; click positions from either view are indexes into
     * this list, so it must stay in step with the adapter.
     */
    private List<Channel> channels;
    private ChannelAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * True while the grid is the visible view; it starts from the isGrid argument and flips only
     * in onOptionsItemSelected.
     */
    private boolean gridMode;
    /**
     * Kept from onPrepareOptionsMenu so onOptionsItemSelected can change the layout item's icon;
     * it is null until the menu has been prepared.
     */
    private Menu menu;
    private ListView listView;
    private SharedPreferences preferences;
    /**
     * Chooses SolidIPTV.channels when true and SolidIPTV.channelsBackup when false.
     */
    private boolean live;
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment has no host
     * activity.
     */
    private OnChannelSelectedListener listener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;

    public ChannelResultsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_favourite, container, false);

        gridView = (GridView) root.findViewById(R.id.gridview_channels);
        listView = (ListView) root.findViewById(R.id.listview_channels);

        TextView textView = (TextView) root.findViewById(R.id.textview_1);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        channels = new ArrayList<>();

        // Arguments must be set before the view is created; the keys read are isGrid, isLive,
        // query and cid.
        Bundle args = getArguments();

        gridMode = args.getBoolean("isGrid", true);
        live = args.getBoolean("isLive", true);

        String query = args.getString("query");
        // A cid of 0 stands for no channel id; any other value causes the query to be ignored.
        int channelId = args.getInt("cid", 0);

        List<Channel> list;

        if (live) {
            list = SolidIPTV.channels;
        } else {
            list = SolidIPTV.channelsBackup;
        }

        // Name matching ignores case and any surrounding spaces in the query, so "  espn " keeps
        // "ESPN 2 HD". With cid 0 and no query, the test falls back to channelId == cid and keeps
        // only channels whose id is 0.
        for (int i = 0; i < list.size(); i++) {
            Channel channel = list.get(i);
            int cid = channel.getId();

            // Without a channel id, a query filters by name; otherwise match the channel id
            if (((channelId == 0) && (query != null))
                    ? channel.getName().toUpperCase().contains(query.trim().toUpperCase())
                    : (channelId == cid)) {
                channels.add(channel);
            }
        }

        // With no match the message quotes the query; when only a channel id was given there is
        // none to quote.
        if (channels.size() == 0) {
            // Removes the message view's compound drawables so the no-result text shows alone.
            textView.setCompoundDrawables(null, null, null, null);
            textView.setText(query != null ? "No results found for \"" + query + "\""
                    : "No channels in this category");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                    long id) {
                if (position < 0) {
                    Toast.makeText(getActivity(), "please restart app",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                final Channel channel = channels.get(position);

                // Category ids are stored as strings, so the channel's category id is turned into
                // a string before the lookup below.
                final Set<String> lockedCategoryIds = PreferenceManager.getDefaultSharedPreferences
                        (getActivity()).getStringSet(
                        getString(R.string.key_category_lock), new HashSet<String>());

                // Whether a channel is locked is read from the row's lock icon being shown, not
                // worked out from the data here.
                if (view.findViewById(R.id.imageview_lock).isShown()) {
                    try {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Authentication Required")
                                .setMessage("Please enter password to watch this channel")
                                .setView(R.layout.input_alert_layout)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EditText editText = (EditText) ((Dialog)
                                                        dialog).findViewById(R.id.edittext_1);

                                                // The trimmed input is compared with the saved
                                                // password, or with the default_password string when
                                                // none has been saved.
                                                if (editText.getText().toString().trim().equals(
                                                        preferences.getString(getString(R
                                                                .string.key_password), getString
                                                                (R.string.default_password)))) {
                                                    String cid = channel.getCategoryId() + "";

                                                    // On a correct password, a category found in the
                                                    // saved locked set is added once to the shared
                                                    // SolidIPTV.lockedCategoryIds, and
                                                    // notifyDataSetChanged redraws the rows. The channel
                                                    // itself is not opened, so the user has to tap
                                                    // again.
                                                    if (lockedCategoryIds.contains(cid)) {
                                                        if (!SolidIPTV.lockedCategoryIds.contains(channel.getCategoryId())) {
                                                            SolidIPTV.lockedCategoryIds.add(channel
                                                                    .getCategoryId());
                                                        }
                                                    }

                                                    Toast.makeText(getActivity(), R.string
                                                                    .channel_unlocked_successfully,
                                                            Toast.LENGTH_SHORT).show();
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    Toast.makeText(getActivity(),
                                                            R.string.invalid_password, Toast
                                                                    .LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                .setNegativeButton("Cancel", null)
                                .show();
                    } catch (Exception e) {
                        // A failure to build or show the dialog is only logged.
                        e.printStackTrace();
                    }
                } else {
                    openChannel(channel);
                }
            }
        };

        itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long
                    id) {
                Channel channel = channels.get(position);
                String cid = channel.getId() + "";

                // This copied set only answers whether the channel is already a favourite, which
                // picks the add or the remove dialog.
                Set<String> favouriteChannelIds = new HashSet<>(preferences.getStringSet(
                        getString(R.string.key_favourite_channel_ids), new HashSet<String>()));
                showFavouriteDialog(channel, favouriteChannelIds.contains(cid));

                // Returning true consumes the long press so the item click listener does not also
                // fire.
                return true;
            }
        };

        if (gridMode) {
            showGridView();
        } else {
            showListView();
        }

        // Without this call the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);

        return root;
    }

    /**
     * Reads the favourites set again and edits a copy of it, so the instance returned by
     * getStringSet is not changed. Yes on either dialog saves the copy with apply, which writes in
     * the background, and then refreshes the adapter. Ids are held as strings, so channel 42 is
     * stored as "42".
     */
    private void showFavouriteDialog(final Channel channel, boolean isFavourite) {
        final Set<String> favouriteChannelIds = new HashSet<>(preferences.getStringSet(
                getString(R.string.key_favourite_channel_ids), new HashSet<String>()));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (isFavourite) {
            builder.setTitle("Remove From Favourites")
                    .setMessage("Do you want to remove " + channel.getName() + " from your " +
                            "favourite channels list?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            favouriteChannelIds.remove(channel.getId() + "");

                            preferences.edit().putStringSet(getString(R.string
                                    .key_favourite_channel_ids), favouriteChannelIds).apply();

                            adapter.notifyDataSetChanged();

                            Toast.makeText(getActivity(), "Channel removed successfully from " +
                                    "favourites", Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("No", null).show();
        } else {
            builder.setTitle("Add To Favourites")
                    .setMessage("Do you want to add " + channel.getName() + " to your favourite " +
                            "channels list?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            favouriteChannelIds.add(channel.getId() + "");

                            preferences.edit().putStringSet(getString(R.string
                                    .key_favourite_channel_ids), favouriteChannelIds).apply();

                            adapter.notifyDataSetChanged();

                            Toast.makeText(getActivity(), "Channel added successfully to " +
                                    "favourites", Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton("No", null).show();
        }
    }

    /**
     * Does nothing when the fragment is detached and listener is null.
     */
    public void openChannel(Channel channel) {
        if (listener != null) {
            listener.onChannelSelected(channel);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement OnChannelSelectedListener; any other host fails at
        // attach time.
        if (context instanceof OnChannelSelectedListener) {
            listener = (OnChannelSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " +
                    "OnChannelSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Each switch builds a new adapter over the same channels list and re-attaches both click
     * listeners, then shows the grid and hides the list.
     */
    private void showGridView() {
        adapter = new ChannelAdapter(getActivity(), channels, R.layout
                .channel_grid_item_layout, true, true);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);

        gridView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Works like showGridView but uses the list row layout and swaps the two views' visibility.
     */
    private void showListView() {

        adapter = new ChannelAdapter(getActivity(), channels, R.layout
                .channel_list_item_layout, true, true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        listView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Each time the menu is prepared, stores it for later icon changes and marks the grid or list
     * item as checked, with a layout icon matching gridMode.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        this.menu = menu;

        MenuItem list = menu.findItem(R.id.action_list);
        MenuItem grid = menu.findItem(R.id.action_grid);
        MenuItem layoutItem = menu.findItem(R.id.action_layout);

        if (gridMode) {
            Log.i("mytag", "is grid");
            grid.setChecked(true);
            layoutItem.setIcon(R.drawable.ic_apps_selector);
        } else {
            Log.i("mytag", "is list");
            list.setChecked(true);
            layoutItem.setIcon(R.drawable.ic_list_selector);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Picking the mode already shown does nothing, so the adapter is rebuilt only on a real
        // change.
        if (id == R.id.action_grid) {
            if (!gridMode) {
                gridMode = true;
                showGridView();
                item.setChecked(true);
                menu.findItem(R.id.action_layout).setIcon(R.drawable.ic_apps_selector);


            }
        } else if (id == R.id.action_list) {
            if (gridMode) {
                gridMode = false;
                showListView();
                item.setChecked(true);
                menu.findItem(R.id.action_layout).setIcon(R.drawable.ic_list_selector);
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
