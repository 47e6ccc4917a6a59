/*
 * Connects the six @BindView fields of BasePortListFragment to the views with matching ids under
 * the inflated root, and releases them again. The constructor looks up each id and casts the view
 * to the field's type. unbind sets every one of those fields, and the stored target, to null, so
 * the fragment's code must not use those views afterwards.
 */
package gy.car.check.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gy.car.check.R;

public class BasePortListFragment_ViewBinding<T extends BasePortListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BasePortListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and names
    // the quoted field in the message.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", RelativeLayout.class);
    target.no_data_ll = Utils.findRequiredViewAsType(source, R.id.no_data_ll, "field 'no_data_ll'", LinearLayout.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.error_iv = Utils.findRequiredViewAsType(source, R.id.error_iv, "field 'error_iv'", ImageView.class);
    target.data_msg_tv = Utils.findRequiredViewAsType(source, R.id.data_msg_tv, "field 'data_msg_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycleView = null;
    target.error = null;
    target.no_data_ll = null;
    target.mSwipeLayout = null;
    target.error_iv = null;
    target.data_msg_tv = null;

    this.target = null;
  }
}
