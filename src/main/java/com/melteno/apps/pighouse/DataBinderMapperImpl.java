/*
 * Maps layout resource ids and layout tags to the data binding classes for ten layouts.
 * getDataBinder turns a resource id into a small internal number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string before it constructs the binding. getLayoutId runs the other way, from
 * tag string back to resource id through InnerLayoutIdLookup, and convertBrIdToString turns
 * binding ids into names through InnerBrLookup. collectDependencies lists the library's base
 * adapters mapper as its one dependency.
 */
package com.melteno.apps.pighouse;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melteno.apps.pighouse.databinding.ActivityMsgDetailBindingImpl;
import com.melteno.apps.pighouse.databinding.ActivityMsgSendBindingImpl;
import com.melteno.apps.pighouse.databinding.ActivityPrivateCameraBindingImpl;
import com.melteno.apps.pighouse.databinding.ActivityPrivateCameraManagerBindingImpl;
import com.melteno.apps.pighouse.databinding.ActivityPrivateCameraOathBindingImpl;
import com.melteno.apps.pighouse.databinding.ActivitySetVipBindingImpl;
import com.melteno.apps.pighouse.databinding.ActivitySettingBindingImpl;
import com.melteno.apps.pighouse.databinding.FragmentHomeBindingImpl;
import com.melteno.apps.pighouse.databinding.PopupConfirmBindingImpl;
import com.melteno.apps.pighouse.databinding.PopupWeatherBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean the id is not one of these layouts.
   */
  private static final int LAYOUT_ACTIVITYMSGDETAIL = 1;

  private static final int LAYOUT_ACTIVITYMSGSEND = 2;

  private static final int LAYOUT_ACTIVITYPRIVATECAMERA = 3;

  private static final int LAYOUT_ACTIVITYPRIVATECAMERAMANAGER = 4;

  private static final int LAYOUT_ACTIVITYPRIVATECAMERAOATH = 5;

  private static final int LAYOUT_ACTIVITYSETVIP = 6;

  private static final int LAYOUT_ACTIVITYSETTING = 7;

  private static final int LAYOUT_FRAGMENTHOME = 8;

  private static final int LAYOUT_POPUPCONFIRM = 9;

  private static final int LAYOUT_POPUPWEATHER = 10;

  /**
   * Sized for the ten entries put in the static block below; the capacity is only an initial size.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_msg_detail, LAYOUT_ACTIVITYMSGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_msg_send, LAYOUT_ACTIVITYMSGSEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_private_camera, LAYOUT_ACTIVITYPRIVATECAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_private_camera_manager, LAYOUT_ACTIVITYPRIVATECAMERAMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_private_camera_oath, LAYOUT_ACTIVITYPRIVATECAMERAOATH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_vip, LAYOUT_ACTIVITYSETVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_confirm, LAYOUT_POPUPCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_weather, LAYOUT_POPUPWEATHER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.popup_confirm maps to 9; an unknown resource id gives 0, skips the switch
    // and ends at the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A view without a tag cannot be checked, so it is rejected with a RuntimeException instead
      // of a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMSGDETAIL: {
          // The tag must equal this exact string; any other tag on a known layout id throws
          // IllegalArgumentException, and each case below follows the same rule.
          if ("layout/activity_msg_detail_0".equals(tag)) {
            return new ActivityMsgDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_msg_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMSGSEND: {
          if ("layout/activity_msg_send_0".equals(tag)) {
            return new ActivityMsgSendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_msg_send is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVATECAMERA: {
          if ("layout/activity_private_camera_0".equals(tag)) {
            return new ActivityPrivateCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVATECAMERAMANAGER: {
          if ("layout/activity_private_camera_manager_0".equals(tag)) {
            return new ActivityPrivateCameraManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_camera_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVATECAMERAOATH: {
          if ("layout/activity_private_camera_oath_0".equals(tag)) {
            return new ActivityPrivateCameraOathBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_private_camera_oath is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETVIP: {
          if ("layout/activity_set_vip_0".equals(tag)) {
            return new ActivitySetVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_vip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPCONFIRM: {
          if ("layout/popup_confirm_0".equals(tag)) {
            return new PopupConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPWEATHER: {
          if ("layout/popup_weather_0".equals(tag)) {
            return new PopupWeatherBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_weather is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are not in the lookup; a known id either returns a binding
    // or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null without consulting the lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for known layouts; when nothing throws,
      // this method returns null for every layout in this mapper.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, in line with the rule that 0 means
    // missing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null check; for example "layout/popup_weather_0" gives
    // R.layout.popup_weather, and any other string gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, giving "_all"; SparseArray.get returns null for every other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new list holding one new mapper is built on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder, its map is built on the first use of this class rather than when the
   * mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Tag strings here must match those tested in getDataBinder, and each resource id must also be
     * in INTERNAL_LAYOUT_ID_LOOKUP, so that a tag leads back to a binding.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_msg_detail_0", R.layout.activity_msg_detail);
      sKeys.put("layout/activity_msg_send_0", R.layout.activity_msg_send);
      sKeys.put("layout/activity_private_camera_0", R.layout.activity_private_camera);
      sKeys.put("layout/activity_private_camera_manager_0", R.layout.activity_private_camera_manager);
      sKeys.put("layout/activity_private_camera_oath_0", R.layout.activity_private_camera_oath);
      sKeys.put("layout/activity_set_vip_0", R.layout.activity_set_vip);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/popup_confirm_0", R.layout.popup_confirm);
      sKeys.put("layout/popup_weather_0", R.layout.popup_weather);
    }
  }
}
