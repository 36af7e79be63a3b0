/*
 * Stand-in for the Android Support Library's FragmentManager: shows fragments in containers of its
 * activity and keeps the back stack.
 */
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {
    final FragmentActivity activity;
    private final Map<ViewGroup, Fragment> shown = new LinkedHashMap<>();
    private final Deque<Object[]> backStack = new ArrayDeque<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * Matches only containers shown through this manager; the library also matches a fragment's
     * own id.
     */
    public Fragment findFragmentById(int id) {
        return shown.get(activity.findViewById(id));
    }

    /** Detaches the fragment shown in the container, then attaches and shows the new one. */
    void show(ViewGroup container, Fragment fragment, boolean addToBackStack) {
        Fragment old = shown.remove(container);
        if (old != null) {
            old.onDetach();
            if (addToBackStack) {
                // Pushed only when a fragment is replaced; the library records every back-stack
                // transaction, so popping can also empty a container.
                backStack.push(new Object[]{container, old});
            }
        }
        fragment.fragmentManager = this;
        fragment.onAttach(activity);
        View view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        container.removeAllViews();
        if (view != null) {
            container.addView(view);
        }
        shown.put(container, fragment);
        activity.invalidateOptionsMenu();
    }

    boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        Object[] entry = backStack.pop();
        show((ViewGroup) entry[0], (Fragment) entry[1], false);
        return true;
    }

    List<Fragment> withOptionsMenu() {
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment fragment : shown.values()) {
            if (fragment.hasOptionsMenu) {
                fragments.add(fragment);
            }
        }
        return fragments;
    }
}
