/*
 * Builds the analysis screen's binding by finding each view of the inflated layout by id and
 * passing them to ActivityAnalysisBinding in the order of its constructor's parameters. The view
 * with id include_data is wrapped in its own SecondDataBinding, so the financial text views are
 * reached through that nested binding rather than directly. Setting financial data only stores the
 * object and changes no view text.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.selrotor.australianstocks.FinancialData;
import com.selrotor.australianstocks.R;

public class ActivityAnalysisBindingImpl extends ActivityAnalysisBinding {
  /**
   * Expects root to be the inflated analysis layout; every lookup runs once here, so later reads
   * of the fields need no search.
   */
  public ActivityAnalysisBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 0 is the count of observable local fields, so this binding registers no change
    // listeners; each cast throws ClassCastException if the view with that id has another type,
    // and an id missing from the layout yields null despite the @NonNull fields.
    super(bindingComponent, root, 0,
        (FrameLayout) root.findViewById(R.id.ad_view_container),
        (TextView) root.findViewById(R.id.financial),
        (ImageButton) root.findViewById(R.id.home),
        SecondDataBinding.bind(root.findViewById(R.id.include_data)),
        (TextView) root.findViewById(R.id.lbl_52wkhigh),
        (TextView) root.findViewById(R.id.lbl_52wklow),
        (TextView) root.findViewById(R.id.lbl_ma100),
        (TextView) root.findViewById(R.id.lbl_ma20),
        (TextView) root.findViewById(R.id.lbl_ma250),
        (TextView) root.findViewById(R.id.lbl_ma5),
        (TextView) root.findViewById(R.id.lbl_macd1),
        (TextView) root.findViewById(R.id.lbl_macd2),
        (TextView) root.findViewById(R.id.lbl_overall),
        (TextView) root.findViewById(R.id.lbl_per_d),
        (TextView) root.findViewById(R.id.lbl_per_k),
        (TextView) root.findViewById(R.id.lbl_pivot),
        (TextView) root.findViewById(R.id.lbl_resistance1),
        (TextView) root.findViewById(R.id.lbl_resistance2),
        (TextView) root.findViewById(R.id.lbl_rsi),
        (TextView) root.findViewById(R.id.lbl_support1),
        (TextView) root.findViewById(R.id.lbl_support2),
        (TextView) root.findViewById(R.id.lbl_target1),
        (TextView) root.findViewById(R.id.lbl_target2),
        (ProgressBar) root.findViewById(R.id.progressBar_analysis),
        (TextView) root.findViewById(R.id.technical_analysis),
        (TextView) root.findViewById(R.id.title_bollinger),
        (TextView) root.findViewById(R.id.title_ma),
        (Toolbar) root.findViewById(R.id.toolbar),
        (TextView) root.findViewById(R.id.tv_52wkhigh),
        (TextView) root.findViewById(R.id.tv_52wklow),
        (TextView) root.findViewById(R.id.tv_bollinger),
        (TextView) root.findViewById(R.id.tv_company),
        (TextView) root.findViewById(R.id.tv_ma100),
        (TextView) root.findViewById(R.id.tv_ma20),
        (TextView) root.findViewById(R.id.tv_ma250),
        (TextView) root.findViewById(R.id.tv_ma5),
        (TextView) root.findViewById(R.id.tv_macd1),
        (TextView) root.findViewById(R.id.tv_macd2),
        (TextView) root.findViewById(R.id.tv_moving_average),
        (TextView) root.findViewById(R.id.tv_overall),
        (TextView) root.findViewById(R.id.tv_per_d),
        (TextView) root.findViewById(R.id.tv_per_k),
        (TextView) root.findViewById(R.id.tv_pivot),
        (TextView) root.findViewById(R.id.tv_resistance1),
        (TextView) root.findViewById(R.id.tv_resistance2),
        (TextView) root.findViewById(R.id.tv_rsi),
        (TextView) root.findViewById(R.id.tv_support1),
        (TextView) root.findViewById(R.id.tv_support2),
        (TextView) root.findViewById(R.id.tv_target1),
        (TextView) root.findViewById(R.id.tv_target2));
  }

  @Override
  public void setFinancialData(@Nullable FinancialData financialData) {
    // Only the field changes; no rebind is requested, so the views keep whatever text other code
    // writes into them.
    this.mFinancialData = financialData;
  }
}
