package com.melnolio.sportsptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import provider.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private ProviderServer provider;

    @Before
    public void setUp() throws Exception {
        provider = new ProviderServer(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_server", "http://localhost:" + provider.getPort())
                .putString("key_username", "demo").putString("key_provider_password", "demo123").commit();
        SolidIPTV.channelData = null;
    }

    @After
    public void tearDown() {
        provider.stop();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        System.out.println(shadowOf(activity).getOptionsMenu());
    }
}
