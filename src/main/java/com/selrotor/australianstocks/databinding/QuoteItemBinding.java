/*
 * Base binding for one watchlist row: it exposes the rating, resistance and support text views and
 * keeps the StockQuote shown in the row, while a subclass decides how setting a quote fills the
 * views.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.selrotor.australianstocks.StockQuote;

public abstract class QuoteItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tickerRating;

  @NonNull
  public final TextView tickerResistance;

  @NonNull
  public final TextView tickerSupport;

  /**
   * Written by the subclass's setStock and returned by getStock; it stays null until a quote is
   * set.
   */
  @Bindable
  protected StockQuote mStock;

  protected QuoteItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tickerRating, TextView tickerResistance, TextView tickerSupport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tickerRating = tickerRating;
    this.tickerResistance = tickerResistance;
    this.tickerSupport = tickerSupport;
  }

  public abstract void setStock(@Nullable StockQuote stock);

  @Nullable
  public StockQuote getStock() {
    return mStock;
  }
}
