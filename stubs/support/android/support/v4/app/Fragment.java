/*
 * Stand-in for the Android Support Library's Fragment (not served by any registry here): a plain
 * class with only the members this app calls, shown by the stand-in FragmentManager.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Bundle arguments;
    private FragmentManager childFragmentManager;
    FragmentManager fragmentManager;
    boolean hasOptionsMenu;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return fragmentManager == null ? null : fragmentManager.activity;
    }

    /**
     * Before the fragment is shown this throws NullPointerException, because getActivity() is
     * null; the library throws IllegalStateException.
     */
    public final String getString(int resId) {
        return getActivity().getString(resId);
    }

    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(getActivity());
        }
        return childFragmentManager;
    }

    /**
     * Only the flag is stored; the library also invalidates the options menu when the fragment is
     * already added.
     */
    public void setHasOptionsMenu(boolean hasMenu) {
        hasOptionsMenu = hasMenu;
    }

    public void onAttach(Context context) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDetach() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
