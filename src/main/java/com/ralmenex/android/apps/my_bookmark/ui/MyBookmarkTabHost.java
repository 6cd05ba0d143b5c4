/*
 * Pairs tab indicators with a ViewPager. setTabInfo must run before setupTabs. setupTabs adds one
 * tab per TabInfo with an empty placeholder content view, and gives the pager an adapter that
 * builds each fragment from the TabInfo class and args. A tab change sets the pager's page and a
 * page change sets the tab, keeping both positions equal. The echo stops because each setter
 * ignores a position it already holds.
 */
package com.ralmenex.android.apps.my_bookmark.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.ralmenex.android.apps.my_bookmark.R;

public class MyBookmarkTabHost extends FragmentTabHost {
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private FragmentActivity activity;
    private TabInfo[] tabs;

    public MyBookmarkTabHost(Context context, AttributeSet attrs) {
    	super(context, attrs);
        // The context must be a FragmentActivity. Inflating this view anywhere else throws
        // ClassCastException.
        activity = (FragmentActivity) context;
    }
    
    /**
     * Tab index and pager position stay equal, so the tab index selects the pager fragment.
     */
    public Fragment getCurrentTabFragment() {
        int pos = getCurrentTab();
        return getTabFragment(pos);
    }

    public void setupTabs() {
        // The layout must contain R.id.viewpager inside this host.
        viewPager = (ViewPager)super.findViewById(R.id.viewpager);

        // setup must come before addTab and before the listener is set.
        super.setup(activity, activity.getSupportFragmentManager(), android.R.id.tabcontent);
        super.setOnTabChangedListener(new OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tag)
            {
                int pos = getCurrentTab();
                viewPager.setCurrentItem(pos);
            }
        });
        
        // tabs comes from setTabInfo and is null until that call.
        TabWidget tabWidget = getTabWidget();
        LayoutInflater inflater = activity.getLayoutInflater();

        // Creating tab menu.
        for (TabInfo info : tabs)
        {
            // Using custom tab indicator layout
            TextView tabView = (TextView)inflater.inflate(R.layout.mb__component_tab_indicator, tabWidget, false);
            tabView.setText(info.titleRes);

            // Setting Tab
            TabSpec spec = newTabSpec(info.tag).setIndicator(tabView).setContent(tabContentFactory);
            // Only the pager makes the tab's fragment; the tab itself shows the zero-size view.
            super.addTab(spec);
        }
        
        // The adapter gets the same array, so tab index i and page i describe the same TabInfo.
        pagerAdapter = new TabPagerAdapter(activity, tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // A limit equal to the page count keeps every page's fragment alive, so getTabFragment
        // returns existing fragments instead of recreated ones.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }
    
    public Fragment getTabFragment(int position) {
        // instantiateItem returns the fragment the manager already holds for this page, or creates
        // one through getItem. pagerAdapter is null until setupTabs runs.
        return pagerAdapter.getPageFragment(viewPager, position);
    }

    public void setTabInfo(TabInfo[] tabInfos) {
    	tabs = tabInfos;
    }
    
    private TabContentFactory tabContentFactory = new TabContentFactory()
    {
        public View createTabContent(String tag) 
        {
            // A zero-size placeholder. The visible content is the pager's fragment.
            View v = new View(activity);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageSelected(int position) {
        	// A swipe moves the tab, which then sets the same pager page again.
        	setCurrentTab(position);
        }
    };
    
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private TabInfo[] tabs;
        private FragmentActivity activity;
        private TabPagerAdapter(FragmentActivity activity, TabInfo[] tabs) {
            super(activity.getSupportFragmentManager());
            this.activity = activity;
            this.tabs = tabs;
        }
        @Override
        public int getCount() { return tabs.length; }
        @Override
        public Fragment getItem(int position) {
        	TabInfo info = tabs[position];
            // Each getItem call builds a new fragment. args is null when the three-argument
            // TabInfo constructor was used.
            return Fragment.instantiate(activity, info.fragmentClass.getName(), info.args);
        }
        public Fragment getPageFragment(ViewPager container, int position) {
            return (Fragment)instantiateItem(container, position);
        }
    }

    /**
     * tag is the tab spec tag that setCurrentTabByTag looks up.
     */
    public static final class TabInfo {
        private final String tag;
        private final Class<? extends Fragment> fragmentClass;
        private final Bundle args;
        private final int titleRes;
        public TabInfo(int titleRes, String tag, Class<? extends Fragment> fragmentClass) {
            this(titleRes, tag, fragmentClass, null);
        }
        public TabInfo(int titleRes, String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.titleRes = titleRes;
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }
}
