/*
 * Binds a PortItemView's six child views by id. The constructor looks up each id under source and
 * casts it, failing with the field's name if the view is absent or of another type. unbind nulls
 * the same fields, and a second unbind throws, since the first one clears target.
 */
package gy.car.check.ui.widgest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gy.car.check.R;

public class PortItemView_ViewBinding<T extends PortItemView> implements Unbinder {
  protected T target;

  @UiThread
  public PortItemView_ViewBinding(T target) {
    // Used when the item view itself holds the child views.
    this(target, target);
  }

  @UiThread
  public PortItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvIcon = null;
    target.mTvLabel = null;
    target.mTvDesc = null;
    target.mTvNumber = null;
    target.mTvTime = null;
    target.mTvStatus = null;

    // Clearing target is what makes a repeated unbind throw at the check above.
    this.target = null;
  }
}
