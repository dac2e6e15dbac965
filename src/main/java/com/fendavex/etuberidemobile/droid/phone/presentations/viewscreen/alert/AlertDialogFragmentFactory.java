/*
 * Chooses the AlertDialogFragment subclass for an alert's type. Error and warning share one class.
 * Maintenance uses a generic message dialog built from a drawable and two strings. Types without a
 * case throw IllegalArgumentException.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen.alert;

import android.content.Context;

import com.fendavex.etuberidemobile.droid.phone.R;
import com.fendavex.etuberidemobile.droid.phone.models.AlertData;

public final class AlertDialogFragmentFactory {

  private AlertDialogFragmentFactory() {
    // Throwing blocks instantiation even through reflection; the class only offers the static
    // factory.
    throw new RuntimeException();
  }

  public static AlertDialogFragment newInstance(Context context, AlertData alertData) {
    AlertDialogFragment fragment;
    switch (alertData.getAlertType()) {
      case AlertData.ALERT_TYPE_ERROR:
      case AlertData.ALERT_TYPE_WARNING:
        fragment = ErrorWarningAlertDialogFragment.newInstance(alertData);
        break;
      case AlertData.ALERT_TYPE_MAINTENANCE:
        fragment = MessageAlertDialogFragment.newInstance(R.drawable.ic_maintenance_large, context.getString(R.string.pop_title_maintenance), context.getString(R.string.pop_alert_msg_maintenance));
        break;
      case AlertData.ALERT_TYPE_RD_PROTECTION_RESET:
        fragment = RdProtectionAlertDialogFragment.newInstance();
        break;
      case AlertData.ALERT_TYPE_ADJUST:
        // No alert data is passed; the adjust dialog reads its state from its own view model.
        fragment = AdjustAlertDialogFragment.newInstance();
        break;
      default:
        throw new IllegalArgumentException();
    }
    return fragment;
  }
}
