/*
 * Shows one tab of the user's coupons as a paged list, with pull-to-refresh and loading more rows
 * on scroll. The title given to getInstance picks the status sent to the server: 0, 1 or 2 for the
 * three titles in mDetailSortTitles, and a title matching none of them never loads. Every load
 * goes through getCouponListDatas, which posts the session, page index and PAGE_SIZE. A parsed
 * result reaches showCouponList, which keeps it in mResult, replaces or extends mCouponList and
 * hands that list to the adapter. The shared field index is the page being requested: refresh and
 * the no-data click reset it to 1, the scroll listener raises it, and a failed request lowers it.
 */
package gy.car.check.control.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import gy.car.check.R;
import gy.car.check.adapter.CouponRVAdapter;
import gy.car.check.base.BaseLazyFragment;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.method.GsonUtils;
import gy.car.check.method.Utils;
import gy.car.check.model.CouponBean;
import gy.car.check.model.keys;
import gy.car.check.model.urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 未使用的优惠券列表
 * 已使用的优惠券列表
 * 已过期的优惠券列表
 */

public class CouponFragment extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mView;
    private String mTitle;
    /**
     * A title's position here is the status number sent to the server; the strings must equal the
     * title passed to getInstance for any request to be made.
     */
    private String[] mDetailSortTitles = {"未使用", "已使用", "已过期"};
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private CouponRVAdapter mAdapter;
    /**
     * Sent as "epage"; a page of fewer rows is the last one.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Page number of the latest request, starting at 1; refresh, load-more and the error path all
     * change it.
     */
    private int index = 1;

    /**
     * Last parsed result; null until the first successful response, and while it is null no
     * further pages load on scroll.
     */
    private CouponBean.ResultBean mResult;
    /**
     * Rows shown so far across all loaded pages; the adapter is given this same list after each
     * response.
     */
    private List<CouponBean.ResultBean.CouponListBean> mCouponList = new ArrayList<>();
    LinearLayout no_data_ll;
    RelativeLayout error;
    TextView errir_reload;

    /**
     * The title is set directly on the field and decides which status this tab loads.
     */
    public static CouponFragment getInstance(String sortTitle) {
        CouponFragment sf = new CouponFragment();
        sf.mTitle = sortTitle;
        return sf;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_base_list, null);
        initView();
        return mView;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycle_view);
        mSwipeLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_layout);
        no_data_ll = (LinearLayout) mView.findViewById(R.id.no_data_ll);
        error=(RelativeLayout)mView.findViewById(R.id.error);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CouponRVAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Tapping the no-data view reloads page 1 for this tab's status.
        no_data_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=1;
                if (mDetailSortTitles[0].equals(mTitle)) {
                    getCouponListDatas(0);
                } else if (mDetailSortTitles[1].equals(mTitle)) {
                    getCouponListDatas(1);
                } else if (mDetailSortTitles[2].equals(mTitle)) {
                    getCouponListDatas(2);
                }
            }
        });

        /**
         * 监听RecyclerView的滑动事件
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                //适配器中item的总数
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                //最后一个可见item的位置
                int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                //mRecyclerView.getChildCount()获取屏幕子view的总数
                int visibleItemCount = recyclerView.getChildCount();
                // Loading more runs only when scrolling has stopped with the last row visible and
                // at least one response has been parsed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == totalItemCount - 1
                        && visibleItemCount > 0 && mResult != null) {
                    // Uses the rows of the last response: fewer than PAGE_SIZE means the last
                    // page, so a toast shows and no request is made; a full page requests the next.
                    if (mResult.getList() == null || mResult.getList().size() < PAGE_SIZE) {
                        Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Example: page 1 returned 10 rows, so index becomes 2 and page 2 is
                    // requested; if that returns 4 rows, the next scroll to the end only shows the
                    // toast.
                    index++;
                    if (mDetailSortTitles[0].equals(mTitle)) {
                        getCouponListDatas(0);
                    } else if (mDetailSortTitles[1].equals(mTitle)) {
                        getCouponListDatas(1);
                    } else if (mDetailSortTitles[2].equals(mTitle)) {
                        getCouponListDatas(2);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // First load for this tab, using the current index, which is 1 on a new fragment.
        if (mDetailSortTitles[0].equals(mTitle)) {
            getCouponListDatas(0);
        } else if (mDetailSortTitles[1].equals(mTitle)) {
            getCouponListDatas(1);
        } else if (mDetailSortTitles[2].equals(mTitle)) {
            getCouponListDatas(2);
        }
    }

    /**
     * 获取优惠券列表
     * 未使用的优惠券列表
     * 已使用的优惠券列表
     * 已过期的优惠券列表
     */
    private void getCouponListDatas(int type) {
        // With no cached session the user is sent to login and the hosting activity is closed; no
        // request is made.
        if ("".equals(Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        } else {
            // p is the page index, epage the page size and status this tab's number from
            // mDetailSortTitles.
            PostRequest params = OkGo.post(urls.INSTANCE.getCouponList())
                    .params("ping_session", Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))
                    .params("p", index)
                    .params("epage", PAGE_SIZE)
                    .params("status", type);
            params.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The refresh spinner is stopped when a response arrives or the request fails.
                    mSwipeLayout.setRefreshing(false);
                    CouponBean couponBean = GsonUtils.changeGsonToBean(s, CouponBean.class);
                    // A body that does not parse, or a refusal without result, leaves the current
                    // list unchanged.
                    if (couponBean != null && couponBean.getResult() != null) {
                        showCouponList(couponBean.getResult());
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // The rows stay, and the next load asks for the failed page again.
                    mSwipeLayout.setRefreshing(false);
                    // Example: page 3 fails, index becomes 2, and the next scroll to the end asks
                    // for 3 again; a failed page 1 leaves index at 1.
                    if (index > 1) {
                        index--;
                    }
                }
            });
        }
    }

    /**
     * 展示优惠卷的数据
     */
    private void showCouponList(CouponBean.ResultBean result) {
        // Stored first, so the scroll listener judges whether this was the last page by this
        // response's row count.
        mResult = result;
        List<CouponBean.ResultBean.CouponListBean> list = result.getList();
        String page = result.getPage();
        // The page string from the server, not index, decides clearing: a response for page "1"
        // replaces the rows, and any other page appends to them.
        if ("1".equals(page)) {
            mCouponList.clear();
        }
        if (list != null) {
            mCouponList.addAll(list);
        }
        //没有数据
        if (index == 1 && list != null && list.size() == 0) {
            error.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            error.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mAdapter.setDataList(mCouponList);
    }

    @Override
    public void onRefresh() {
        // The page is reset to 1 before the request, so the refresh reloads the first page.
        index = 1;
        if (mDetailSortTitles[0].equals(mTitle)) {
            getCouponListDatas(0);
        } else if (mDetailSortTitles[1].equals(mTitle)) {
            getCouponListDatas(1);
        } else if (mDetailSortTitles[2].equals(mTitle)) {
            getCouponListDatas(2);
        }
    }

    /**
     * Left empty; this fragment sets no title of its own.
     */
    @Override
    protected void setDefaultFragmentTitle(String title) {

    }
}
