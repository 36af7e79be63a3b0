/*
 * Stand-in for the Android Support Library's FragmentActivity: a platform Activity that hands its
 * options menu to its fragments and lets back pop their back stack first.
 */
package android.support.v4.app;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fragments add their items within the activity's own call here; the library adds them
        // after the activity's onCreateOptionsMenu returns.
        for (Fragment fragment : fragmentManager.withOptionsMenu()) {
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (Fragment fragment : fragmentManager.withOptionsMenu()) {
            fragment.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        for (Fragment fragment : fragmentManager.withOptionsMenu()) {
            if (fragment.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!fragmentManager.popBackStack()) {
            super.onBackPressed();
        }
    }
}
