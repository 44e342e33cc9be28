/*
 * Fills one watchlist row from a StockQuote: the constructor finds five text views by id, and
 * keeps name and symbol private because the base class exposes only the other three.
 */
package com.selrotor.australianstocks.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selrotor.australianstocks.R;
import com.selrotor.australianstocks.StockQuote;

public class QuoteItemBindingImpl extends QuoteItemBinding {
  @NonNull
  private final TextView tickerName;

  @NonNull
  private final TextView tickerSymbol;

  public QuoteItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        (TextView) root.findViewById(R.id.ticker_rating),
        (TextView) root.findViewById(R.id.ticker_resistance),
        (TextView) root.findViewById(R.id.ticker_support));
    this.tickerName = (TextView) root.findViewById(R.id.ticker_name);
    this.tickerSymbol = (TextView) root.findViewById(R.id.ticker_symbol);
  }

  @Override
  public void setStock(@Nullable StockQuote stock) {
    this.mStock = stock;
    // A null quote is stored but leaves the old texts in place, and the rating view is left
    // untouched in both cases.
    if (stock != null) {
      tickerSymbol.setText(stock.getTickerSymbol());
      tickerName.setText(stock.getName());
      tickerSupport.setText(stock.getSupport());
      tickerResistance.setText(stock.getResistance());
    }
  }
}
