/*
 * Picks which ViewDataBinding class to construct for each of 23 layouts and answers the reverse
 * lookups the data-binding framework asks of a mapper. INTERNAL_LAYOUT_ID_LOOKUP turns a layout
 * resource id into a dense internal number. A switch on that number then checks the root view's
 * tag and builds the matching binding. getLayoutId goes the other way, from tag string to layout
 * id, and convertBrIdToString turns a numeric property id into its name. The static tables and the
 * tag literals in the switch must list the same layouts, or a layout resolvable one way fails the
 * other way.
 */
package com.zenverex.virtualtouchutil;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zenverex.virtualtouchutil.databinding.AccountInfoBinding;
import com.zenverex.virtualtouchutil.databinding.StartPageBinding;
import com.zenverex.virtualtouchutil.databinding.DeviceListBindingImpl;
import com.zenverex.virtualtouchutil.databinding.EditNameBindingImpl;
import com.zenverex.virtualtouchutil.databinding.EditPhoneBindingImpl;
import com.zenverex.virtualtouchutil.databinding.AccountActivityBindingImpl;
import com.zenverex.virtualtouchutil.databinding.LoginBinding;
import com.zenverex.virtualtouchutil.databinding.InstallBinding;
import com.zenverex.virtualtouchutil.databinding.DeviceTypeBindingImpl;
import com.zenverex.virtualtouchutil.databinding.FragHomeMineBindingImpl;
import com.zenverex.virtualtouchutil.databinding.PlayFragmentBinding;
import com.zenverex.virtualtouchutil.databinding.FragmentHomeSearchBindingImpl;
import com.zenverex.virtualtouchutil.databinding.FragmentHomeShopBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemDeviceTypeBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemHomeClazzCategoryBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemHomeClazzTagBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemHomePlayFirmwareBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemHomePlayGameBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemHomePlayGameConfigBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemHomeRecommendHBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ItemHomeRecommendVBindingImpl;
import com.zenverex.virtualtouchutil.databinding.ScrollRecyclerBinding;
import com.zenverex.virtualtouchutil.databinding.SwipeRecyclerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Dense internal numbers 1 to 23, one per layout, used as switch labels. They start at 1 because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinder treats 0 as "not one of
   * these layouts". A new constant must be unique and positive, get a put in the static block and
   * get its own case.
   */
  private static final int LAYOUT_ACTIVITYACCOUNT = 1;

  private static final int LAYOUT_ACTIVITYCHOOSESTART = 2;

  private static final int LAYOUT_ACTIVITYDEVICELIST = 3;

  private static final int LAYOUT_ACTIVITYEDITNAME = 4;

  private static final int LAYOUT_ACTIVITYEDITPHONE = 5;

  private static final int LAYOUT_ACTIVITYEDITPSW = 6;

  private static final int LAYOUT_ACTIVITYLOGIN2 = 7;

  private static final int LAYOUT_ACTIVITYSETTINGS2 = 8;

  private static final int LAYOUT_FRAGHOMEGUIDE = 9;

  private static final int LAYOUT_FRAGHOMEMINE = 10;

  private static final int LAYOUT_FRAGHOMEPLAY = 11;

  private static final int LAYOUT_FRAGHOMESEARCH = 12;

  private static final int LAYOUT_FRAGHOMESHOP = 13;

  private static final int LAYOUT_ITEMDEVICETYPE = 14;

  private static final int LAYOUT_ITEMHOMECLAZZCATEGORY = 15;

  private static final int LAYOUT_ITEMHOMECLAZZTAG = 16;

  private static final int LAYOUT_ITEMHOMEPLAYFIRMWARE = 17;

  private static final int LAYOUT_ITEMHOMEPLAYGAME = 18;

  private static final int LAYOUT_ITEMHOMEPLAYGAMECONFIG = 19;

  private static final int LAYOUT_ITEMHOMERECOMMENDH = 20;

  private static final int LAYOUT_ITEMHOMERECOMMENDV = 21;

  private static final int LAYOUT_VIEWHOMECLAZZ = 22;

  private static final int LAYOUT_VIEWHOMERECOMMEND = 23;

  /**
   * The initial capacity of 23 matches the number of puts below. R.layout ids are large, sparse
   * resource integers, so they are mapped here to the compact constants above rather than switched
   * on directly.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Each put pairs one layout resource with its internal constant. For example,
    // R.layout.frag_home_play maps to 11, which later selects the LAYOUT_FRAGHOMEPLAY case and a
    // PlayFragmentBinding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account, LAYOUT_ACTIVITYACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_choose_start, LAYOUT_ACTIVITYCHOOSESTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_list, LAYOUT_ACTIVITYDEVICELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_name, LAYOUT_ACTIVITYEDITNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_phone, LAYOUT_ACTIVITYEDITPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_psw, LAYOUT_ACTIVITYEDITPSW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login2, LAYOUT_ACTIVITYLOGIN2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings2, LAYOUT_ACTIVITYSETTINGS2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_home_guide, LAYOUT_FRAGHOMEGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_home_mine, LAYOUT_FRAGHOMEMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_home_play, LAYOUT_FRAGHOMEPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_home_search, LAYOUT_FRAGHOMESEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_home_shop, LAYOUT_FRAGHOMESHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_type, LAYOUT_ITEMDEVICETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_clazz_category, LAYOUT_ITEMHOMECLAZZCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_clazz_tag, LAYOUT_ITEMHOMECLAZZTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_play_firmware, LAYOUT_ITEMHOMEPLAYFIRMWARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_play_game, LAYOUT_ITEMHOMEPLAYGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_play_game_config, LAYOUT_ITEMHOMEPLAYGAMECONFIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_recommend_h, LAYOUT_ITEMHOMERECOMMENDH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_recommend_v, LAYOUT_ITEMHOMERECOMMENDV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_home_clazz, LAYOUT_VIEWHOMECLAZZ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_home_recommend, LAYOUT_VIEWHOMERECOMMEND);
  }

  /**
   * Builds the binding for a single-root layout. The layout id selects a case, and the root view's
   * tag must equal that layout's tag string exactly. An unknown layout id yields null. A known id
   * with a null tag or a different tag throws instead of returning.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout this table does not list comes back as 0, which skips the whole block and reaches
    // the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled here, so views from unrelated
      // layouts are never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with a fixed "layout/<name>_0" string. It uses equals on the
      // literal, so a tag of any other type or text falls through to the throw. The binding class
      // constructed does not always share the layout's name; it is whatever the case names.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACCOUNT: {
          if("layout/activity_account_0".equals(tag)) {
            return new AccountInfoBinding(component, view);
          }
          // The message includes the received tag so a mismatch between the inflated view and the
          // requested layout id can be seen in the stack trace.
          throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSESTART: {
          if("layout/activity_choose_start_0".equals(tag)) {
            return new StartPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICELIST: {
          if("layout/activity_device_list_0".equals(tag)) {
            return new DeviceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITNAME: {
          if("layout/activity_edit_name_0".equals(tag)) {
            return new EditNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_name is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPHONE: {
          if("layout/activity_edit_phone_0".equals(tag)) {
            return new EditPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPSW: {
          if("layout/activity_edit_psw_0".equals(tag)) {
            // This case builds AccountActivityBindingImpl for activity_edit_psw, while
            // activity_account at LAYOUT_ACTIVITYACCOUNT builds AccountInfoBinding. A rename must
            // keep each case's class paired with its own tag string.
            return new AccountActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_psw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN2: {
          if("layout/activity_login2_0".equals(tag)) {
            return new LoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS2: {
          if("layout/activity_settings2_0".equals(tag)) {
            return new InstallBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHOMEGUIDE: {
          if("layout/frag_home_guide_0".equals(tag)) {
            // frag_home_guide constructs DeviceTypeBindingImpl. The pairing lives only in this
            // case, not in the lookup tables.
            return new DeviceTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHOMEMINE: {
          if("layout/frag_home_mine_0".equals(tag)) {
            return new FragHomeMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHOMEPLAY: {
          if("layout/frag_home_play_0".equals(tag)) {
            return new PlayFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHOMESEARCH: {
          if("layout/frag_home_search_0".equals(tag)) {
            return new FragmentHomeSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHOMESHOP: {
          if("layout/frag_home_shop_0".equals(tag)) {
            return new FragmentHomeShopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_shop is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICETYPE: {
          if("layout/item_device_type_0".equals(tag)) {
            return new ItemDeviceTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECLAZZCATEGORY: {
          if("layout/item_home_clazz_category_0".equals(tag)) {
            return new ItemHomeClazzCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_clazz_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMECLAZZTAG: {
          if("layout/item_home_clazz_tag_0".equals(tag)) {
            return new ItemHomeClazzTagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_clazz_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEPLAYFIRMWARE: {
          if("layout/item_home_play_firmware_0".equals(tag)) {
            return new ItemHomePlayFirmwareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_play_firmware is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEPLAYGAME: {
          if("layout/item_home_play_game_0".equals(tag)) {
            return new ItemHomePlayGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_play_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEPLAYGAMECONFIG: {
          if("layout/item_home_play_game_config_0".equals(tag)) {
            return new ItemHomePlayGameConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_play_game_config is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMERECOMMENDH: {
          if("layout/item_home_recommend_h_0".equals(tag)) {
            return new ItemHomeRecommendHBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_recommend_h is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMERECOMMENDV: {
          if("layout/item_home_recommend_v_0".equals(tag)) {
            return new ItemHomeRecommendVBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_recommend_v is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOMECLAZZ: {
          if("layout/view_home_clazz_0".equals(tag)) {
            // view_home_clazz and view_home_recommend, the two view_* layouts, construct
            // ScrollRecyclerBinding and SwipeRecyclerBinding respectively.
            return new ScrollRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_home_clazz is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOMERECOMMEND: {
          if("layout/view_home_recommend_0".equals(tag)) {
            return new SwipeRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_home_recommend is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is unknown here. Every known id either returns a binding or
    // throws inside its case. A null result lets a caller that combines several mappers, such as
    // the ones from collectDependencies, try the next one.
    return null;
  }

  /**
   * Overload for layouts whose content yields several root views. It checks only the first view's
   * tag, and only for a layout known here. A null or empty array returns null at once, so views[0]
   * is never read out of bounds.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same unknown-layout rule applies as in the single-view overload: a 0 from the lookup
    // skips the tag check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        // A known layout whose first root view has no tag fails here, just as in the single-view
        // path.
        throw new RuntimeException("view must have a tag");
      }
    }
    // No case builds a binding for an array of roots, so this overload returns null for every
    // input that does not throw.
    return null;
  }

  /**
   * Maps a root-view tag back to its layout resource id. It returns 0 for a null tag or for a tag
   * not in InnerLayoutIdLookup. For example, "layout/frag_home_mine_0" gives
   * R.layout.frag_home_mine, while "layout/other_0" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key. The ternary turns that into 0 rather than
    // letting auto-unboxing throw a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Converts a numeric property id into its name through InnerBrLookup. For example, 8 gives
   * "viewModel" and 0 gives "_all". SparseArray.get returns null for an id with no entry, such as
   * 12, and that null is passed straight back to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers this one relies on: the library's base-adapters mapper and two further
   * module mappers, in that order. Each call creates new instances. The capacity of 3 matches the
   * three adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zenverex.gwlibrary.DataBinderMapperImpl());
    result.add(new com.zenverex.virtualtouchutil1.DataBinderMapperImpl());
    return result;
  }

  /**
   * Property-id-to-name table read only by convertBrIdToString. The nested class holds it in its
   * own static initializer, so the table is filled on first use of that method, not when the outer
   * class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // Ids run contiguously from 0 to 11. Id 0 is the "_all" entry and the others are bindable
      // property names such as adapters, data and viewModel.
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "data");
      sKeys.put(3, "connect");
      sKeys.put(4, "hadapter");
      sKeys.put(5, "layoutManager");
      sKeys.put(6, "tagAdapter");
      sKeys.put(7, "gameConfigAdapter");
      sKeys.put(8, "viewModel");
      sKeys.put(9, "cateGoryAdapter");
      sKeys.put(10, "gameAdapter");
      sKeys.put(11, "firmwareAdapter");
    }
  }

  /**
   * Tag-to-layout table read only by getLayoutId. It is the inverse of the tag literals in
   * getDataBinder's switch, and each key must match one of those literals character for character.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // Keys keep the "layout/<name>_0" form that getDataBinder compares against. Values are the
      // same R.layout ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP, so a tag round-trips to the
      // same case in the switch.
      sKeys.put("layout/activity_account_0", R.layout.activity_account);
      sKeys.put("layout/activity_choose_start_0", R.layout.activity_choose_start);
      sKeys.put("layout/activity_device_list_0", R.layout.activity_device_list);
      sKeys.put("layout/activity_edit_name_0", R.layout.activity_edit_name);
      sKeys.put("layout/activity_edit_phone_0", R.layout.activity_edit_phone);
      sKeys.put("layout/activity_edit_psw_0", R.layout.activity_edit_psw);
      sKeys.put("layout/activity_login2_0", R.layout.activity_login2);
      sKeys.put("layout/activity_settings2_0", R.layout.activity_settings2);
      sKeys.put("layout/frag_home_guide_0", R.layout.frag_home_guide);
      sKeys.put("layout/frag_home_mine_0", R.layout.frag_home_mine);
      sKeys.put("layout/frag_home_play_0", R.layout.frag_home_play);
      sKeys.put("layout/frag_home_search_0", R.layout.frag_home_search);
      sKeys.put("layout/frag_home_shop_0", R.layout.frag_home_shop);
      sKeys.put("layout/item_device_type_0", R.layout.item_device_type);
      sKeys.put("layout/item_home_clazz_category_0", R.layout.item_home_clazz_category);
      sKeys.put("layout/item_home_clazz_tag_0", R.layout.item_home_clazz_tag);
      sKeys.put("layout/item_home_play_firmware_0", R.layout.item_home_play_firmware);
      sKeys.put("layout/item_home_play_game_0", R.layout.item_home_play_game);
      sKeys.put("layout/item_home_play_game_config_0", R.layout.item_home_play_game_config);
      sKeys.put("layout/item_home_recommend_h_0", R.layout.item_home_recommend_h);
      sKeys.put("layout/item_home_recommend_v_0", R.layout.item_home_recommend_v);
      sKeys.put("layout/view_home_clazz_0", R.layout.view_home_clazz);
      sKeys.put("layout/view_home_recommend_0", R.layout.view_home_recommend);
    }
  }
}
