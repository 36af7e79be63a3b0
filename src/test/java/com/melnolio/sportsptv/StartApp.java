/*
 * Runs once under Robolectric: it starts ProviderServer on a free port and saves its address and
 * the demo login through the settings screen. It then starts MainActivity with JobsTest.start and
 * prints the title, each tab with the selected one in brackets, and each entry the grid draws.
 * Last, it draws the window into a bitmap with native graphics and writes it as PNG to
 * target/screen.png, so the target folder must already exist.
 */
package com.melnolio.sportsptv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.EditTextPreference;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import provider.ProviderServer;

/**
 * Starts the app under Robolectric against the provider's stand-in and prints what the screen shows.
 * Only the start command runs it: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        ProviderServer provider = new ProviderServer(0);

        // setText on each EditTextPreference saves its value under its key in the default
        // preferences, which MainActivity reads when it resumes.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("key_server")).setText("http://localhost:" + provider.getPort());
        ((EditTextPreference) settings.findPreference("key_username")).setText("demo");
        ((EditTextPreference) settings.findPreference("key_provider_password")).setText("demo123");

        MainActivity activity = JobsTest.start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("== " + activity.getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            System.out.println((tab.isSelected() ? "[" + tab.getText() + "]" : tab.getText()));
        }
        // Favourites carry * and locked channels #, and split drops the empty piece after the
        // final semicolon.
        for (String channel : JobsTest.shown(activity, R.id.gridview_channels).split(";")) {
            System.out.println("   " + channel);
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view has its size only after layout, which JobsTest.start lets run by idling
        // the looper.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
        provider.stop();
    }
}
