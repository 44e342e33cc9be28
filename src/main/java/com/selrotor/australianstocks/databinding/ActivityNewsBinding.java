/*
 * Holds the news screen's home button, toolbar and company text view; the subclass finds them in
 * the inflated root, and this constructor keeps them after ViewDataBinding has taken the root.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityNewsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton home;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCompany;

  protected ActivityNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton home, Toolbar toolbar, TextView tvCompany) {
    super(_bindingComponent, _root, _localFieldCount);
    this.home = home;
    this.toolbar = toolbar;
    this.tvCompany = tvCompany;
  }
}
