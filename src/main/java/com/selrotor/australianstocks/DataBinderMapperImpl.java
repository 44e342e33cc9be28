/*
 * Connects the app's five data-bound layouts to their binding classes, so a binding can be built
 * from an inflated view. INTERNAL_LAYOUT_ID_LOOKUP turns a resource layout id into a small local
 * constant. getDataBinder switches on that constant and checks the root view's tag before
 * constructing the matching binding implementation. getLayoutId goes the other way, from tag
 * string to resource id. convertBrIdToString turns the property ids declared in BR into their
 * names, and collectDependencies adds the library's base adapters mapper alongside this one.
 */
package com.selrotor.australianstocks;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selrotor.australianstocks.databinding.ActivityAnalysisBindingImpl;
import com.selrotor.australianstocks.databinding.ActivityChartBindingImpl;
import com.selrotor.australianstocks.databinding.ActivityNewsBindingImpl;
import com.selrotor.australianstocks.databinding.QuoteItemBindingImpl;
import com.selrotor.australianstocks.databinding.SecondDataBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because 0 is what the lookup returns for a layout id that was
   * never registered.
   */
  private static final int LAYOUT_ACTIVITYANALYSIS = 1;

  private static final int LAYOUT_ACTIVITYCHART = 2;

  private static final int LAYOUT_ACTIVITYNEWS = 3;

  private static final int LAYOUT_QUOTEITEM = 4;

  private static final int LAYOUT_SECONDDATA = 5;

  /**
   * Keyed by R.layout resource id; SparseIntArray.get yields 0 for a missing key, which
   * getDataBinder reads as "not one of these layouts".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_analysis, LAYOUT_ACTIVITYANALYSIS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chart, LAYOUT_ACTIVITYCHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_news, LAYOUT_ACTIVITYNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.quote_item, LAYOUT_QUOTEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.second_data, LAYOUT_SECONDDATA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_chart gives 2 and reaches the chart case; any unregistered layout
    // gives 0, skips the block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is the marker string naming the layout variant, e.g. "layout/activity_chart_0";
      // without it the variant cannot be matched, so this throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYANALYSIS: {
          // Only the _0 variant tag is accepted; any other tag on a known layout throws
          // IllegalArgumentException carrying the received value.
          if ("layout/activity_analysis_0".equals(tag)) {
            return new ActivityAnalysisBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_analysis is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHART: {
          if ("layout/activity_chart_0".equals(tag)) {
            return new ActivityChartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWS: {
          if ("layout/activity_news_0".equals(tag)) {
            return new ActivityNewsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_news is invalid. Received: " + tag);
        }
        case  LAYOUT_QUOTEITEM: {
          if ("layout/quote_item_0".equals(tag)) {
            return new QuoteItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for quote_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SECONDDATA: {
          if ("layout/second_data_0".equals(tag)) {
            return new SecondDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for second_data is invalid. Received: " + tag);
        }
      }
    }
    // Null means the layout id is not among the five registered here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null at once; for a known layout only the first view's tag is
    // checked, and no binding is constructed, so every path that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as an unknown tag; e.g. "layout/quote_item_0" returns
    // R.layout.quote_item.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0..3 return null, since SparseArray.get gives null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // This mapper comes from the data binding library, so layouts it knows are resolved alongside
    // the five here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested so the table is filled only when the class is first used, by convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "financialData");
      sKeys.put(2, "secondData");
      sKeys.put(3, "stock");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: the same five tag strings mapped back to resource
   * ids, so a new layout needs entries in both places.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_analysis_0", R.layout.activity_analysis);
      sKeys.put("layout/activity_chart_0", R.layout.activity_chart);
      sKeys.put("layout/activity_news_0", R.layout.activity_news);
      sKeys.put("layout/quote_item_0", R.layout.quote_item);
      sKeys.put("layout/second_data_0", R.layout.second_data);
    }
  }
}
