/*
 * Shows one page of report rows in a pull-to-refresh list, fetched from the report list URL for
 * the subclass's status. onCreateView binds the views, sets up the recycler and the refresh
 * listener, then loads. onResume and a pull-down load again through initData. Each load reads the
 * cached session and opens the login screen when it is empty. Otherwise it posts the session, page
 * number and page size, and adds a status only when getStatus is nonzero. A non-empty list in the
 * response replaces the adapter's rows.
 */
package gy.car.check.base;

import android.content.Intent;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import gy.car.check.R;
import gy.car.check.adapter.PortDividerAdapter;
import gy.car.check.control.login.LoginActivity;
import gy.car.check.method.Utils;
import gy.car.check.model.PortBean;
import gy.car.check.model.keys;
import gy.car.check.model.urls;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 车检相关的TAB  应该可以复用的
 */

public abstract class BaseListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private static final String TAG = "GoingCreateFragment";
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.swipe_layout)
    public SwipeRefreshLayout mSwipeLayout;

    protected Gson mGson = new Gson();
    protected BaseRecycleViewAdapter mAdapter;
    /**
     * Page number sent as p; nothing in this class changes it, so each request asks for page 1.
     */
    private int index = 1;
    public static final int PAGE_SIZE = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, null);
        ButterKnife.bind(this, view);
        // initView must run before initData, because the request callback writes to mAdapter,
        // which initRecycleView sets, and to mSwipeLayout, which the binding above sets.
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
    }


    @Override
    public void onResume() {
        super.onResume();

        initData();
    }

    protected void initData() {
        getDataList();
    }

    protected void getDataList() {

        // 判断登录
        if ("".equals(Utils.INSTANCE.getCache(keys.INSTANCE.getSession()))) {
            go2Activity(LoginActivity.class);
        } else {
            String session = Utils.INSTANCE.getCache(keys.INSTANCE.getSession());

            PostRequest params = OkGo.<String>post(urls.INSTANCE.getReportLists())
                    .params("ping_session", session)
                    .params("p", index)
                    .params("epage", PAGE_SIZE);
            // A status of 0 means no status parameter goes with the request.
            if (getStatus() != 0) {
                params = params.params("status", getStatus());
            }
            params.execute(new StringCallback() {

                                   @Override
                                   public void onSuccess(String s, Call call, Response response) {
                                       Log.d(TAG, "onSuccess: " + s);
                                       // The spinner is stopped before parsing, so it ends even
                                       // when the body carries no list.
                                       mSwipeLayout.setRefreshing(false);

                                       PortBean result = mGson.fromJson(s, PortBean.class);

                                       if (result != null && result.getResult() != null) {
                                           List<PortBean.ResultBean.ListBean> list = result.getResult().getList();
                                           // An empty or missing list leaves the rows from the
                                           // previous load on screen.
                                           if (list != null && list.size() != 0) {
                                               mAdapter.setDataList(list);
                                           }
                                       }
                                       Log.d(TAG, "onSuccess: " + s + response.body());
                                   }

                                   @Override
                                   public void onError(Call call, Response response, Exception e) {
                                       super.onError(call, response, e);
                                       // The rows stay; the spinner stops and the failure shows.
                                       mSwipeLayout.setRefreshing(false);
                                       Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                                   }

                               }

            );
        }


    }

    private void initRecycleView() {
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter is a hook that subclasses may override; by default it returns a
        // PortDividerAdapter built on the fragment's context.
        mAdapter = getAdapter();
        mRecycleView.setAdapter(mAdapter);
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
        // A pull-down asks for the same page again, since index is never advanced here.
        initData();
    }
}
