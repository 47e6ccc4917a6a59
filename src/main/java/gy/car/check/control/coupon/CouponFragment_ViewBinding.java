/*
 * Binds the fragment's error container and reload text from a source view into its package-visible
 * fields, and clears them again on unbind. The constructor looks both views up as required views
 * of the given types. unbind nulls them and the target, so a second call throws
 * IllegalStateException.
 */
package gy.car.check.control.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gy.car.check.R;

public class CouponFragment_ViewBinding<T extends CouponFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CouponFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.error = Utils.findRequiredViewAsType(source, R.id.error, "field 'error'", RelativeLayout.class);
    target.errir_reload = Utils.findRequiredViewAsType(source, R.id.errir_reload, "field 'errir_reload'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.error = null;
    target.errir_reload = null;

    this.target = null;
  }
}
