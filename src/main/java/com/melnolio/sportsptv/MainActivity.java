/*
 * On each resume with no channel data loaded, it reads server, username and password from the
 * default preferences and runs load on a new thread. Back on the UI thread it toasts any error and
 * shows a ChannelListFragment even after a failure. load fills the static fields of SolidIPTV,
 * which the adapter, fragment and settings read. streamUrl needs the userInfo and serverInfo that
 * a successful login stores. A selected channel goes to the stored default player, or to the one
 * the user picks, which gets the URL through PlayerLauncher.
 */
package com.melnolio.sportsptv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Logs in to the provider set in settings, loads its categories and channels, shows them, and plays
 * the channel that is selected.
 */
public class MainActivity extends FragmentActivity implements OnChannelSelectedListener {

    /**
     * Layout mode handed to each new fragment as its "isGrid" argument; a recreated activity
     * starts again in grid mode.
     */
    private boolean isGrid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // channelData is set only when loading fully succeeds, so after a failure the next resume
        // tries again.
        if (SolidIPTV.channelData == null) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String error = load(prefs.getString(getString(R.string.key_server), ""),
                            prefs.getString(getString(R.string.key_username), ""),
                            prefs.getString(getString(R.string.key_provider_password), ""));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                Toast.makeText(MainActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                            // Runs on error as well, so the screen gets a fragment even with empty
                            // lists.
                            showChannels();
                        }
                    });
                }
            }).start();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fragment_holder) == null) {
            // Data is already loaded; a fragment is added only when the holder is empty, so one
            // that is already shown, for example after returning from settings, is kept.
            showChannels();
        }
    }

    /**
     * Logs in, then loads the categories and channels into SolidIPTV; returns what went wrong, or
     * null.
     */
    private static String load(String server, String username, String password) {
        // An empty server gives the message without any network request.
        if (server.isEmpty()) {
            return "Please set your provider in the settings";
        }

        try {
            String api = server + "/player_api.php?username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");

            JSONObject login = new JSONObject(get(api));
            UserInfo userInfo = new UserInfo(login.getJSONObject("user_info"));
            // Any auth other than 1 fails the login and leaves SolidIPTV unchanged.
            if (userInfo.getAuth() != 1) {
                return "Login failed: wrong username or password";
            }
            // These are stored before the lists are fetched, so if a later request fails they stay
            // set while channelData stays null.
            SolidIPTV.userInfo = userInfo;
            SolidIPTV.serverInfo = new ServerInfo(login.getJSONObject("server_info"));

            JSONArray categories = new JSONArray(get(api + "&action=get_live_categories"));
            List<Category2> genres = new ArrayList<>();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                // Missing fields read as 0 and "" through optInt and optString rather than
                // throwing.
                genres.add(new Category2(category.optInt("category_id"),
                        category.optString("category_name"), 0));
            }

            JSONArray streams = new JSONArray(get(api + "&action=get_live_streams"));
            List<Channel> channels = new ArrayList<>();
            for (int i = 0; i < streams.length(); i++) {
                channels.add(new Channel(streams.getJSONObject(i)));
            }

            // The lists are replaced only after both replies parsed, so a failure keeps the
            // earlier ones. channelsBackup is a separate list, so adding to or removing from
            // channels does not change it.
            SolidIPTV.genres = genres;
            SolidIPTV.channels = channels;
            SolidIPTV.channelsBackup = new ArrayList<>(channels);
            SolidIPTV.channelData = streams;
            return null;
        } catch (Exception e) {
            // Network errors, malformed JSON and a reply without user_info or server_info all end
            // here, with the exception's text in the message.
            return "Unable to load channels: " + e;
        }
    }

    private static String get(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            // The \A delimiter makes next() return the whole body in one token; an empty body
            // makes next() throw, which load reports as an error.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String streamUrl(Channel channel) {
        List<String> formats = SolidIPTV.userInfo.getAllowedOutputFormats();
        return "http://" + SolidIPTV.serverInfo.getUrl() + ":" + SolidIPTV.serverInfo.getPort()
                + "/live/" + SolidIPTV.userInfo.getUsername() + "/" + SolidIPTV.userInfo.getPassword()
                + "/" + channel.getId() + "." + (formats.isEmpty() ? "ts" : formats.get(0));
    }

    private void showChannels() {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isGrid", isGrid);
        fragment.setArguments(args);
        // replace drops the current fragment, so a layout switch always builds a fresh list with
        // the current isGrid.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            AppUtils.openSettings(this);
            return true;
        }

        // The search results switch themselves; the main list is shown anew in the chosen mode.
        if ((id == R.id.action_grid || id == R.id.action_list) && getSupportFragmentManager()
                .findFragmentById(R.id.fragment_holder) instanceof ChannelListFragment) {
            isGrid = id == R.id.action_grid;
            showChannels();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChannelSelected(final Channel channel) {
        String player = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.key_default_player), "-1");

        // "-1" means no default is stored, so the chooser asks and its callback plays the chosen
        // id.
        if (player.equals("-1")) {
            new PlayerSelectorDialog(this).showPlayerChooser(
                    new PlayerSelectorDialog.OnPlayerSelectedListener() {
                        @Override
                        public void onPlayerSelected(int id) {
                            play(id, channel);
                        }
                    }, false);
        } else {
            // The stored value must be a numeric string; anything else makes parseInt throw.
            play(Integer.parseInt(player), channel);
        }
    }

    /**
     * Plays the channel with the player of that id; -1 (no choice) plays nothing.
     */
    private void play(int player, Channel channel) {
        String name = channel.getName();
        String url = streamUrl(channel);
        String userAgent = getString(R.string.user_agent);

        // Ids 0 to 2 first check that the app is installed and otherwise prompt to install it; ids
        // 3 to 5 launch directly. Any other id, -1 included, matches no case and plays nothing.
        switch (player) {
            case 0:
                if (PlayerLauncher.isMxPlayerInstalled(this)) {
                    PlayerLauncher.playWithMxPlayer(this, name, url, userAgent);
                } else {
                    PlayerLauncher.promptMxPlayerInstall(this);
                }
                break;
            case 1:
                if (PlayerLauncher.isVlcInstalled(this)) {
                    PlayerLauncher.playWithVlc(this, name, url);
                } else {
                    PlayerLauncher.promptVlcInstall(this);
                }
                break;
            case 2:
                if (PlayerLauncher.isXmtvInstalled(this)) {
                    PlayerLauncher.playWithXmtv(this, name, url, userAgent);
                } else {
                    PlayerLauncher.promptXmtvInstall(this);
                }
                break;
            case 3:
                PlayerLauncher.playWithVitamio(this, name, url, userAgent);
                break;
            case 4:
                PlayerLauncher.playWithLocalCast(this, name, url);
                break;
            case 5:
                PlayerLauncher.playWithWebCastVideo(this, name, url, userAgent);
                break;
        }
    }
}
