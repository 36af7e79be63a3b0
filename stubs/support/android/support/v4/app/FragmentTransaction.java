/*
 * Stand-in for the Android Support Library's FragmentTransaction: one replace, carried out on commit.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public class FragmentTransaction {
    private final FragmentManager manager;
    private int containerId;
    private Fragment fragment;
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    /**
     * Runs at once and returns 0; the library queues the commit and returns a back-stack id or -1.
     */
    public int commit() {
        manager.show((ViewGroup) manager.activity.findViewById(containerId), fragment, addToBackStack);
        return 0;
    }
}
