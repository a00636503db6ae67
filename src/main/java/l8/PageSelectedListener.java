package l8;

import androidx.viewpager.widget.ViewPager;

/**
 * A page change listener that hears only which page got selected.
 */
public interface PageSelectedListener extends ViewPager.OnPageChangeListener {
    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    default void onPageScrollStateChanged(int state) {
    }
}
