/*
 * Shows one of two paged lists of account records fetched from the server, chosen by the
 * fragment's title: the first title requests op 1 and the second op 0, matching the "1消费 0充值" note
 * in getDetailListDatas. initViews builds the list and a scroll listener, and initData issues the
 * first request. Each successful response goes through showOverageInfo, which keeps it in mResult,
 * refreshes the host activity's balance header and merges the page into mBeanList for the adapter.
 * The scroll listener reads mResult and index to decide whether to fetch the next page.
 */
package gy.car.check.control.overage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import gy.car.check.R;
import gy.car.check.adapter.OverageRVAdapter;
import gy.car.check.base.BaseLazyFragment;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.method.GsonUtils;
import gy.car.check.method.Utils;
import gy.car.check.model.OverageBean;
import gy.car.check.model.keys;
import gy.car.check.model.urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 充值消费明细 左滑、右滑，页面
 */

public class OverageFragment extends BaseLazyFragment {

    /**
     * Sent as epage and also used as the end test: a returned page with fewer items than this is
     * taken as the last one.
     */
    public static final int PAGE_SIZE = 10;
    private String[] mDetailSortTitles = new String[]{"消费明细", "充值明细"};
    /**
     * One-based page number sent as p; it is only ever increased, by the scroll listener just
     * before a request.
     */
    private int index = 1;//请求网络的开始位置
    private String mTitle;
    private View mView;
    private RecyclerView mRvConsumeDetail;
    private OverageRVAdapter mAdapter;
    /**
     * Most recent result received, read by the scroll listener to see how many items the last page
     * held.
     */
    private OverageBean.ResultBean mResult;
    /**
     * All rows loaded so far across pages; the same list instance is handed to the adapter after
     * every page.
     */
    private List<OverageBean.ResultBean.ListBean> mBeanList=new ArrayList<>();

    /**
     * The title must equal one of mDetailSortTitles exactly, or neither initData nor the scroll
     * listener ever sends a request.
     */
    public static OverageFragment getInstance(String title) {
        OverageFragment sf = new OverageFragment();
        sf.mTitle = title;
        return sf;

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_overage, null);
        initView();
        return mView;
    }

    private void initView() {
        mRvConsumeDetail = (RecyclerView) mView.findViewById(R.id.rv_consume_detail);
        mRvConsumeDetail.setHasFixedSize(true);
        mRvConsumeDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OverageRVAdapter(getContext());
        mRvConsumeDetail.setAdapter(mAdapter);

        mRvConsumeDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The cast holds because initView installs a LinearLayoutManager before this
                // listener is added.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();

                // With an empty adapter the last visible position is -1 and totalItemCount - 1 is
                // also -1, so the visibleItemCount > 0 test keeps an empty list from triggering a
                // load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == totalItemCount - 1
                        && visibleItemCount > 0) {

                    // mResult stays null until the first response arrives, so scrolling before
                    // then does nothing. A full last page asks for the next; a shorter one was the
                    // last.
                    if (mResult != null) {
                        if (mResult.getList().size() >= PAGE_SIZE){
                            // Advanced before the call so the request carries the next page: after
                            // page 1 returns 10 rows, index becomes 2 and p=2 is sent.
                            index=index+1;
                            if (mDetailSortTitles[0].equals(mTitle)) {
                                getDetailListDatas(1);
                            } else if (mDetailSortTitles[1].equals(mTitle)) {
                                getDetailListDatas(0);
                            }
                        }else{
                            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        });

    }

    @Override
    protected void initData() {
        if (mDetailSortTitles[0].equals(mTitle)) {
            getDetailListDatas(1);
        } else if (mDetailSortTitles[1].equals(mTitle)) {
            getDetailListDatas(0);
        }

    }

    /**
     * Only onSuccess is handled, so a failed request leaves the list and mResult as they were.
     * When the cached session is empty, the user is sent to login and the host activity is closed.
     */
    private void getDetailListDatas(int type) {//   op 1消费  0充值

        if ("".equals(Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        } else {
            PostRequest params = OkGo.<String>post(urls.INSTANCE.getRechargelists())
                    .params("ping_session", Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))
                    .params("p", index)
                    .params("epage", PAGE_SIZE)
                    .params("op", type);
            params.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    OverageBean overageBean = GsonUtils.changeGsonToBean(s, OverageBean.class);
                    // Once the screen has gone, the answer has nowhere to show; a refusal has no
                    // result to show.
                    if (overageBean != null && overageBean.getResult() != null && getActivity() != null) {
                        showOverageInfo(overageBean.getResult());
                    }
                }
            });
        }
    }

    /**
     * The host must be UserMoneyActivity, or the cast below throws.
     */
    private void showOverageInfo(OverageBean.ResultBean result) {//设置数据有清空的code
        mResult = result;
        ((UserMoneyActivity) getActivity()).setHeadInfo(result);
        List<OverageBean.ResultBean.ListBean> list = result.getList();
        // A page reported as "1" replaces the list, and later pages append to it. For example, 10
        // rows from page 1 plus 4 rows from page 2 give 14 rows, and the next scroll to the end
        // shows the no-more-data toast.
        if ("1".equals(result.getPage())){
            mBeanList.clear();
        }
        mBeanList.addAll(list);

        mAdapter.setDataList(mBeanList);

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }


}
