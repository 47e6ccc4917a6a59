/*
 * Hosts the three coupon tabs in a ViewPager joined to a TabLayout, with one CouponFragment per
 * title in mTitles. onCreate inflates the layout and wires the back button in initView, then
 * builds the fragments and pager in initData, so the views must exist before initData runs.
 * MobclickAgent page tracking starts in onResume and ends in onPause, in matching pairs.
 */
package gy.car.check.control.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import gy.car.check.R;
import gy.car.check.adapter.MyPagerAdapter;

import java.util.ArrayList;

import net.tsz.afinal.view.TitleBar;

/**
 * 我的优惠券
 */

public class UserCouponActivity extends AppCompatActivity {

    private TitleBar mTitleBar;
    private TabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Each string is passed to CouponFragment.getInstance, which loads only for titles equal to
     * its own list, and also serves as the tab label.
     */
    private String[] mTitles = {"未使用", "已使用", "已过期"};
    private MyPagerAdapter mAdapter;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserCouponActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCouponActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mSlidingTabLayout = (TabLayout) findViewById(R.id.viewpagertab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);


        mTitleBar.setLeftClick(new TitleBar.LeftClick() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    protected void initData() {
        for (String title : mTitles) {
            mFragments.add(CouponFragment.getInstance(title));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setupWithViewPager(mViewPager);
        // The first tab, unused coupons, is shown when the screen opens.
        mViewPager.setCurrentItem(0);
    }

}
