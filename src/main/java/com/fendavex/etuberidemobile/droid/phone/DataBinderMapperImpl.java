/*
 * Maps data-binding layout resources to their generated binding classes. A static table turns each
 * of the 14 R.layout ids into a small local constant. getDataBinder switches on that constant and
 * builds the matching binding only when the root view's tag equals the expected "layout/<name>_0"
 * string. getLayoutId goes from tag string back to R.layout id, and convertBrIdToString maps BR
 * ids to variable names. Unknown layouts yield null or 0, and collectDependencies lists the
 * library's base-adapters mapper as the one dependency.
 */
package com.fendavex.etuberidemobile.droid.phone;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendavex.etuberidemobile.droid.phone.databinding.ActivityMeasurementBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentDisplayLicenseBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentStravaLinkageBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentTeethNumberSettingBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.FragmentViewScreenBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemAccountCellBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemBleDeviceBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemButtonCellBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemOfflineMapCellBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemPlaceSuggestCellBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemRedTextCellBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemRightTextCellBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemStravaLinkageTitleCellBindingImpl;
import com.fendavex.etuberidemobile.droid.phone.databinding.ItemSwitchCellBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run from 1 to 14 and 0 is never used, because SparseIntArray.get returns 0 for a
   * missing key and getDataBinder treats 0 as "not one of ours".
   */
  private static final int LAYOUT_ACTIVITYMEASUREMENT = 1;

  private static final int LAYOUT_FRAGMENTDISPLAYLICENSE = 2;

  private static final int LAYOUT_FRAGMENTSTRAVALINKAGE = 3;

  private static final int LAYOUT_FRAGMENTTEETHNUMBERSETTING = 4;

  private static final int LAYOUT_FRAGMENTVIEWSCREEN = 5;

  private static final int LAYOUT_ITEMACCOUNTCELL = 6;

  private static final int LAYOUT_ITEMBLEDEVICE = 7;

  private static final int LAYOUT_ITEMBUTTONCELL = 8;

  private static final int LAYOUT_ITEMOFFLINEMAPCELL = 9;

  private static final int LAYOUT_ITEMPLACESUGGESTCELL = 10;

  private static final int LAYOUT_ITEMREDTEXTCELL = 11;

  private static final int LAYOUT_ITEMRIGHTTEXTCELL = 12;

  private static final int LAYOUT_ITEMSTRAVALINKAGETITLECELL = 13;

  /**
   * Fourteen local ids in all, matching the capacity given to both lookup tables.
   */
  private static final int LAYOUT_ITEMSWITCHCELL = 14;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the table is filled
   * once when the class loads.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_measurement, LAYOUT_ACTIVITYMEASUREMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_display_license, LAYOUT_FRAGMENTDISPLAYLICENSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_strava_linkage, LAYOUT_FRAGMENTSTRAVALINKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_teeth_number_setting, LAYOUT_FRAGMENTTEETHNUMBERSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_view_screen, LAYOUT_FRAGMENTVIEWSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_account_cell, LAYOUT_ITEMACCOUNTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ble_device, LAYOUT_ITEMBLEDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_button_cell, LAYOUT_ITEMBUTTONCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_offline_map_cell, LAYOUT_ITEMOFFLINEMAPCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_place_suggest_cell, LAYOUT_ITEMPLACESUGGESTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_red_text_cell, LAYOUT_ITEMREDTEXTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_right_text_cell, LAYOUT_ITEMRIGHTTEXTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_strava_linkage_title_cell, LAYOUT_ITEMSTRAVALINKAGETITLECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_switch_cell, LAYOUT_ITEMSWITCHCELL);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id absent from the table gives 0 here, so the method skips the switch and returns
    // null instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag tells which layout variant was inflated. Without a tag the binding
      // type can't be checked, so a known layout with an untagged view is an error, not a null
      // result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMEASUREMENT: {
          // Only the exact "_0" tag is accepted. For example, tag "layout/activity_measurement_0"
          // builds ActivityMeasurementBindingImpl, and any other tag throws
          // IllegalArgumentException with the received value.
          if("layout/activity_measurement_0".equals(tag)) {
            return new ActivityMeasurementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_measurement is invalid. Received: " + tag);
        }
        // Each remaining case follows the same pattern: one expected tag string, one binding
        // class, and an exception naming the layout when the tag differs.
        case  LAYOUT_FRAGMENTDISPLAYLICENSE: {
          if("layout/fragment_display_license_0".equals(tag)) {
            return new FragmentDisplayLicenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_display_license is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTRAVALINKAGE: {
          if("layout/fragment_strava_linkage_0".equals(tag)) {
            return new FragmentStravaLinkageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_strava_linkage is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEETHNUMBERSETTING: {
          if("layout/fragment_teeth_number_setting_0".equals(tag)) {
            return new FragmentTeethNumberSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_teeth_number_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIEWSCREEN: {
          if("layout/fragment_view_screen_0".equals(tag)) {
            return new FragmentViewScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_view_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMACCOUNTCELL: {
          if("layout/item_account_cell_0".equals(tag)) {
            return new ItemAccountCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_account_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBLEDEVICE: {
          if("layout/item_ble_device_0".equals(tag)) {
            return new ItemBleDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ble_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBUTTONCELL: {
          if("layout/item_button_cell_0".equals(tag)) {
            return new ItemButtonCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_button_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOFFLINEMAPCELL: {
          if("layout/item_offline_map_cell_0".equals(tag)) {
            return new ItemOfflineMapCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_offline_map_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLACESUGGESTCELL: {
          if("layout/item_place_suggest_cell_0".equals(tag)) {
            return new ItemPlaceSuggestCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_place_suggest_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMREDTEXTCELL: {
          if("layout/item_red_text_cell_0".equals(tag)) {
            return new ItemRedTextCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_red_text_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRIGHTTEXTCELL: {
          if("layout/item_right_text_cell_0".equals(tag)) {
            return new ItemRightTextCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_right_text_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTRAVALINKAGETITLECELL: {
          if("layout/item_strava_linkage_title_cell_0".equals(tag)) {
            return new ItemStravaLinkageTitleCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_strava_linkage_title_cell is invalid. Received: " + tag);
        }
        // Local id 14, the last entry; a layout added to the table also needs a case here, or its
        // lookup falls out of the switch and returns null.
        case  LAYOUT_ITEMSWITCHCELL: {
          if("layout/item_switch_cell_0".equals(tag)) {
            return new ItemSwitchCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_switch_cell is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts missing from the table, since each known layout either returns a
    // binding above or throws.
    return null;
  }

  /**
   * Variant for layouts inflated with several root views; no case builds a binding from a view
   * array, so the result is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. For a known layout it still throws when that tag is
      // missing, even though null is returned otherwise.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag short-circuits to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup here first loads that nested class and builds its map. An
    // unrecognised tag gives null from the HashMap, which is returned as 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0 and 1, so unknown BR ids come back as
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base-adapters mapper is the only dependency listed.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested so its table is built only when convertBrIdToString first runs, per Java
   * class-initialisation rules.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Keys must equal the BR constants: 0 is _all and 1 is vm.
      sKeys.put(0, "_all");
      sKeys.put(1, "vm");
    }
  }

  /**
   * Reverse direction of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string. Each key must equal the
   * tag getDataBinder checks for the same layout, or getLayoutId and getDataBinder would disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // Values are the same R.layout ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP, so a tag can
      // be followed through both tables.
      sKeys.put("layout/activity_measurement_0", com.fendavex.etuberidemobile.droid.phone.R.layout.activity_measurement);
      sKeys.put("layout/fragment_display_license_0", com.fendavex.etuberidemobile.droid.phone.R.layout.fragment_display_license);
      sKeys.put("layout/fragment_strava_linkage_0", com.fendavex.etuberidemobile.droid.phone.R.layout.fragment_strava_linkage);
      sKeys.put("layout/fragment_teeth_number_setting_0", com.fendavex.etuberidemobile.droid.phone.R.layout.fragment_teeth_number_setting);
      sKeys.put("layout/fragment_view_screen_0", com.fendavex.etuberidemobile.droid.phone.R.layout.fragment_view_screen);
      sKeys.put("layout/item_account_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_account_cell);
      sKeys.put("layout/item_ble_device_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_ble_device);
      sKeys.put("layout/item_button_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_button_cell);
      sKeys.put("layout/item_offline_map_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_offline_map_cell);
      sKeys.put("layout/item_place_suggest_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_place_suggest_cell);
      sKeys.put("layout/item_red_text_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_red_text_cell);
      sKeys.put("layout/item_right_text_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_right_text_cell);
      sKeys.put("layout/item_strava_linkage_title_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_strava_linkage_title_cell);
      // Worked path: "layout/item_switch_cell_0" gives R.layout.item_switch_cell, which
      // INTERNAL_LAYOUT_ID_LOOKUP turns into local id 14, and that builds
      // ItemSwitchCellBindingImpl.
      sKeys.put("layout/item_switch_cell_0", com.fendavex.etuberidemobile.droid.phone.R.layout.item_switch_cell);
    }
  }
}
