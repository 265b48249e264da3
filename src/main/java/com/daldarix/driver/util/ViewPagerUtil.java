/*
 * Keeps a tab row, a sliding strip under it and a ViewPager in step. initViewPager sets the
 * adapter, gives the strip an equal share of the screen width and listens for page changes.
 * Scrolling slides the strip, and selecting a page recolors the tabs and records its index.
 * onTabClick animates the strip from the last selected tab to the clicked one, then switches
 * pages. It relies on the width set in initViewPager, which is 0 until that method runs.
 */
package com.daldarix.driver.util;

import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldarix.driver.R;
import com.daldarix.driver.adapter.ViewPagerAdapter;

import java.util.List;

public class ViewPagerUtil {

    private LinearLayout tab;
    private TextView tabStrip;
    private FragmentActivity fragmentActivity;
    private ViewPager viewPager;
    /**
     * Display size in pixels, read once at construction; only x is used.
     */
    private Point screenSize;
    private int tabStripItemWidth;
    /**
     * Last selected page, changed only in onPageSelected; start point of click animations.
     */
    private int prevTabIndex = 0;
    private int tabCount;

    public ViewPagerUtil(FragmentActivity fragmentActivity, ViewPager viewPager, LinearLayout tab, TextView tabStrip){
        this.fragmentActivity = fragmentActivity;
        this.tab = tab;
        this.tabStrip = tabStrip;
        this.viewPager = viewPager;
        this.screenSize = new Point();
        WindowManager wm = fragmentActivity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getSize(screenSize);
    }

    /**
     * The tab at index gets the secondary color and all others the primary one; every child of tab
     * must be a TextView.
     */
    protected void resetCurrentTabItemTextColor(int index) {
        TextView currentTabItem = (TextView) tab.getChildAt(index);
        int tabTextSecondary = ContextCompat.getColor(this.fragmentActivity, R.color.colorTextSecondary);
        int tabTextPrimary = ContextCompat.getColor(this.fragmentActivity, R.color.colorTextPrimary);
        currentTabItem.setTextColor(tabTextSecondary);
        Log.i("tab.getChildCount()", "" + tab.getChildCount());
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (i != index) {
                TextView tabItemChild = (TextView) tab.getChildAt(i);
                tabItemChild.setTextColor(tabTextPrimary);
            }
        }
    }

    /**
     * fillAfter keeps the strip at its end position; with zero duration and equal offsets it is
     * placed at once.
     */
    protected void resetTabStripOffset(float offset, float startOffset, int duration) {
        TranslateAnimation animation = new TranslateAnimation(startOffset, offset, 0f, 0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        tabStrip.startAnimation(animation);
    }

    public void onTabClick(View view) {
        // The tag must hold the page index as an integer string, or parseInt throws
        // NumberFormatException.
        String tagString = view.getTag().toString();
        int tag = Integer.parseInt(tagString);
        // With width 120, going from tab 0 to tab 2 animates from 0 to 240 pixels.
        resetTabStripOffset(tag * this.tabStripItemWidth, this.prevTabIndex * this.tabStripItemWidth, 200);
        viewPager.setCurrentItem(tag, false);
    }

    public void initViewPager(List<Fragment> fragments) {
        viewPager.setAdapter(new ViewPagerAdapter(fragmentActivity.getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        resetCurrentTabItemTextColor(0);
        // Integer division: 1080 pixels over 4 pages gives 270, and leftover pixels are dropped;
        // an empty list throws ArithmeticException.
        this.tabStripItemWidth = screenSize.x/fragments.size();
        tabStrip.setWidth(tabStripItemWidth);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private float pos = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset is skipped, so a page at rest leaves the strip where it is.
                // Position 1 with offset 0.5 and width 270 puts it at 405.
                if (positionOffset > 0) {
                    pos = (position + positionOffset) * tabStripItemWidth;
                    resetTabStripOffset(pos, pos, 0);
                }
            }
            @Override
            public void onPageSelected(int position) {
                // Saved so the next tab click animates from this tab.
                prevTabIndex = position;
                resetCurrentTabItemTextColor(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

}
