/*
 * Shows channels split into one tab per genre, as a grid or a list depending on the isGrid
 * argument, and offers a search box with live suggestions. A ViewPager with SectionPagerAdapter
 * creates one SectionFragment per entry of SolidIPTV.genres, and each page filters
 * SolidIPTV.channels by that genre's id. Taps on a channel go through the static
 * dispatchChannelSelected to the host, which must implement OnChannelSelectedListener and is
 * captured in onAttach. Long presses add or remove a channel id in a favourites string set in
 * default shared preferences, after a yes/no dialog. Search submissions and suggestion taps open
 * ChannelResultsFragment in fragment_holder and push that change onto the back stack.
 */
package com.melnolio.sportsptv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelListFragment extends Fragment {
    /**
     * Static, so every instance shares it, and the static nested SectionFragment can reach it
     * without a parent reference; it holds the most recently attached context and is set to null
     * on detach.
     */
    private static OnChannelSelectedListener listener;

    private ViewPager pager;
    private TabLayout tabs;
    private SimpleCursorAdapter suggestionsAdapter;
    /**
     * Read once from the arguments in onCreateView, then used by onPrepareOptionsMenu to mark the
     * matching layout menu item.
     */
    private boolean gridMode;

    public ChannelListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        pager = (ViewPager) rootView.findViewById(R.id.container);
        tabs = (TabLayout) rootView.findViewById(R.id.tabs);

        // getArguments must not be null here; a missing isGrid key means grid mode.
        gridMode = getArguments().getBoolean("isGrid", true);

        if (gridMode) {
            setupGridTabs();
        } else {
            setupListTabs();
        }

        // The tab count equals the size of SolidIPTV.genres, so zero tabs means no genres, and a
        // message is shown in place of the empty pager.
        if (tabs.getTabCount() == 0) {
            TextView emptyView = (TextView) rootView.findViewById(R.id.textview_1);
            emptyView.setText("No videos available!\nPlease contact your service provider");
            emptyView.setVisibility(View.VISIBLE);
        }

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem listItem = menu.findItem(R.id.action_list);
        MenuItem gridItem = menu.findItem(R.id.action_grid);
        MenuItem layoutItem = menu.findItem(R.id.action_layout);

        // Only one of the two items is checked per call; the layout action's icon mirrors the
        // current mode.
        if (gridMode) {
            gridItem.setChecked(true);
            layoutItem.setIcon(R.drawable.ic_apps_selector);
        } else {
            listItem.setChecked(true);
            layoutItem.setIcon(R.drawable.ic_list_selector);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_main, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Maps the cursor's channelName column to the text1 view of each suggestion row; the
        // adapter starts with no cursor until updateSuggestions supplies one.
        String[] from = new String[]{"channelName"};
        int[] to = new int[]{R.id.text1};
        suggestionsAdapter = new SimpleCursorAdapter(
                getActivity(), R.layout.search_list_item, null, from, to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ChannelResultsFragment fragment = new ChannelResultsFragment();
                Bundle args = new Bundle();
                args.putString("query", query);
                args.putBoolean("isLive", false);
                fragment.setArguments(args);
                // Replacing the holder and adding to the back stack lets the back button return to
                // these tabs.
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_holder, fragment)
                        .addToBackStack(null)
                        .commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Suggestions refresh only when the query is longer than two characters, so typing
                // "ab" leaves the previous list in place while "abc" rebuilds it.
                if (newText.length() > 2) {
                    updateSuggestions(newText);
                }
                // Returning false leaves the SearchView's default handling of text changes in
                // place.
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Column 2 is suggest_intent_data, which updateSuggestions fills with the channel
                // id; for example, a row {7, "Sports", 7} yields cid 7.
                MatrixCursor cursor = (MatrixCursor) suggestionsAdapter.getItem(position);
                int cid = cursor.getInt(2);
                ChannelResultsFragment fragment = new ChannelResultsFragment();
                Bundle args = new Bundle();
                args.putInt("cid", cid);
                args.putBoolean("isLive", false);
                fragment.setArguments(args);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_holder, fragment)
                        .addToBackStack(null)
                        .commit();
                // Returns false, so the SearchView's default suggestion-click handling still runs
                // after the transaction.
                return false;
            }
        });
    }

    /**
     * Builds a fresh in-memory cursor of every channel whose name contains the query, ignoring
     * case, and hands it to the suggestions adapter; changeCursor closes the previous cursor. The
     * _id column is required by cursor adapters and holds the channel id, as does
     * suggest_intent_data, which onSuggestionClick reads. Nothing changes when
     * SolidIPTV.channelData is null.
     */
    private void updateSuggestions(String newText) {
        if (SolidIPTV.channelData != null) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "channelName", "suggest_intent_data"});
            for (int i = 0; i < SolidIPTV.channels.size(); i++) {
                Channel channel = SolidIPTV.channels.get(i);
                String name = channel.getName();
                int id = channel.getId();
                // Uppercasing both sides makes the match case-insensitive, so "sport" matches
                // "SPORTS 1".
                if (name.toUpperCase().contains(newText.toUpperCase())) {
                    matrixCursor.addRow(new Object[]{id, name, id});
                }
            }
            suggestionsAdapter.changeCursor(matrixCursor);
        }
    }

    /**
     * Passes true so every page is built with grid items; setupWithViewPager then creates one tab
     * per page, titled by getPageTitle.
     */
    private void setupGridTabs() {
        SectionPagerAdapter pagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), true);
        pager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(pager);
    }

    /**
     * Same as setupGridTabs, but the pages use list rows.
     */
    private void setupListTabs() {
        SectionPagerAdapter pagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), false);
        pager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(pager);
    }

    /**
     * Throws unless the host implements OnChannelSelectedListener, so a missing implementation
     * fails at attach time rather than on the first tap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnChannelSelectedListener) {
            listener = (OnChannelSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChannelSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Static so that SectionFragment can reach the host; a call made while no fragment is attached
     * is silently dropped.
     */
    public static void dispatchChannelSelected(Channel channel) {
        if (listener != null) {
            listener.onChannelSelected(channel);
        }
    }

    /**
     * One pager page, showing the channels of the genre at its section index in a grid or a list,
     * with click and long-click handlers.
     */
    public static class SectionFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private ChannelAdapter adapter;
        private SharedPreferences prefs;

        /**
         * The arguments carry the genre index and the layout mode, so the page can be rebuilt from
         * its bundle.
         */
        static SectionFragment newInstance(int sectionNumber, boolean isGrid) {
            SectionFragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putBoolean("isGrid", isGrid);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_placeholder, container, false);
            boolean isGrid = getArguments().getBoolean("isGrid");
            GridView gridView = (GridView) rootView.findViewById(R.id.gridview_channels);
            ListView listView = (ListView) rootView.findViewById(R.id.listview_channels);

            int index = getArguments().getInt(ARG_SECTION_NUMBER);
            prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // Final so the listeners below can read it; positions in the adapter view index
            // directly into this list.
            final List<Channel> channelList = new ArrayList<>();
            // The section number indexes SolidIPTV.genres the same way SectionPagerAdapter
            // positions do. A channel is kept when its categoryId equals that genre's id, and
            // channels keep their original order.
            int categoryId = SolidIPTV.genres.get(index).getId();
            if (SolidIPTV.channels != null) {
                for (int i = 0; i < SolidIPTV.channels.size(); i++) {
                    Channel channel = SolidIPTV.channels.get(i);
                    if (channel.getCategoryId() == categoryId) {
                        channelList.add(channel);
                    }
				}
            }

            AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against a negative position; any other position maps straight into
                    // channelList.
                    if (position >= 0) {
                        dispatchChannelSelected(channelList.get(position));
                    }
                }
            };

            AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    final Channel c = channelList.get(i);
                    // Favourites are stored as channel ids turned into strings, so id 42 is looked
                    // up as "42".
                    String id = c.getId() + "";
                    // Copying into a new HashSet avoids modifying the set instance that
                    // SharedPreferences returned.
                    Set<String> favSet = new HashSet<>(prefs.getStringSet(
                            getString(R.string.key_favourite_channel_ids), new HashSet<String>()));
                    // A channel already in the set is offered for removal, and any other channel
                    // for adding.
                    toggleFavourite(c, favSet.contains(id));
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            };

            // Both views are in the layout; only the one for the chosen mode gets an adapter and
            // listeners and is made visible.
            if (isGrid) {
                // The adapter is kept in a field so the favourite dialogs can refresh it after a
                // change.
                adapter = new ChannelAdapter(
                        getActivity(), channelList, R.layout.channel_grid_item_layout, true, false);

                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(clickListener);
                gridView.setOnItemLongClickListener(longClickListener);

                listView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            } else {
                adapter = new ChannelAdapter(
                        getActivity(), channelList, R.layout.channel_list_item_layout, true, false);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(clickListener);
                listView.setOnItemLongClickListener(longClickListener);

                listView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
            return rootView;
        }

        /**
         * Asks the user to confirm, then writes a modified copy of the favourite id set back under
         * the same key and redraws the adapter; choosing No leaves preferences unchanged. The set
         * is read again here rather than passed in by the caller.
         */
        private void toggleFavourite(final Channel c, boolean remove) {
            final Set<String> favSet = new HashSet<>(prefs.getStringSet(
                    getString(R.string.key_favourite_channel_ids), new HashSet<String>()));

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (remove) {
                builder.setTitle("Remove From Favourites")
                        .setMessage("Do you want to remove " + c.getName() + " from your favourites?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                favSet.remove(c.getId() + "");
                                // apply writes to disk asynchronously, but the in-memory
                                // preferences see the new set at once.
                                prefs.edit()
                                        .putStringSet(getString(R.string.key_favourite_channel_ids), favSet)
                                        .apply();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Movie removed successfully from favourites",
                                        Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            } else {
                builder.setTitle("Add To Favourites")
                        .setMessage("Do you want to add " + c.getName() + " to you favourites?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                favSet.add(c.getId() + "");
                                prefs.edit()
                                        .putStringSet(getString(R.string.key_favourite_channel_ids), favSet)
                                        .apply();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Movie added successfully to favourites",
                                        Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        }
    }

    /**
     * The page count and titles both follow SolidIPTV.genres, so that list must be loaded before
     * the pager is set up. FragmentPagerAdapter calls getItem only when a page has no existing
     * fragment.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {
        boolean isGrid;

        SectionPagerAdapter(FragmentManager fm, boolean isGrid) {
            super(fm);
            this.isGrid = isGrid;
        }

        @Override
        public Fragment getItem(int position) {
            return SectionFragment.newInstance(position, isGrid);
        }

        @Override
        public int getCount() {
            return SolidIPTV.genres.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return SolidIPTV.genres.get(position).getName();
        }
    }
}
