/*
 * Maps layout resource ids and their root-view tags to generated data-binding classes, for the
 * search screen layout and its list-item layout. `getDataBinder` first turns a resource id into a
 * small local constant through a static lookup, then checks the view's tag before building the
 * binding. `getLayoutId` and `convertBrIdToString` answer reverse lookups from two nested static
 * tables. `collectDependencies` hands back the mappers of two other modules so their layouts can
 * be resolved too.
 */
package com.zenverex.virtualtouchutil1;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zenverex.virtualtouchutil1.bindings.HandleSearchBindingImpl;
import com.zenverex.virtualtouchutil1.bindings.ConnectStatusBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYHANDLESEARCH = 1;

  private static final int LAYOUT_ITEMHANDLESEARCH = 2;

  /**
   * Maps R.layout ids to the local constants 1 and 2; a missing key reads back as 0, which is why
   * callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_handle_search, LAYOUT_ACTIVITYHANDLESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_handle_search, LAYOUT_ITEMHANDLESEARCH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id yields 0, skips the switch and ends in a null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The generated layout root carries a tag such as "layout/item_handle_search_0"; it must
      // match exactly, or an IllegalArgumentException is thrown rather than binding the wrong
      // class.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYHANDLESEARCH: {
          if ("layout/activity_handle_search_0".equals(tag)) {
            return new HandleSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_handle_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHANDLESEARCH: {
          if ("layout/item_handle_search_0".equals(tag)) {
            return new ConnectStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_handle_search is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup, so views[0] below is always present.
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
    if (tag == null) {
      return 0;
    }
    // A tag not in the table, like a null tag, maps to 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, for example 4 or above.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenverex.gwlibrary.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Index 0 holds "_all", the binding id for notifying every property at once.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "connect");
      sKeys.put(3, "data");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_handle_search_0", R.layout.activity_handle_search);
      sKeys.put("layout/item_handle_search_0", R.layout.item_handle_search);
    }
  }
}
