/*
 * Stand-in for the Android Support Library's ViewPager: shows its adapter's current page.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private FragmentPagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Out-of-range items are stored unclamped and show nothing; the library clamps to the page
     * range.
     */
    public void setCurrentItem(int item) {
        currentItem = item;
        if (item < adapter.getCount()) {
            adapter.showPage(this, item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
