/*
 * ListView that pages in more rows. The constructor adds a hidden loading footer once. When
 * scrolling stops on the last position, the footer is shown and the listener's onLoad is called.
 * isLoading blocks any repeat until the owner reports the arrived page through getIndex, which
 * hides the footer and works out whether more pages remain.
 */
package gy.car.check.method;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 上拉加载更多的列表：滑到底部时显示“加载中”并回调 onLoad，页面数据到达后由 getIndex 结束加载
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface IloadListener {
        void onLoad(View view);
    }

    private final TextView footer;
    private IloadListener listener;
    private boolean isLoading;
    private boolean hasMore = true;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wrapper stays in the list for good, and only the TextView inside it toggles between
        // GONE and VISIBLE.
        LinearLayout wrap = new LinearLayout(context);
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setPadding(0, 20, 0, 20);
        footer.setVisibility(GONE);
        wrap.addView(footer);
        // No data object and not selectable, so tapping the footer row selects nothing.
        addFooterView(wrap, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(IloadListener listener) {
        this.listener = listener;
    }

    /**
     * A page of index (1-based) and size has arrived out of total rows: loading ends, and more
     * pages follow only while index * size < total.
     */
    public void getIndex(int index, int size, int total) {
        isLoading = false;
        footer.setVisibility(GONE);
        // Example: index 2 and size 10 with total 25 gives 20 < 25, so more pages follow. Index 3
        // gives 30, which is not < 25, so loading stops for good until a later getIndex says
        // otherwise.
        hasMore = index * size < total;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so getCount() - 1 is the footer row itself, which is seen
        // only when the list is scrolled to its very end.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && !isLoading && hasMore && listener != null) {
            isLoading = true;
            footer.setVisibility(VISIBLE);
            listener.onLoad(footer);
        }
    }

    /**
     * Left empty here; OnlyLoadListView overrides it, and because the constructor registered this
     * class as its own scroll listener, that override receives the calls.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
