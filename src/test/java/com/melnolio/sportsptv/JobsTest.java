/*
 * Robolectric tests that run MainActivity end to end against a ProviderServer on a free loopback
 * port, checking tabs, search, layout switching, favourites, category locks, player choice, the
 * in-app player and settings. setUp points the server, username and password preferences at that
 * server and clears the static SolidIPTV state, so each test loads again and sees no categories or
 * unlocks left by an earlier one. The helpers start the activity and wait for the background load,
 * read what a grid or list draws, click items and press dialog buttons, and each one idles the
 * main looper afterwards so posted work runs.
 */
package com.melnolio.sportsptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import provider.ProviderServer;

/**
 * The jobs, from MainActivity's start against the provider's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private ProviderServer provider;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getPort gives the one actually bound.
        provider = new ProviderServer(0);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // These literal keys must equal the values of the R.string key resources that MainActivity
        // reads.
        prefs.edit().putString("key_server", "http://localhost:" + provider.getPort())
                .putString("key_username", "demo").putString("key_provider_password", "demo123").commit();
        // A null channelData makes onResume load again; channels and channelsBackup need no reset
        // because a successful load replaces them.
        SolidIPTV.channelData = null;
        SolidIPTV.genres.clear();
        SolidIPTV.lockedCategoryIds.clear();
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    private static void idle() {
        // Runs main-looper tasks due within 50 ms of simulated time, such as the runOnUiThread
        // post from the loading thread and fragment commits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls up to 1000 times with 10 ms real sleeps, about ten seconds, until the holder has a
     * fragment, idling each round so the posted showChannels and its commit can run. It returns
     * even on timeout, and then the test's own asserts fail; the last idle lets the new fragment
     * lay out its items.
     */
    static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 1000 && activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return activity;
    }

    /** The names that the shown grid (or list) draws, each followed by * when marked favourite
     * and by # when locked. */
    static String shown(MainActivity activity, int viewId) {
        AdapterView<?> view = activity.findViewById(viewId);
        StringBuilder names = new StringBuilder();
        // Only the children the AdapterView has laid out are read, so items off screen are not
        // included.
        for (int i = 0; i < view.getChildCount(); i++) {
            View item = view.getChildAt(i);
            names.append(((TextView) item.findViewById(R.id.textview_name)).getText())
                    .append(item.findViewById(R.id.imageview_favourite).isShown() ? "*" : "")
                    .append(item.findViewById(R.id.imageview_lock).isShown() ? "#" : "").append(';');
        }
        return names.toString();
    }

    private static AdapterView<?> grid(MainActivity activity) {
        return activity.findViewById(R.id.gridview_channels);
    }

    private static void click(MainActivity activity, int position) {
        AdapterView<?> grid = grid(activity);
        // The position is passed as both position and id, matching the adapter's getItemId.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private static SearchView search(MainActivity activity) {
        // The SearchView comes from the options menu that Robolectric built for the activity.
        return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.search).getActionView();
    }

    private static void press(int button) {
        // Acts on the most recently shown dialog, so it must follow the action that opened that
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void start_showsOneTabPerCategoryAndTheTappedCategorysChannels() throws Exception {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);

        // Three categories come from the server; the first tab is selected at start, so only its
        // two channels are drawn.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Sports", ((TextView) tabs.getChildAt(1)).getText());
        assertEquals("(HD) News;World Report;", shown(activity, R.id.gridview_channels));

        tabs.getChildAt(1).performClick();
        idle();
        assertEquals("Football Live;Tennis Channel;Motor Racing;", shown(activity, R.id.gridview_channels));
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void wrongPassword_saysSoAndShowsTheEmptyMessage() throws Exception {
        // The server answers this password with auth 0; load returns the message and showChannels
        // still runs, so the empty message shows.
        prefs.edit().putString("key_provider_password", "wrong").commit();
        MainActivity activity = start();

        assertEquals("Login failed: wrong username or password", ShadowToast.getTextOfLatestToast());
        TextView message = activity.findViewById(R.id.textview_1);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(message.getText().toString().startsWith("No videos available!"));
    }

    @Test
    public void layoutMenu_switchesTheMainListAndTheSearchResults() throws Exception {
        MainActivity activity = start();

        // In list mode the grid is hidden. A search then shows its results in the grid, and the
        // next list click reaches the results screen itself, because MainActivity only handles it
        // while a ChannelListFragment is shown.
        shadowOf(activity).clickMenuItem(R.id.action_list);
        idle();
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals("(HD) News;World Report;", shown(activity, R.id.listview_channels));

        search(activity).setQuery("report", true);
        idle();
        assertEquals(View.VISIBLE, grid(activity).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_list);
        idle();
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals("World Report;", shown(activity, R.id.listview_channels));
    }

    @Test
    public void search_showsMatchesNoResultsAndTheSuggestedChannel() throws Exception {
        MainActivity activity = start();

        // Surrounding spaces and letter case do not stop the match with "Tennis Channel".
        search(activity).setQuery(" tennis ", true);
        idle();
        assertEquals("Tennis Channel;", shown(activity, R.id.gridview_channels));

        activity.onBackPressed();
        idle();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        search(activity).setQuery("nothing", true);
        idle();
        assertEquals("No results found for \"nothing\"",
                ((TextView) activity.findViewById(R.id.textview_1)).getText().toString());

        activity.onBackPressed();
        idle();
        SearchView searchView = search(activity);
        // Submit is false, so only suggestions are filled; picking suggestion 0 shows that single
        // channel.
        searchView.setQuery("live", false);
        AutoCompleteTextView text = searchView.findViewById(
                activity.getResources().getIdentifier("search_src_text", "id", "android"));
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
        assertEquals("Football Live;", shown(activity, R.id.gridview_channels));
    }

    @Test
    public void longPress_addsThenRemovesAFavourite() throws Exception {
        MainActivity activity = start();
        AdapterView<?> grid = grid(activity);

        // Long-pressing item 1, World Report with stream id 8, and confirming stores "8"; the same
        // steps again remove it and the mark.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Collections.singleton("8"), prefs.getStringSet("key_favourite_channel_ids", null));
        assertEquals("(HD) News;World Report*;", shown(activity, R.id.gridview_channels));

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("(HD) News;World Report;", shown(activity, R.id.gridview_channels));
    }

    @Test
    public void lockedChannel_asksThePasswordAndTheDefaultOneUnlocks() throws Exception {
        // Category 2 is locked before start; the query "o" also returns channels from other
        // categories, and only the two from category 2 show the lock.
        prefs.edit().putStringSet("key_category_lock", Collections.singleton("2")).commit();
        MainActivity activity = start();
        search(activity).setQuery("o", true);
        idle();
        assertEquals("World Report;Football Live#;Motor Racing#;", shown(activity, R.id.gridview_channels));

        click(activity, 1);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext_1)).setText("1234");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, 1);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext_1)).setText(" 0000 ");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Channel unlocked successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("World Report;Football Live;Motor Racing;", shown(activity, R.id.gridview_channels));
    }

    @Test
    public void click_asksThePlayerJustOnceOrAlways() throws Exception {
        MainActivity activity = start();

        click(activity, 0);
        // Dismissing the chooser without a button starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, 0);
        assertEquals("Choose Player", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(prefs.getString("key_default_player", null));
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        click(activity, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("3", prefs.getString("key_default_player", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VitamioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + provider.getPort() + "/live/demo/demo123/7.m3u8",
                intent.getStringExtra("path"));
    }

    @Test
    public void eachDefaultPlayer_playsOrPromptsItsInstall() throws Exception {
        // Indexed by player id; null marks id 3, which starts VitamioActivity directly. For every
        // other id nothing starts, and the latest dialog's message must begin with that text.
        String[] prompts = {"MX Player is selected", "VLC Player is selected",
                "To play this stream you need XMTV", null, "LocalCast Player is selected",
                "Web Cast Video Player is selected"};
        MainActivity activity = start();

        for (int id = 0; id < prompts.length; id++) {
            prefs.edit().putString("key_default_player", id + "").commit();
            click(activity, 0);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (prompts[id] == null) {
                assertEquals(VitamioActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
                assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .startsWith(prompts[id]));
            }
        }
        // The neutral button of the last dialog, for id 5, opens SettingsActivity.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PackageInfo vlc = new PackageInfo();
        vlc.packageName = "org.videolan.vlc";
        // Once that package is on the shadow package manager, id 1 starts an intent for it with
        // the stream URL as data.
        shadowOf(activity.getPackageManager()).installPackage(vlc);
        prefs.edit().putString("key_default_player", "1").commit();
        click(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.videolan.vlc", started.getPackage());
        assertEquals("http://127.0.0.1:" + provider.getPort() + "/live/demo/demo123/7.m3u8",
                started.getDataString());
    }

    @Test
    public void inAppPlayer_playsTheUrlWithTheUserAgent() throws Exception {
        MainActivity activity = start();
        PlayerLauncher.playWithVitamio(activity, "News", "http://localhost/live/a/b/7.ts", "Agent/1");

        // The intent that playWithVitamio started builds the player; its URI and headers are read
        // from VideoView's private fields by reflection.
        VitamioActivity player = Robolectric.buildActivity(VitamioActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("News", player.getTitle());
        assertEquals("http://localhost/live/a/b/7.ts", ReflectionHelpers.getField(video, "mUri").toString());
        assertEquals("Agent/1", ((Map<?, ?>) ReflectionHelpers.getField(video, "mHeaders")).get("User-Agent"));
    }

    @Test
    public void settings_openFromTheMenuAndListTheLoadedCategoriesForLocking() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_settings);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        MultiSelectListPreference lock = (MultiSelectListPreference) settings.findPreference("key_category_lock");
        // Names and ids appear in the order the server sent the categories.
        assertArrayEquals(new CharSequence[]{"News", "Sports", "Movies"}, lock.getEntries());
        assertArrayEquals(new CharSequence[]{"1", "2", "3"}, lock.getEntryValues());
    }
}
