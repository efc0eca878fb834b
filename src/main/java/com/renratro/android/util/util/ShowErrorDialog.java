package com.renratro.android.util.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Generically use to display errors for a given context.
 * 
 * @see AlertDialog
 * 
 */
public class ShowErrorDialog {
    /**
     * Each instance builds and tracks at most one AlertDialog at a time; showing again first
     * dismisses the previous one through cleanUp().
     */
    private final Logger logger = LoggerFactory.getLogger(ShowErrorDialog.class);

    /**
     * Held weakly so this helper does not keep an Activity reachable; getContext() returns null
     * once the context has been garbage-collected.
     */
    private final WeakReference<Context> context;

    protected AlertDialog alertDialog;

    protected DialogInterface.OnClickListener leftButtonClickListener;

    protected DialogInterface.OnClickListener rightButtonClickListener;

    private String title;

    private String message;

    /**
     * When non-null, showDialog displays only if this class is the top activity of the most recent
     * task; null shows unconditionally.
     */
    private final Class<?> requiredVisibleActivity;

    /**
     * Static and shared by every instance: the latest showDialog call sets it, and the dismiss
     * listener hands it to the callback.
     */
    public static int whichField = 1;

    /**
     * Static like whichField, so each setRightButton call replaces the callback for all dialogs,
     * not just this one.
     */
    protected static PostDialogCallback callBack;

    /**
     * Creates a new view dialog on the given context.
     * 
     * @param context context
     * @param requiredVisibleActivity required visible activity
     */
    public ShowErrorDialog(Context context, Class<?> requiredVisibleActivity) {
        this.context = new WeakReference<Context>(context);
        this.requiredVisibleActivity = requiredVisibleActivity;
    }

    /**
     * Creates a new view dialog on the given context.
     * 
     * @param context context
     */
    public ShowErrorDialog(Context context) {
        this(context, null);
    }

    /**
     * Sets the right button click listener.
     * 
     * @param onClickListener onClickListener
     * @param callBack callBack
     */
    public final void setRightButton(DialogInterface.OnClickListener onClickListener, PostDialogCallback callBack) {
        this.rightButtonClickListener = onClickListener;
        ShowErrorDialog.callBack = callBack;
    }

    /**
     * Sets the right button click listener.
     * 
     * @param onClickListener onClickListener
     */
    public final void setRightButton(DialogInterface.OnClickListener onClickListener) {
        // Passing null clears any callback registered by an earlier dialog.
        setRightButton(onClickListener, null);
    }

    /**
     * Sets the left button click listener.
     * 
     * @param onClickListener onClickListener
     */
    public final void setLeftButton(DialogInterface.OnClickListener onClickListener) {
        this.leftButtonClickListener = onClickListener;
    }

    /**
     * Displays a static alert dialog.
     * 
     * @param context context
     * @param icon icon
     * @param title title
     * @param message message
     * @param button button
     * @param pdc pdc
     */
    public static boolean showDialog(Context context, int icon, int title, int message, int button,
            PostDialogCallback pdc, int fieldNum) {
        String dialogTitle = context.getString(title);
        String dialogMessage = context.getString(message);
        String dialogButton = context.getString(button);

        return showDialog(context, icon, dialogTitle, dialogMessage, dialogButton, pdc, fieldNum);
    }

    /**
     * Displays a static alert dialog.
     * 
     * @param context context
     * @param icon icon
     * @param title title
     * @param message message
     * @param button button
     * @param pdc pdc
     */
    public static boolean showDialog(Context context, int icon, int title, String message, int button,
            PostDialogCallback pdc, int fieldNum) {
        String dialogTitle = context.getString(title);
        String dialogButton = context.getString(button);

        return showDialog(context, icon, dialogTitle, message, dialogButton, pdc, fieldNum);
    }

    /**
     * A static alert dialog.
     * 
     * @param context context
     * @param icon icon
     * @param title title
     * @param message message
     * @param button button
     * @param pdc pdc
     */
    public static boolean showDialog(Context context, int icon, String title, String message, String button,
            PostDialogCallback pdc, int fieldNum) {
        // Throwaway instance with no required activity, so it shows whenever called; its only
        // button dismisses the dialog and then reports fieldNum to pdc.
        ShowErrorDialog showErrorDialog = new ShowErrorDialog(context);
        showErrorDialog.setRightButton(new DialogDismissOnClickListener(), pdc);
        return showErrorDialog.showDialog(icon, title, message, button, null, pdc, fieldNum);
    }

    /**
     * Displays an alert dialog.
     * 
     * @param icon icon
     * @param title title
     * @param message message
     * @param rightButton rightButton
     * @param leftButton leftButton
     */
    public boolean showDialog(int icon, String title, String message, String rightButton, String leftButton) {
        // Field number -1 is what any callback receives for dialogs shown through this overload.
        return showDialog(icon, title, message, rightButton, leftButton, null, -1);
    }

    /**
     * Displays an alert dialog with PostDialogCallback.
     * 
     * @param icon icon
     * @param title title
     * @param message message
     * @param rightButton rightButton
     * @param leftButton leftButton
     * @param pdc pdc
     */
    public boolean showDialog(int icon, String title, String message, String rightButton, String leftButton,
            PostDialogCallback pdc, int fieldNum) {
        boolean dialogShown = false;
        // Dismissing the previous dialog also fires its dismiss listener, which restores the
        // orientation saved when it was shown.
        cleanUp();
        // Set before the visibility check, so it changes even when nothing ends up shown.
        ShowErrorDialog.whichField = fieldNum;

        // if dialog is required to only be shown with an activity, validate if the activity is
        // visible first
        if (requiredVisibleActivity == null || isActivityVisible()) {
            this.title = title;
            this.message = message;

            Context context = getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            // -1 means no icon.
            if (icon != -1) {
                builder.setIcon(icon);
            }

            builder.setTitle(title == null ? "" : title);
            builder.setMessage(message);

            // A button appears only when both its label and its listener are set. The right button
            // is the negative one, the left the positive one.
            if (rightButtonClickListener != null && rightButton != null) {
                builder.setNegativeButton(rightButton, rightButtonClickListener);
            }

            if (leftButtonClickListener != null && leftButton != null) {
                builder.setPositiveButton(leftButton, leftButtonClickListener);
            }

            AlertDialog alertDialog = builder.create();
            // Back key and outside touches cannot close it; only a button or cleanUp() dismisses
            // it.
            alertDialog.setCancelable(false);

            try {
                alertDialog.show();
                // Rotation is locked only after show() succeeds, so a failed show leaves the
                // activity's orientation untouched. The field is assigned only on success, so
                // isShowing() and cleanUp() ignore a dialog whose window was never added.
                disableRotation(alertDialog);
                this.alertDialog = alertDialog;
                dialogShown = true;
            } catch (WindowManager.BadTokenException e) {
                logger.warn("Dialog was displayed with a Context that is no longer valid: " + context.getClass().getSimpleName(), e);
            }
        }

        return dialogShown;
    }

    /**
     * Cleans up the alert dialog.
     */
    public void cleanUp() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            // Title and message are reset only when a dialog existed.
            title = null;
            message = null;
            alertDialog = null;

        }
    }

    /**
     * Disable rotation of the AlertDialog while it is showing.
     * 
     * @param alertDialog
     */
    private void disableRotation(final AlertDialog alertDialog) {
        Context context = getContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity)getContext();
            // Captured before locking so dismissal restores whatever the activity had requested,
            // including unspecified. setOnDismissListener replaces any listener already set on
            // this dialog.
            final int requestedOrientation = activity.getRequestedOrientation();

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    activity.setRequestedOrientation(requestedOrientation);
                }
            });

            activity.setRequestedOrientation(getLockedOrientation(activity));
        }
    }

    /**
     * Returns the current orientation, locked.
     * 
     * @param activity The Activity that will be locked to the current orientation
     * @return A ActivityInfo.SCREEN_ORIENTATION_ value appropriate for the device's current orientation
     */
    @SuppressWarnings("deprecation")
    private int getLockedOrientation(Activity activity) {
        // Any orientation other than landscape, including undefined, locks to portrait. Below API
        // 9 the sensor variants do not exist, so the fixed one is used; from API 9 on, the sensor
        // variant still allows turning the device 180 degrees.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }

    /**
     * Returns current title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns current message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Determines if a dialog is showing.
     */
    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    /**
     * Changes the current dialog title.
     * 
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
        if (alertDialog != null) {
            alertDialog.setTitle(title);
        }
    }

    /**
     * Changes the current dialog message.
     * 
     * @param message message
     */
    public void setMessage(String message) {
        this.message = message;
        if (alertDialog != null) {
            alertDialog.setMessage(message);
        }
    }

    /**
     * Validates the required view is visible.
     */
    private boolean isActivityVisible() {
        ActivityManager am = (ActivityManager)getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified name of the top activity in the most recent running task.
        ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
        return requiredVisibleActivity.getName().equals(componentInfo.getClassName());
    }

    protected Context getContext() {
        return context.get();
    }

    private static final class DialogDismissOnClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            // if a callback method was passed in, execute it upon dismissing the dialog
            if (callBack != null) {
                // Reads the static fields at click time, so a dialog shown later may have replaced
                // both the callback and the field number.
                callBack.onOkPressed(whichField);
            }
        }
    }
}
