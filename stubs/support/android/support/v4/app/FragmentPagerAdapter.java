/*
 * Stand-in for the Android Support Library's FragmentPagerAdapter: the pages of a ViewPager, each
 * a fragment shown through the adapter's fragment manager.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void showPage(ViewGroup pager, int position) {
        // getItem runs on every show; the library reuses fragments it already made.
        fragmentManager.show(pager, getItem(position), false);
    }
}
