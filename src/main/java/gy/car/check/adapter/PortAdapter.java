/*
 * Backs a four-tab pager of report lists. mStr holds the tab titles and fixes the page count.
 * getItem builds a new fragment for each position in the same order: all, generating, generated,
 * refunded.
 */
package gy.car.check.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gy.car.check.ui.fragment.AllPortFragment;
import gy.car.check.ui.fragment.CreatedFragment;
import gy.car.check.ui.fragment.GoingCreateFragment;
import gy.car.check.ui.fragment.RefundedFragment;

public class PortAdapter extends FragmentPagerAdapter {
    private static final String TAG = "PortAdapter";
    /**
     * Titles are read by position, so adding a tab needs a matching case in getItem, which returns
     * null for any position it does not list.
     */
    private String[] mStr = {"全部", "生成中", "已生成","已退款"};

    public PortAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new AllPortFragment();
                break;
            case 1:
                fragment = new GoingCreateFragment();
                break;
            case 2:
                fragment = new CreatedFragment();
                break;
            case 3:
                fragment = new RefundedFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // mStr is set inline and never replaced here, so the count is 4.
        return mStr != null ? mStr.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mStr[position];
    }
}
