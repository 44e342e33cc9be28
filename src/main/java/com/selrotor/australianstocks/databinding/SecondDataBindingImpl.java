/*
 * Creates the binding for the financial figures by finding its sixteen text views by id in the
 * given root and passing them in the base constructor's order, with no observable fields to watch.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selrotor.australianstocks.FinancialData;
import com.selrotor.australianstocks.R;

public class SecondDataBindingImpl extends SecondDataBinding {
  public SecondDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.tv_ebitda),
        (TextView) root.findViewById(R.id.tv_gross_profit),
        (TextView) root.findViewById(R.id.tv_lfcf),
        (TextView) root.findViewById(R.id.tv_ocf),
        (TextView) root.findViewById(R.id.tv_omargin),
        (TextView) root.findViewById(R.id.tv_pbv),
        (TextView) root.findViewById(R.id.tv_pcf),
        (TextView) root.findViewById(R.id.tv_peg),
        (TextView) root.findViewById(R.id.tv_pmargin),
        (TextView) root.findViewById(R.id.tv_qtrly_ear_gth),
        (TextView) root.findViewById(R.id.tv_qtrly_rev_gth),
        (TextView) root.findViewById(R.id.tv_roa),
        (TextView) root.findViewById(R.id.tv_roe),
        (TextView) root.findViewById(R.id.tv_sales),
        (TextView) root.findViewById(R.id.tv_shares_float),
        (TextView) root.findViewById(R.id.tv_shares_out));
  }

  @Override
  public void setSecondData(@Nullable FinancialData secondData) {
    // Only stores the data for getSecondData; no view text changes and no rebind is scheduled.
    // Because the text view fields are public and final, renaming a layout id means changing the
    // matching lookup here.
    this.mSecondData = secondData;
  }
}
