/*
 * Adds to LoadListView a callback that lets an outer pull-to-refresh be used only while the list
 * is scrolled fully to its top, checked on every scroll event.
 */
package gy.car.check.method;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 只加载更多的列表，并告诉外层的下拉刷新何时可用（列表在顶部时）
 */
public class OnlyLoadListView extends LoadListView {

    /**
     * Extends the parent's interface with nothing added, so an implementation of this one can be
     * passed to setInterface.
     */
    public interface IloadListener extends LoadListView.IloadListener {
    }

    public interface OnSwipeIsValid {
        void setSwipeEnabledTrue();

        void setSwipeEnabledFalse();
    }

    private OnSwipeIsValid isValid;

    public OnlyLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsValid(OnSwipeIsValid isValid) {
        this.isValid = isValid;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isValid == null) {
            return;
        }
        // At the top means the first visible position is 0 and its top edge is not above the
        // list's top. An empty list also counts as at the top, so refresh stays possible with no
        // rows.
        if (firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
            isValid.setSwipeEnabledTrue();
        } else {
            isValid.setSwipeEnabledFalse();
        }
    }
}
