/*
 * Shows the account balance header above two tabs of account records, with one OverageFragment per
 * tab in a ViewPager linked to a TabLayout. The fragments call setHeadInfo after each successful
 * page to fill the header. The recharge text opens MoneyPayActivity, and the title bar's left
 * button closes the screen.
 */
package gy.car.check.control.overage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import gy.car.check.R;
import gy.car.check.adapter.MyPagerAdapter;
import gy.car.check.control.user_frag.MoneyPayActivity;
import gy.car.check.model.OverageBean;

import java.util.ArrayList;

import net.tsz.afinal.view.TitleBar;

public class UserMoneyActivity extends AppCompatActivity {

    private TitleBar mTitleBar;
    private TextView mTvAllRemain;
    private TextView mTvFillMoney;
    private TextView mTvCashRemain;
    private TextView mTvPresentRemain;
    private TabLayout mTlDetailSort;
    private ViewPager mViewpager;
    /**
     * These strings must match the ones in OverageFragment exactly, since each fragment picks its
     * request type by string equality on its title.
     */
    private String[] mDetailSortTitles = new String[]{"消费明细", "充值明细"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_money);
        // initView must run first: initData uses the pager and tab views it finds, and setHeadInfo
        // uses its text views.
        initView();
        initData();

    }

    private void initView() {

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTvAllRemain = (TextView) findViewById(R.id.tv_all_remain);
        mTvFillMoney = (TextView) findViewById(R.id.tv_fill_money);
        mTvCashRemain = (TextView) findViewById(R.id.tv_cash_remain);
        mTvPresentRemain = (TextView) findViewById(R.id.tv_present_remain);
        mTlDetailSort = (TabLayout) findViewById(R.id.tl_detail_sort);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

        mTitleBar.setLeftClick(new TitleBar.LeftClick() {
            @Override
            public void onClick() {
                finish();
            }
        });

        mTvFillMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值
                startActivity(new Intent(UserMoneyActivity.this, MoneyPayActivity.class));
            }
        });

    }

    protected void initData() {

        for (String title :
                mDetailSortTitles) {

            // One fragment per title in array order, so tab 0 requests op 1 and tab 1 requests op
            // 0.
            mFragments.add(OverageFragment.getInstance(title));
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mDetailSortTitles);


        mViewpager.setAdapter(mAdapter);
        // The tabs take their labels from the pager adapter's page titles.
        mTlDetailSort.setupWithViewPager(mViewpager);
        mViewpager.setCurrentItem(0);

    }

    /**
     * Called by either fragment after each successful page, so the header shows whichever tab's
     * response arrived last. The cash and award amounts are inserted into the cash_remain and
     * present_remain format resources.
     */
    public void setHeadInfo(OverageBean.ResultBean result) {

        mTvAllRemain.setText(result.getAccount());
        String cash_remain = getResources().getString(R.string.cash_remain);
        String present_remain = getResources().getString(R.string.present_remain);
        mTvCashRemain.setText(String.format(cash_remain, result.getCash_account()));
        mTvPresentRemain.setText(String.format(present_remain, result.getAward_account()));

    }
}
