/*
 * Hosts a tab strip over a view pager whose pages come from PortAdapter. onCreateView inflates the
 * layout, binds both view fields through ButterKnife, then links the tabs to the pager and gives
 * the pager its adapter.
 */
package gy.car.check.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import gy.car.check.R;
import gy.car.check.adapter.PortAdapter;
import gy.car.check.base.BaseFragment;

public class PortFragment extends BaseFragment {

    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.tab_pager)
    ViewPager mTabPager;
    private static final String TAG = "PortFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_port, null);
        // Binding must come before initView, since the tab and pager fields stay null until this
        // call fills them.
        ButterKnife.bind(this,inflate);
        initView();
        return inflate;
    }

    private void initView() {
        // Tabs are linked first, so the TabLayout fills its tabs when the pager receives its
        // adapter; the child fragment manager nests the pages in this fragment.
        mTab.setupWithViewPager(mTabPager);
        mTabPager.setAdapter(new PortAdapter(getChildFragmentManager()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onCreateView");
    }
}
