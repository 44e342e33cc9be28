/*
 * Base binding for the included block of financial figures: it keeps sixteen text views, one per
 * figure, and the FinancialData last set. The static bind methods wrap an already inflated
 * second_data view, and that is how the analysis screen reaches these views through its include.
 * Setting the data is left to a subclass.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrotor.australianstocks.FinancialData;
import com.selrotor.australianstocks.R;

public abstract class SecondDataBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvEbitda;

  @NonNull
  public final TextView tvGrossProfit;

  @NonNull
  public final TextView tvLfcf;

  @NonNull
  public final TextView tvOcf;

  @NonNull
  public final TextView tvOmargin;

  @NonNull
  public final TextView tvPbv;

  @NonNull
  public final TextView tvPcf;

  @NonNull
  public final TextView tvPeg;

  @NonNull
  public final TextView tvPmargin;

  @NonNull
  public final TextView tvQtrlyEarGth;

  @NonNull
  public final TextView tvQtrlyRevGth;

  @NonNull
  public final TextView tvRoa;

  @NonNull
  public final TextView tvRoe;

  @NonNull
  public final TextView tvSales;

  @NonNull
  public final TextView tvSharesFloat;

  @NonNull
  public final TextView tvSharesOut;

  /**
   * Set by the subclass's setSecondData and read back through getSecondData; null until set.
   */
  @Bindable
  protected FinancialData mSecondData;

  protected SecondDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvEbitda, TextView tvGrossProfit, TextView tvLfcf, TextView tvOcf, TextView tvOmargin,
      TextView tvPbv, TextView tvPcf, TextView tvPeg, TextView tvPmargin, TextView tvQtrlyEarGth,
      TextView tvQtrlyRevGth, TextView tvRoa, TextView tvRoe, TextView tvSales, TextView tvSharesFloat,
      TextView tvSharesOut) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEbitda = tvEbitda;
    this.tvGrossProfit = tvGrossProfit;
    this.tvLfcf = tvLfcf;
    this.tvOcf = tvOcf;
    this.tvOmargin = tvOmargin;
    this.tvPbv = tvPbv;
    this.tvPcf = tvPcf;
    this.tvPeg = tvPeg;
    this.tvPmargin = tvPmargin;
    this.tvQtrlyEarGth = tvQtrlyEarGth;
    this.tvQtrlyRevGth = tvQtrlyRevGth;
    this.tvRoa = tvRoa;
    this.tvRoe = tvRoe;
    this.tvSales = tvSales;
    this.tvSharesFloat = tvSharesFloat;
    this.tvSharesOut = tvSharesOut;
  }

  public abstract void setSecondData(@Nullable FinancialData secondData);

  @Nullable
  public FinancialData getSecondData() {
    return mSecondData;
  }

  /**
   * Uses the app-wide default component from DataBindingUtil, which is null unless one was
   * installed.
   */
  public static SecondDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static SecondDataBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind asks the registered mappers for the binding of layout second_data on
    // this view, and the result is cast, so a mapper that returns another type for that layout
    // fails here with ClassCastException.
    return (SecondDataBinding)bind(component, view, R.layout.second_data);
  }
}
