/*
 * Loads report rows page by page into a pull-to-refresh list, with panels for no data, request
 * failure and no network. index is the page to request and lastIndex the page before a load-more.
 * When the two are equal, a response replaces mDataList; otherwise it is appended. So init, which
 * runs on resume, on refresh and on a tap on the no-data area, restarts from page 1. Scrolling to
 * the end of a full list calls loadMoreData, which advances index before requesting. Each load
 * checks the cached session first, then the device's networks, then posts session, page, page size
 * and an optional status.
 */
package gy.car.check.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import gy.car.check.R;
import gy.car.check.adapter.PortDividerAdapter;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.control.main.MainActivity;
import gy.car.check.method.Utils;
import gy.car.check.model.PortBean;
import gy.car.check.model.keys;
import gy.car.check.model.urls;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 车检相关的TAB  应该可以复用的
 */

public abstract class BasePortListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private static final String TAG = "GoingCreateFragmentPort";
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.swipe_layout)
    public SwipeRefreshLayout mSwipeLayout;

    protected Gson mGson = new Gson();
    protected BaseRecycleViewAdapter mAdapter;
    private int index = 1;//起始页
    private int lastIndex = 1;//前一个页面
    public static final int PAGE_SIZE = 10;
    /**
     * Adapter position of the last visible row, updated on every scroll step and read when
     * scrolling goes idle.
     */
    private int mLastVisibleItem;

    @BindView(R.id.no_data_ll)
    LinearLayout no_data_ll;
    @BindView(R.id.error)
    RelativeLayout error;
    @BindView(R.id.error_iv)
    ImageView error_iv;
    @BindView(R.id.data_msg_tv)
    TextView data_msg_tv;
    /**
     * Rows shown so far: the first page's list object is kept, later pages are added to it in
     * place, and the adapter holds this same reference.
     */
    private List<PortBean.ResultBean.ListBean> mDataList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, null);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        initRecycleView();
        initSwipeLayOut();
    }

    private void initSwipeLayOut() {
        mSwipeLayout.setOnRefreshListener(this);
        // Tapping the no-data area restarts from page 1, and it is the one load that may open the
        // login screen when no session is cached.
        no_data_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
                getDataList(true);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting the pages before loading means that coming back to the fragment shows page 1
        // again and drops any appended rows.
        init();
        initData();
    }

    private void init(){
        index = 1;
        lastIndex = 1;
    }

    protected void initData() {
        getDataList(false);
    }

    /**
     * or_login is true only for the no-data tap; resume, refresh and load-more pass false, so
     * without a session they only stop the spinner.
     */
    protected void getDataList(boolean or_login) {

        // 判断登录
        if ("".equals(Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))) {
            mSwipeLayout.setRefreshing(false);
            if (or_login) {
                go2Activity(LoginActivity.class);
            }
        } else {
            // Connectivity is read through the context held by MainActivity's companion, not the
            // fragment's own context.
            ConnectivityManager conn = (ConnectivityManager) MainActivity.Companion.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networks = conn.getAllNetworkInfo();
            if (networks != null && networks.length > 0) {
                // Network entries are visited up to the first CONNECTED one, which sends the one
                // request; each entry before it shows the offline message, which stops the refresh
                // spinner. If the array is null or empty, nothing is sent or shown.
                for (int i = 0; i < networks.length; i++) {
                    if (networks[i].getState() == NetworkInfo.State.CONNECTED) {

                        PostRequest params = OkGo.<String>post(urls.INSTANCE.getReportLists())
                                .params("ping_session", Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))
                                .params("p", index)
                                .params("epage", PAGE_SIZE);
                        // A status of 0 sends no status parameter.
                        if (getStatus() != 0) {
                            params = params.params("status", getStatus());
                        }
                        params.execute(new StringCallback() {

                                           @Override
                                           public void onSuccess(String s, Call call, Response response) {
                                               Log.d(TAG, "onSuccess: " + s);
                                               mSwipeLayout.setRefreshing(false);


                                               PortBean result = mGson.fromJson(s, PortBean.class);
                                               // A login status of -4 clears the cached user id and
                                               // session, so the next load takes the no-session
                                               // path above; the rows in this same response are
                                               // still handled below.
                                               if (result != null && result.getLoginstatus() == -4) {
                                                   Utils.INSTANCE.putCache(keys.INSTANCE.getUser_id(), "");
                                                   Utils.INSTANCE.putCache(keys.INSTANCE.getSession(), "");
                                               }

                                               if (result != null && result.getResult() != null && result.getResult().getList() != null) {
                                                   List<PortBean.ResultBean.ListBean> list = result.getResult().getList();
                                                   // An empty list counts as no data only on page 1; an
                                                   // empty later page hides the panel and keeps the
                                                   // current rows visible.
                                                   if (index == 1 && list != null && list.size() == 0) {
                                                       error.setVisibility(View.VISIBLE);
                                                       mRecycleView.setVisibility(View.GONE);
                                                       error_iv.setImageResource(R.mipmap.icon_empty_nodata);
                                                       data_msg_tv.setText("暂时没有数据");
                                                   } else {
                                                       error.setVisibility(View.GONE);
                                                       mRecycleView.setVisibility(View.VISIBLE);
                                                   }
                                                   if (list != null && list.size() != 0) {
                                                       // Example: after init both are 1, so page 1 replaces
                                                       // the rows. After loadMoreData, lastIndex is 1 and
                                                       // index is 2, so page 2 is appended to the 10 rows
                                                       // already shown.
                                                       if (lastIndex == index) {
                                                           mDataList = list;
                                                       } else {
                                                           mDataList.addAll(list);
                                                       }
                                                       mAdapter.setDataList(mDataList);
                                                   } else {
                                                       // The next load-more asks for this page again.
                                                       index = lastIndex;
                                                   }
                                               } else {
                                                   // A body with no result or no list clears the rows
                                                   // and shows the failure panel; the recycler's
                                                   // visibility is left as it was.
                                                   mDataList = new ArrayList<>();
                                                   mAdapter.setDataList(mDataList);

                                                   error.setVisibility(View.VISIBLE);
                                                   error_iv.setImageResource(R.mipmap.icon_empty_failed);
                                                   data_msg_tv.setText("请求失败");

                                               }
                                               mSwipeLayout.setRefreshing(false);
                                           }

                                           @Override
                                           public void onError(Call call, Response response, Exception e) {
                                               super.onError(call, response, e);

                                               // On a transport or HTTP error the current rows
                                               // stay, the failure panel is shown, and the next
                                               // load-more asks for this page again.
                                               index = lastIndex;
                                               mSwipeLayout.setRefreshing(false);
                                               error.setVisibility(View.VISIBLE);
                                               error_iv.setImageResource(R.mipmap.icon_empty_failed);
                                               data_msg_tv.setText("请求失败");
                                           }
                                       }

                        );
                        break;
                    } else {
                        mSwipeLayout.setRefreshing(false);
                        error.setVisibility(View.VISIBLE);
                        error_iv.setImageResource(R.mipmap.icon_empty_failed);
                        data_msg_tv.setText("哎呀，断网了");
                    }
                }
            }
        }
    }

    private void initRecycleView() {
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = getAdapter();
        mRecycleView.setAdapter(mAdapter);
        // The two callbacks work as a pair: onScrolled keeps mLastVisibleItem current, and
        // onScrollStateChanged acts on it once scrolling stops.
        mRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动停止且最后一个可见的item是列表末尾时加载下一页
                if (mLastVisibleItem >= PAGE_SIZE - 1 && newState == RecyclerView.SCROLL_STATE_IDLE && mLastVisibleItem + 1 == mAdapter.getItemCount()) {
                    loadMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because initRecycleView installs a LinearLayoutManager.
                mLastVisibleItem = ((LinearLayoutManager) mRecycleView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    //加载更多数据
    private void loadMoreData() {
        // lastIndex is set before the increment so it differs from index, and the response is
        // appended; an empty or failed page puts index back to lastIndex.
        lastIndex = index;
        index++;
        getDataList(false);


    }

    protected BaseRecycleViewAdapter getAdapter() {
        return new PortDividerAdapter(getContext());
    }

    /**
     * Status code each request carries for this tab; returning 0 leaves it out.
     */
    protected abstract int getStatus();

    protected void go2Activity(Class clazz) {
        Intent intent = new Intent(getContext(), clazz);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A pull-down resets the paging first, so the response replaces the list instead of being
        // appended to it.
        init();
        initData();
    }
}
