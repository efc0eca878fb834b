package com.renratro.android.util.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Class to display toasts with a common message length. This is a singleton, so
 * to allow it to be unit tested the instance can be set to another instance of
 * Toaster. See {@link #setToaster(Toaster)}, but try to make sure you reset the
 * Toaster back to a new instance after you are done.
 */
public class Toaster {
    /**
     * The int-resource overloads and the default-length String overload route through this
     * instance.
     */
    private static Toaster instance = new Toaster(); // enabling easier testing

    /**
     * Protected so that a subclass can be passed to setToaster.
     */
    protected Toaster() {
    }

    /**
     * This method can be called to set the toaster delegate (used in testing).
     * This should happen in an @Before method.
     */
    public static void setToaster(Toaster toast) {
        instance = toast;
    }

    /**
     * Show a toast message.
     * @param context context to display in
     * @param msg text to display in toast
     */
    public static void showToast(Context context, String msg) {
        // LENGTH_LONG is the common length for the overloads that take none.
        instance.show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Show a toast message.
     * @param context context to display in
     * @param msg msg resource id to display in toast
     */
    public static void showToast(Context context, int msg) {
        // The id must be a string resource of this context, or getString throws.
        String text = context.getString(msg);
        instance.show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Show a toast message.
     * @param context context to display in
     * @param msg msg resource id to display in toast
     * @param length toast length
     */
    public static void showToast(Context context, int msg, int length) {
        String text = context.getString(msg);
        instance.show(context, text, length);
    }

    /** Show the toast */
    public static void showToast(Context context, String msg, int length) {
        // This overload shows the toast directly rather than through the instance. The other
        // overloads end up here via show.
        Toast.makeText(context, msg, length).show();
    }

    protected void show(Context context, String msg, int length) {
        Toaster.showToast(context, msg, length);
    }
}
