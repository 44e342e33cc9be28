/*
 * Creates the chart screen's binding by looking up its toolbar and home button by id in the
 * inflated root, with no observable fields and no data variables.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.selrotor.australianstocks.R;

public class ActivityChartBindingImpl extends ActivityChartBinding {
  public ActivityChartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (Toolbar) root.findViewById(R.id.chart_toolbar),
        (ImageButton) root.findViewById(R.id.home));
  }
}
