// Stand-in for the AlphaTabs library's indicator: its children are the tabs, kept in step with a
// ViewPager; the selected tab is opaque, the others half transparent.
package com.yinglan.alphatabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AlphaTabsIndicator extends LinearLayout {

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index, false);
                }
            });
        }
        // Tabs change only when a page is selected; the library's indicator also fades the two
        // neighbouring tabs in step with the drag while a page is being scrolled.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabCurrenItem(position);
            }
        });
        setTabCurrenItem(pager.getCurrentItem());
    }

    public void setTabCurrenItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            tab.setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
