/*
 * Fills and clears the two view fields of a PortFragment. The constructor looks up each view by id
 * in the inflated layout and casts it to its type; unbind nulls both fields and drops the target.
 */
package gy.car.check.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gy.car.check.R;

public class PortFragment_ViewBinding<T extends PortFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PortFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.mTabPager = Utils.findRequiredViewAsType(source, R.id.tab_pager, "field 'mTabPager'", ViewPager.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTab = null;
    target.mTabPager = null;

    this.target = null;
  }
}
