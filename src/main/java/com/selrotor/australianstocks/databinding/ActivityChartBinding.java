/*
 * Holds the chart screen's toolbar and home button; the constructor hands the binding component,
 * root and local field count to ViewDataBinding and then keeps the two views.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityChartBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar chartToolbar;

  @NonNull
  public final ImageButton home;

  protected ActivityChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar chartToolbar, ImageButton home) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chartToolbar = chartToolbar;
    this.home = home;
  }
}
