/*
 * Declares typed handles for the views of the activity_analysis layout, plus the FinancialData
 * variable that layout shows. The constructor stores one final reference per view exactly as
 * passed, and hands the root and local field count to ViewDataBinding. A concrete subclass
 * supplies setFinancialData, and getFinancialData returns whatever mFinancialData holds. Callers
 * get an instance either from inflate, which inflates R.layout.activity_analysis through
 * ViewDataBinding.inflateInternal, or from bind, which wraps an existing view. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the deprecated ones that take
 * one.
 */
package com.selrotor.australianstocks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selrotor.australianstocks.FinancialData;
import com.selrotor.australianstocks.R;

/**
 * Abstract: instances come from a concrete subclass such as ActivityAnalysisBindingImpl, which
 * DataBinderMapperImpl constructs when the root tag is layout/activity_analysis_0.
 */
public abstract class ActivityAnalysisBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final TextView financial;

  @NonNull
  public final ImageButton home;

  /**
   * A nested binding for the included second_data layout rather than a plain view, so that
   * layout's own views and variables are reached through it.
   */
  @NonNull
  public final SecondDataBinding includeData;

  /**
   * Fields are declared, and taken by the constructor, in alphabetical order of name, so a new
   * view must go at the same position in the parameter list and in the assignments.
   */
  @NonNull
  public final TextView lbl52wkhigh;

  @NonNull
  public final TextView lbl52wklow;

  @NonNull
  public final TextView lblMa100;

  @NonNull
  public final TextView lblMa20;

  @NonNull
  public final TextView lblMa250;

  @NonNull
  public final TextView lblMa5;

  @NonNull
  public final TextView lblMacd1;

  @NonNull
  public final TextView lblMacd2;

  @NonNull
  public final TextView lblOverall;

  @NonNull
  public final TextView lblPerD;

  @NonNull
  public final TextView lblPerK;

  @NonNull
  public final TextView lblPivot;

  @NonNull
  public final TextView lblResistance1;

  @NonNull
  public final TextView lblResistance2;

  @NonNull
  public final TextView lblRsi;

  @NonNull
  public final TextView lblSupport1;

  @NonNull
  public final TextView lblSupport2;

  @NonNull
  public final TextView lblTarget1;

  @NonNull
  public final TextView lblTarget2;

  @NonNull
  public final ProgressBar progressBarAnalysis;

  @NonNull
  public final TextView technicalAnalysis;

  @NonNull
  public final TextView titleBollinger;

  @NonNull
  public final TextView titleMa;

  /**
   * The AndroidX appcompat Toolbar, not the framework android.widget.Toolbar, per the import.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tv52wkhigh;

  @NonNull
  public final TextView tv52wklow;

  @NonNull
  public final TextView tvBollinger;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvMa100;

  @NonNull
  public final TextView tvMa20;

  @NonNull
  public final TextView tvMa250;

  @NonNull
  public final TextView tvMa5;

  @NonNull
  public final TextView tvMacd1;

  @NonNull
  public final TextView tvMacd2;

  @NonNull
  public final TextView tvMovingAverage;

  @NonNull
  public final TextView tvOverall;

  @NonNull
  public final TextView tvPerD;

  @NonNull
  public final TextView tvPerK;

  @NonNull
  public final TextView tvPivot;

  @NonNull
  public final TextView tvResistance1;

  @NonNull
  public final TextView tvResistance2;

  @NonNull
  public final TextView tvRsi;

  @NonNull
  public final TextView tvSupport1;

  @NonNull
  public final TextView tvSupport2;

  @NonNull
  public final TextView tvTarget1;

  @NonNull
  public final TextView tvTarget2;

  /**
   * Backing field for the financialData variable, BR id 1; nothing here assigns it, so it holds
   * Java's default null until a subclass sets it.
   */
  @Bindable
  protected FinancialData mFinancialData;

  protected ActivityAnalysisBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adViewContainer, TextView financial, ImageButton home, SecondDataBinding includeData,
      TextView lbl52wkhigh, TextView lbl52wklow, TextView lblMa100, TextView lblMa20, TextView lblMa250,
      TextView lblMa5, TextView lblMacd1, TextView lblMacd2, TextView lblOverall, TextView lblPerD,
      TextView lblPerK, TextView lblPivot, TextView lblResistance1, TextView lblResistance2, TextView lblRsi,
      TextView lblSupport1, TextView lblSupport2, TextView lblTarget1, TextView lblTarget2,
      ProgressBar progressBarAnalysis, TextView technicalAnalysis, TextView titleBollinger, TextView titleMa,
      Toolbar toolbar, TextView tv52wkhigh, TextView tv52wklow, TextView tvBollinger, TextView tvCompany,
      TextView tvMa100, TextView tvMa20, TextView tvMa250, TextView tvMa5, TextView tvMacd1, TextView tvMacd2,
      TextView tvMovingAverage, TextView tvOverall, TextView tvPerD, TextView tvPerK, TextView tvPivot,
      TextView tvResistance1, TextView tvResistance2, TextView tvRsi, TextView tvSupport1, TextView tvSupport2,
      TextView tvTarget1, TextView tvTarget2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewContainer = adViewContainer;
    this.financial = financial;
    this.home = home;
    this.includeData = includeData;
    this.lbl52wkhigh = lbl52wkhigh;
    this.lbl52wklow = lbl52wklow;
    this.lblMa100 = lblMa100;
    this.lblMa20 = lblMa20;
    this.lblMa250 = lblMa250;
    this.lblMa5 = lblMa5;
    this.lblMacd1 = lblMacd1;
    this.lblMacd2 = lblMacd2;
    this.lblOverall = lblOverall;
    this.lblPerD = lblPerD;
    this.lblPerK = lblPerK;
    this.lblPivot = lblPivot;
    this.lblResistance1 = lblResistance1;
    this.lblResistance2 = lblResistance2;
    this.lblRsi = lblRsi;
    this.lblSupport1 = lblSupport1;
    this.lblSupport2 = lblSupport2;
    this.lblTarget1 = lblTarget1;
    this.lblTarget2 = lblTarget2;
    this.progressBarAnalysis = progressBarAnalysis;
    this.technicalAnalysis = technicalAnalysis;
    this.titleBollinger = titleBollinger;
    this.titleMa = titleMa;
    this.toolbar = toolbar;
    this.tv52wkhigh = tv52wkhigh;
    this.tv52wklow = tv52wklow;
    this.tvBollinger = tvBollinger;
    this.tvCompany = tvCompany;
    this.tvMa100 = tvMa100;
    this.tvMa20 = tvMa20;
    this.tvMa250 = tvMa250;
    this.tvMa5 = tvMa5;
    this.tvMacd1 = tvMacd1;
    this.tvMacd2 = tvMacd2;
    this.tvMovingAverage = tvMovingAverage;
    this.tvOverall = tvOverall;
    this.tvPerD = tvPerD;
    this.tvPerK = tvPerK;
    this.tvPivot = tvPivot;
    this.tvResistance1 = tvResistance1;
    this.tvResistance2 = tvResistance2;
    this.tvRsi = tvRsi;
    this.tvSupport1 = tvSupport1;
    this.tvSupport2 = tvSupport2;
    this.tvTarget1 = tvTarget1;
    this.tvTarget2 = tvTarget2;
  }

  /**
   * Accepts null per its annotation; the body lives in the concrete subclass.
   */
  public abstract void setFinancialData(@Nullable FinancialData financialData);

  @Nullable
  public FinancialData getFinancialData() {
    return mFinancialData;
  }

  @NonNull
  public static ActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates; as with LayoutInflater, attachToRoot true adds
    // the inflated layout under root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static ActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_analysis and casts the resulting binding to this
    // type.
    return ViewDataBinding.<ActivityAnalysisBinding>inflateInternal(inflater, R.layout.activity_analysis, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent form: reaches inflateInternal with root null and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static ActivityAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAnalysisBinding>inflateInternal(inflater, R.layout.activity_analysis, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_analysis instead of inflating a new one.
   */
  public static ActivityAnalysisBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ActivityAnalysisBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding made for this layout id is an ActivityAnalysisBinding; through
    // DataBinderMapperImpl that requires the view's tag to be layout/activity_analysis_0, or it
    // throws.
    return (ActivityAnalysisBinding)bind(component, view, R.layout.activity_analysis);
  }
}
