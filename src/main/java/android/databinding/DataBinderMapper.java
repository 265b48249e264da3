/*
 * Maps Android layout resources to their generated data-binding classes and maps binding field ids
 * to names. getLayoutId turns a view tag of the form "layout/<name>_0" into the app's R.layout id.
 * getDataBinder takes such an id and binds a root view through the matching binding class's static
 * bind method. convertBrIdToString looks a numeric field id up by index in a fixed name table. All
 * lookups are stateless apart from that static table, so the methods can be called in any order.
 */
package android.databinding;

import android.view.View;

/**
 * Has no instance state; each instance behaves the same, so a caller can make one and reuse it.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;

  public DataBinderMapper() {
  }

  /**
   * Chooses the binding class by switching on the layout id and passes the view and component
   * straight to that class's bind. For example, the activity_main id yields
   * ActivityMainBinding.bind(view, bindingComponent).
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Each case covers one of the sixteen layouts that getLayoutId also recognises, so an id
    // produced from a known tag always reaches a bind call here.
    switch(layoutId) {
        case com.daldarix.driver.R.layout.activity_app_status:
          return com.daldarix.driver.databinding.ActivityAppStatusBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.activity_bank_account:
          return com.daldarix.driver.databinding.ActivityBankAccountBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.activity_main:
          return com.daldarix.driver.databinding.ActivityMainBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.activity_profile:
          return com.daldarix.driver.databinding.ActivityProfileBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.activity_recharge:
          return com.daldarix.driver.databinding.ActivityRechargeBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.activity_withdraw:
          return com.daldarix.driver.databinding.ActivityWithdrawBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.fragment_order_add:
          return com.daldarix.driver.databinding.FragmentOrderAddBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.fragment_order_completed:
          return com.daldarix.driver.databinding.FragmentOrderCompletedBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.fragment_order_serving:
          return com.daldarix.driver.databinding.FragmentOrderServingBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.fragment_order_working:
          return com.daldarix.driver.databinding.FragmentOrderWorkingBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.item_location_select:
          return com.daldarix.driver.databinding.ItemLocationSelectBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.item_recharging_record:
          return com.daldarix.driver.databinding.ItemRechargingRecordBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.item_reward_and_punishment:
          return com.daldarix.driver.databinding.ItemRewardAndPunishmentBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.item_waiting_order:
          return com.daldarix.driver.databinding.ItemWaitingOrderBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.item_withdraw_records:
          return com.daldarix.driver.databinding.ItemWithdrawRecordsBinding.bind(view, bindingComponent);
        case com.daldarix.driver.R.layout.list_item_order:
          return com.daldarix.driver.databinding.ListItemOrderBinding.bind(view, bindingComponent);
    }
    // Any id not listed, including the 0 that getLayoutId returns for an unknown tag, produces
    // null rather than an exception, so callers must check for null.
    return null;
  }

  /**
   * Returns null for every layout id and view array, so the multi-root form never yields a binding
   * from this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    return null;
  }

  /**
   * Resolves a tag in two steps: a switch on the tag's hash code, then an exact equals check.
   * Because distinct strings can share a hash, the equals check keeps a colliding but different
   * tag from being mapped.
   */
  int getLayoutId(String tag) {
    // A null tag is treated as an unknown tag and gives 0 without calling hashCode.
    if (tag == null) {
      return 0;
    }
    // String.hashCode depends only on the characters, so each case constant equals the hash of the
    // literal tested inside that case.
    final int code = tag.hashCode();
    switch(code) {
      case -2081861610: {
        // When the hash matches but the text differs, break leaves the switch and falls to the
        // final return of 0 instead of trying the other cases.
        if(tag.equals("layout/item_recharging_record_0")) {
          return com.daldarix.driver.R.layout.item_recharging_record;
        }
        break;
      }
      case -2067739293: {
        if(tag.equals("layout/activity_recharge_0")) {
          return com.daldarix.driver.R.layout.activity_recharge;
        }
        break;
      }
      case -2041459450: {
        if(tag.equals("layout/activity_withdraw_0")) {
          return com.daldarix.driver.R.layout.activity_withdraw;
        }
        break;
      }
      case -1925417417: {
        if(tag.equals("layout/fragment_order_add_0")) {
          return com.daldarix.driver.R.layout.fragment_order_add;
        }
        break;
      }
      case -1916301499: {
        if(tag.equals("layout/item_withdraw_records_0")) {
          return com.daldarix.driver.R.layout.item_withdraw_records;
        }
        break;
      }
      case -1035059531: {
        if(tag.equals("layout/item_reward_and_punishment_0")) {
          return com.daldarix.driver.R.layout.item_reward_and_punishment;
        }
        break;
      }
      case -917288785: {
        if(tag.equals("layout/list_item_order_0")) {
          return com.daldarix.driver.R.layout.list_item_order;
        }
        break;
      }
      case -852263600: {
        if(tag.equals("layout/item_location_select_0")) {
          return com.daldarix.driver.R.layout.item_location_select;
        }
        break;
      }
      case -185140126: {
        if(tag.equals("layout/fragment_order_serving_0")) {
          return com.daldarix.driver.R.layout.fragment_order_serving;
        }
        break;
      }
      case 55252902: {
        if(tag.equals("layout/activity_bank_account_0")) {
          return com.daldarix.driver.R.layout.activity_bank_account;
        }
        break;
      }
      case 187777441: {
        if(tag.equals("layout/fragment_order_completed_0")) {
          return com.daldarix.driver.R.layout.fragment_order_completed;
        }
        break;
      }
      case 366786799: {
        if(tag.equals("layout/activity_profile_0")) {
          return com.daldarix.driver.R.layout.activity_profile;
        }
        break;
      }
      case 423753077: {
        if(tag.equals("layout/activity_main_0")) {
          return com.daldarix.driver.R.layout.activity_main;
        }
        break;
      }
      case 442531212: {
        if(tag.equals("layout/activity_app_status_0")) {
          return com.daldarix.driver.R.layout.activity_app_status;
        }
        break;
      }
      case 1002666022: {
        if(tag.equals("layout/item_waiting_order_0")) {
          return com.daldarix.driver.R.layout.item_waiting_order;
        }
        break;
      }
      case 1108290119: {
        if(tag.equals("layout/fragment_order_working_0")) {
          return com.daldarix.driver.R.layout.fragment_order_working;
        }
        break;
      }
    }
    // 0 signals that no layout matched, for example for "layout/activity_main_1" or any tag
    // outside the sixteen listed.
    return 0;
  }

  /**
   * Uses the id directly as an array index. An id from 0 to 13 returns a name: 0 gives "_all" and
   * 13 gives "wallet". A negative id, or 14 and above, returns null.
   */
  String convertBrIdToString(int localId) {
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

    private static class InnerBrLookup {
        /**
         * Names are in alphabetical order after "_all", and each name's position is its numeric
         * id, so inserting or reordering entries changes which name every id maps to.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"amount"
            ,"background"
            ,"bankAccount"
            ,"bonusPenalty"
            ,"location"
            ,"order"
            ,"rechargingRecord"
            ,"record"
            ,"servingInfo"
            ,"status"
            ,"totalFeeVisible"
            ,"userInfo"
            ,"wallet"};
    }
}
