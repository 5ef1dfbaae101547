/*
 * Builds a confirm alert around a phone number and, when its action fires, starts a call intent
 * through the nested CallAction. CallUtil.call chooses between a direct call and the dialer by
 * checking CALL_PHONE at the moment the action runs, not when the alert is shown.
 */
package com.galriria.xmsj.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.galriria.base.ActionListener;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;

/**
 * Phone calls behind a confirm alert.
 */
public class CallUtil {

    /**
     * Shows label in an alert; its OK action calls phone.
     */
    public static void showCallConfirm(Activity activity, String phone, String label) {
        OverlayFragment.newAlertWithMessage(label)
                .usePositiveCancel()
                .setNegativeListener(new CallAction(activity, phone))
                .attachTo(activity.getFragmentManager());
    }

    /**
     * Offers to call the customer service number (string customer_service_phone).
     */
    public static void showCustomerServiceDialog(Activity activity) {
        String phone = activity.getString(R.string.customer_service_phone);
        // The number serves as both the alert text and the number dialled.
        showCallConfirm(activity, phone, phone);
    }

    /**
     * Calls directly when CALL_PHONE is granted, else opens the dialer with the number.
     */
    static void call(Activity activity, String phone) {
        boolean granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // ACTION_DIAL needs no permission and only fills the number into the dialer. ACTION_CALL
        // starts the call and is used only when the check above passed.
        Intent intent = new Intent(granted ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Holds the activity and number until the alert's action runs, then passes both to call.
     */
    static class CallAction implements ActionListener {
        final Activity activity;
        final String phone;

        CallAction(Activity activity, String phone) {
            this.activity = activity;
            this.phone = phone;
        }

        @Override
        public void onAction() {
            call(activity, phone);
        }
    }
}
