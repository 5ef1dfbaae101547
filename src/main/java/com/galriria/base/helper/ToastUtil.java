/*
 * Shows centered toasts built from a text layout or a supplied view, using one static Context.
 * init must run before any show method and clear drops that Context. The text variants fill the
 * layout with a string resource or any object's text, optionally with an icon above it, then share
 * displayToast with the view variants.
 */
package com.galriria.base.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galriria.base.R;

public class ToastUtil {
    /**
     * Shared by every toast; null after clear or before init.
     */
    private static Context context;

    public static void init(Context context) {
        ToastUtil.context = context;
    }

    public static void clear() {
        context = null;
    }

    public static void showShort(Object message) {
        showCustom(message, 0, Toast.LENGTH_SHORT);
    }

    public static void showLong(Object message) {
        showCustom(message, 0, Toast.LENGTH_LONG);
    }

    public static void showShortWithIcon(Object message, int icon) {
        showCustom(message, icon, Toast.LENGTH_SHORT);
    }

    public static void showLongWithIcon(Object message, int icon) {
        showCustom(message, icon, Toast.LENGTH_LONG);
    }

    public static void showShortView(View custom) {
        displayToast(custom, Toast.LENGTH_SHORT);
    }

    public static void showLongView(View custom) {
        displayToast(custom, Toast.LENGTH_LONG);
    }

    @SuppressLint("InflateParams")
    private static void showCustom(Object message, int icon, int duration) {
        // A null message or negative icon id shows nothing.
        if (message == null || icon < 0)
            return;

        TextView view = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.xlxl__toast, null);

        // An Integer is treated as a string resource id, any other object is shown through
        // toString.
        if (message instanceof Integer)
            view.setText((Integer) message);
        else
            view.setText(message.toString());

        // An icon id of 0 sets no drawable; any other id is drawn above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);

        displayToast(view, duration);
    }

    private static void displayToast(View custom, int duration) {
        Toast toast = new Toast(context);

        toast.setView(custom);
        toast.setDuration(duration);
        // Centers the toast with no offset, replacing the default bottom placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
