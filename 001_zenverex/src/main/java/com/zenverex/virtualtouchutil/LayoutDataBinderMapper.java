/*
 * Maps this module's layouts to their data-binding classes. A layout resource id is first turned
 * into a small local number through LAYOUT_ID_MAP. The switch in getDataBinder then checks the
 * root view's tag against the one expected tag for that layout and builds the matching binding.
 * getLayoutId goes the other way, from tag string to resource id, and convertBrIdToString turns
 * binding variable ids into names. Layouts this module does not know return null or 0, so the
 * mappers listed by collectDependencies can handle them.
 */
package com.zenverex.virtualtouchutil;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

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
import com.zenverex.virtualtouchutil.databinding.LoginBinding;
import com.zenverex.virtualtouchutil.databinding.InstallBinding;
import com.zenverex.virtualtouchutil.databinding.DeviceTypeBindingImpl;
import com.zenverex.virtualtouchutil.databinding.FragHomeMineBindingImpl;
import com.zenverex.virtualtouchutil.databinding.PlayFragmentBinding;
import com.zenverex.virtualtouchutil.databinding.FragmentHomeSearchBindingImpl;
import com.zenverex.virtualtouchutil.databinding.FragmentHomeShopBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each supported layout is listed in four places: a LAYOUT_ constant, LAYOUT_ID_MAP, a switch case
 * and LayoutIdHolder. Adding or renaming a layout needs all four kept in step.
 */
public class LayoutDataBinderMapper extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and the
   * callers treat 0 as "not a layout of this module". A constant of 0 would make its layout
   * invisible.
   */
  private static final int LAYOUT_ACTIVITY_ACCOUNT = 1;
  private static final int LAYOUT_ACTIVITY_CHOOSE_START = 2;
  private static final int LAYOUT_ACTIVITY_DEVICE_LIST = 3;
  private static final int LAYOUT_ACTIVITY_EDIT_NAME = 4;
  private static final int LAYOUT_ACTIVITY_EDIT_PHONE = 5;
  private static final int LAYOUT_ACTIVITY_EDIT_PSW = 6;
  private static final int LAYOUT_ACTIVITY_LOGIN2 = 7;
  private static final int LAYOUT_ACTIVITY_SETTINGS2 = 8;
  private static final int LAYOUT_FRAG_HOME_GUIDE = 9;
  private static final int LAYOUT_FRAG_HOME_MINE = 10;
  private static final int LAYOUT_FRAG_HOME_PLAY = 11;
  private static final int LAYOUT_FRAG_HOME_SEARCH = 12;
  private static final int LAYOUT_FRAG_HOME_SHOP = 13;
  private static final int LAYOUT_ITEM_DEVICE_TYPE = 14;
  private static final int LAYOUT_ITEM_HOME_CLAZZ_CATEGORY = 15;
  private static final int LAYOUT_ITEM_HOME_CLAZZ_TAG = 16;
  private static final int LAYOUT_ITEM_HOME_PLAY_FIRMWARE = 17;
  private static final int LAYOUT_ITEM_HOME_PLAY_GAME = 18;
  private static final int LAYOUT_ITEM_HOME_PLAY_GAME_CONFIG = 19;
  private static final int LAYOUT_ITEM_HOME_RECOMMEND_H = 20;
  private static final int LAYOUT_ITEM_HOME_RECOMMEND_V = 21;
  private static final int LAYOUT_VIEW_HOME_CLAZZ = 22;
  private static final int LAYOUT_VIEW_HOME_RECOMMEND = 23;
  /**
   * The initial capacity of 23 matches the 23 layouts put into it below.
   */
  private static final SparseIntArray LAYOUT_ID_MAP = new SparseIntArray(23);

  static {
    // Keys are R.layout resource ids and values are the local numbers used by the switch in
    // getDataBinder.
    LAYOUT_ID_MAP.put(R.layout.activity_account, LAYOUT_ACTIVITY_ACCOUNT);
    LAYOUT_ID_MAP.put(R.layout.activity_choose_start, LAYOUT_ACTIVITY_CHOOSE_START);
    LAYOUT_ID_MAP.put(R.layout.activity_device_list, LAYOUT_ACTIVITY_DEVICE_LIST);
    LAYOUT_ID_MAP.put(R.layout.activity_edit_name, LAYOUT_ACTIVITY_EDIT_NAME);
    LAYOUT_ID_MAP.put(R.layout.activity_edit_phone, LAYOUT_ACTIVITY_EDIT_PHONE);
    LAYOUT_ID_MAP.put(R.layout.activity_edit_psw, LAYOUT_ACTIVITY_EDIT_PSW);
    LAYOUT_ID_MAP.put(R.layout.activity_login2, LAYOUT_ACTIVITY_LOGIN2);
    LAYOUT_ID_MAP.put(R.layout.activity_settings2, LAYOUT_ACTIVITY_SETTINGS2);
    LAYOUT_ID_MAP.put(R.layout.frag_home_guide, LAYOUT_FRAG_HOME_GUIDE);
    LAYOUT_ID_MAP.put(R.layout.frag_home_mine, LAYOUT_FRAG_HOME_MINE);
    LAYOUT_ID_MAP.put(R.layout.frag_home_play, LAYOUT_FRAG_HOME_PLAY);
    LAYOUT_ID_MAP.put(R.layout.frag_home_search, LAYOUT_FRAG_HOME_SEARCH);
    LAYOUT_ID_MAP.put(R.layout.frag_home_shop, LAYOUT_FRAG_HOME_SHOP);
    LAYOUT_ID_MAP.put(R.layout.item_device_type, LAYOUT_ITEM_DEVICE_TYPE);
    LAYOUT_ID_MAP.put(R.layout.item_home_clazz_category, LAYOUT_ITEM_HOME_CLAZZ_CATEGORY);
    LAYOUT_ID_MAP.put(R.layout.item_home_clazz_tag, LAYOUT_ITEM_HOME_CLAZZ_TAG);
    LAYOUT_ID_MAP.put(R.layout.item_home_play_firmware, LAYOUT_ITEM_HOME_PLAY_FIRMWARE);
    LAYOUT_ID_MAP.put(R.layout.item_home_play_game, LAYOUT_ITEM_HOME_PLAY_GAME);
    LAYOUT_ID_MAP.put(R.layout.item_home_play_game_config, LAYOUT_ITEM_HOME_PLAY_GAME_CONFIG);
    LAYOUT_ID_MAP.put(R.layout.item_home_recommend_h, LAYOUT_ITEM_HOME_RECOMMEND_H);
    LAYOUT_ID_MAP.put(R.layout.item_home_recommend_v, LAYOUT_ITEM_HOME_RECOMMEND_V);
    LAYOUT_ID_MAP.put(R.layout.view_home_clazz, LAYOUT_VIEW_HOME_CLAZZ);
    LAYOUT_ID_MAP.put(R.layout.view_home_recommend, LAYOUT_VIEW_HOME_RECOMMEND);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, which skips the whole block and ends in the final return
    // of null.
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Every supported layout needs its root view tagged, because the tag is what picks and
      // checks the binding; an untagged root throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name wrapped as "layout/<name>_0". Any other
      // tag throws IllegalArgumentException naming the layout and the tag received. Example:
      // layout frag_home_play with tag "layout/frag_home_play_0" returns a new
      // PlayFragmentBinding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITY_ACCOUNT: {
          if("layout/activity_account_0".equals(tag)) {
            // Binding class names do not always follow the layout name (activity_account gives
            // AccountInfoBinding), so the binding for a layout has to be looked up here rather
            // than inferred from its name.
            return new com.zenverex.virtualtouchutil.databinding.AccountInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITY_CHOOSE_START: {
          if("layout/activity_choose_start_0".equals(tag)) {
            return new com.zenverex.virtualtouchutil.databinding.StartPageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_start is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITY_DEVICE_LIST: {
          if("layout/activity_device_list_0".equals(tag)) {
            return new com.zenverex.virtualtouchutil.databinding.DeviceListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITY_EDIT_NAME: {
          if("layout/activity_edit_name_0".equals(tag)) {
            return new com.zenverex.virtualtouchutil.databinding.EditNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_name is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITY_EDIT_PHONE: {
          if("layout/activity_edit_phone_0".equals(tag)) {
            return new com.zenverex.virtualtouchutil.databinding.EditPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITY_EDIT_PSW: {
          if("layout/activity_edit_psw_0".equals(tag)) {
            // activity_edit_psw is bound by AccountActivityBindingImpl, not by a class named after
            // the layout.
            return new com.zenverex.virtualtouchutil.databinding.AccountActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_psw is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITY_LOGIN2: {
          if("layout/activity_login2_0".equals(tag)) {
            return new LoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITY_SETTINGS2: {
          if("layout/activity_settings2_0".equals(tag)) {
            return new InstallBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAG_HOME_GUIDE: {
          if("layout/frag_home_guide_0".equals(tag)) {
            // frag_home_guide is bound by DeviceTypeBindingImpl.
            return new DeviceTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAG_HOME_MINE: {
          if("layout/frag_home_mine_0".equals(tag)) {
            return new FragHomeMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAG_HOME_PLAY: {
          if("layout/frag_home_play_0".equals(tag)) {
            return new PlayFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAG_HOME_SEARCH: {
          if("layout/frag_home_search_0".equals(tag)) {
            return new FragmentHomeSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_search is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAG_HOME_SHOP: {
          if("layout/frag_home_shop_0".equals(tag)) {
            return new FragmentHomeShopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_shop is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_DEVICE_TYPE: {
          if("layout/item_device_type_0".equals(tag)) {
            return new ItemDeviceTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_HOME_CLAZZ_CATEGORY: {
          if("layout/item_home_clazz_category_0".equals(tag)) {
            return new ItemHomeClazzCategoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_clazz_category is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_HOME_CLAZZ_TAG: {
          if("layout/item_home_clazz_tag_0".equals(tag)) {
            return new ItemHomeClazzTagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_clazz_tag is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_HOME_PLAY_FIRMWARE: {
          if("layout/item_home_play_firmware_0".equals(tag)) {
            return new ItemHomePlayFirmwareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_play_firmware is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_HOME_PLAY_GAME: {
          if("layout/item_home_play_game_0".equals(tag)) {
            return new ItemHomePlayGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_play_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_HOME_PLAY_GAME_CONFIG: {
          if("layout/item_home_play_game_config_0".equals(tag)) {
            return new ItemHomePlayGameConfigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_play_game_config is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_HOME_RECOMMEND_H: {
          if("layout/item_home_recommend_h_0".equals(tag)) {
            return new ItemHomeRecommendHBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_recommend_h is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEM_HOME_RECOMMEND_V: {
          if("layout/item_home_recommend_v_0".equals(tag)) {
            return new ItemHomeRecommendVBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_recommend_v is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEW_HOME_CLAZZ: {
          if("layout/view_home_clazz_0".equals(tag)) {
            return new ScrollRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_home_clazz is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEW_HOME_RECOMMEND: {
          if("layout/view_home_recommend_0".equals(tag)) {
            return new SwipeRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_home_recommend is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts outside LAYOUT_ID_MAP, since every known case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_ID_MAP.get(layoutId);
    // For a known layout this only checks that the first root view is tagged. No case builds a
    // binding from several root views, so a tagged known layout still ends in null.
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
    // A null tag gives 0, the same result as a tag that is not listed.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/frag_home_shop_0" gives R.layout.frag_home_shop, while any unlisted tag
    // gives a null entry and so 0.
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int code) {
    // SparseArray.get returns null for a code with no entry. Example: 5 gives "connect" and 13
    // gives null.
    return BindingNameHolder.bindingNames.get(code);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four library mappers added. These are asked about layouts and
    // ids that this mapper answers with null or 0.
    List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(4);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.zenverex.gwlibrary.DataBinderMapperImpl());
    mappers.add(new com.zenverex.ota.DataBinderMapperImpl());
    mappers.add(new com.zenverex.virtualtouchutil1.DataBinderMapperImpl());
    return mappers;
  }

  /**
   * Nested holder classes are loaded only on first use, so these maps are filled the first time
   * getLayoutId or convertBrIdToString runs, not when the mapper is created.
   */
  private static class LayoutIdHolder {
    /**
     * Holds the reverse of LAYOUT_ID_MAP's tag check: each "layout/<name>_0" tag maps to its
     * R.layout id, with the same 23 entries.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(23);
    static {
      layoutIds.put("layout/activity_account_0", R.layout.activity_account);
      layoutIds.put("layout/activity_choose_start_0", R.layout.activity_choose_start);
      layoutIds.put("layout/activity_device_list_0", R.layout.activity_device_list);
      layoutIds.put("layout/activity_edit_name_0", R.layout.activity_edit_name);
      layoutIds.put("layout/activity_edit_phone_0", R.layout.activity_edit_phone);
      layoutIds.put("layout/activity_edit_psw_0", R.layout.activity_edit_psw);
      layoutIds.put("layout/activity_login2_0", R.layout.activity_login2);
      layoutIds.put("layout/activity_settings2_0", R.layout.activity_settings2);
      layoutIds.put("layout/frag_home_guide_0", R.layout.frag_home_guide);
      layoutIds.put("layout/frag_home_mine_0", R.layout.frag_home_mine);
      layoutIds.put("layout/frag_home_play_0", R.layout.frag_home_play);
      layoutIds.put("layout/frag_home_search_0", R.layout.frag_home_search);
      layoutIds.put("layout/frag_home_shop_0", R.layout.frag_home_shop);
      layoutIds.put("layout/item_device_type_0", R.layout.item_device_type);
      layoutIds.put("layout/item_home_clazz_category_0", R.layout.item_home_clazz_category);
      layoutIds.put("layout/item_home_clazz_tag_0", R.layout.item_home_clazz_tag);
      layoutIds.put("layout/item_home_play_firmware_0", R.layout.item_home_play_firmware);
      layoutIds.put("layout/item_home_play_game_0", R.layout.item_home_play_game);
      layoutIds.put("layout/item_home_play_game_config_0", R.layout.item_home_play_game_config);
      layoutIds.put("layout/item_home_recommend_h_0", R.layout.item_home_recommend_h);
      layoutIds.put("layout/item_home_recommend_v_0", R.layout.item_home_recommend_v);
      layoutIds.put("layout/view_home_clazz_0", R.layout.view_home_clazz);
      layoutIds.put("layout/view_home_recommend_0", R.layout.view_home_recommend);
    }
  }
  private static class BindingNameHolder {
    /**
     * Created with room for 14 entries but filled with 13, ids 0 through 12.
     */
    static final SparseArray<String> bindingNames = new SparseArray<String>(14);
    static {
      // Id 0 is "_all", and every other id from 1 to 12 names one binding variable.
      bindingNames.put(0, "_all");
      bindingNames.put(1, "obj");
      bindingNames.put(2, "viewModel");
      bindingNames.put(3, "adapter");
      bindingNames.put(4, "data");
      bindingNames.put(5, "connect");
      bindingNames.put(6, "hadapter");
      bindingNames.put(7, "layoutManager");
      bindingNames.put(8, "tagAdapter");
      bindingNames.put(9, "gameConfigAdapter");
      bindingNames.put(10, "cateGoryAdapter");
      bindingNames.put(11, "gameAdapter");
      bindingNames.put(12, "firmwareAdapter");
    }
  }
}
