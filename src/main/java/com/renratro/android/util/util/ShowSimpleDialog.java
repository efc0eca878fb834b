package com.renratro.android.util.util;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Convenience wrappers over ShowErrorDialog. All of them show no icon, report field number 1,
 * require no visible activity and register no PostDialogCallback, which clears any callback left
 * by an earlier dialog. Resource-id arguments go through Context.getString, which throws
 * Resources.NotFoundException for an unknown id.
 */
public class ShowSimpleDialog {

    /**
     * Display a dialog with a right button only.
     * 
     * @param context activity's or receiver's context
     * @param title dialog title message
     * @param message dialog warning message
     * @param right_btn_txt dialog button message
     */
    public static void showDialog(Context context, int title, int message, int right_btn_txt) {
        final String dialogTitle = context.getString(title);
        final String dialogMessage = context.getString(message);
        final String rightButtonMessage = context.getString(right_btn_txt);

        ShowErrorDialog.showDialog(context, -1, dialogTitle, dialogMessage, rightButtonMessage, null, 1);

    }

    /**
     * Display a dialog with a title on its top.
     * 
     * @param context activity's or receiver's context
     * @param title dialog title message
     * @param message dialog warning message
     * @param right_btn_txt dialog button message
     */
    public static void showDialog(Context context, int title, String message, int right_btn_txt) {
        final String dialogTitle = context.getString(title);
        final String rightButtonMessage = context.getString(right_btn_txt);

        ShowErrorDialog.showDialog(context, -1, dialogTitle, message, rightButtonMessage, null, 1);
    }

    /**
     * Display a dialog with a right button only.
     * 
     * @param context activity's or receiver's context
     * @param title dialog title message
     * @param message dialog warning message
     * @param right_btn_txt dialog button message
     */
    public static void showDialog(Context context, String title, String message, String right_btn_txt) {
        ShowErrorDialog.showDialog(context, -1, title, message, right_btn_txt, null, 1);
    }

    /**
     * The given listener replaces the default dismissing listener, so any work on click is up to
     * the caller.
     */
    public static void showDialog(Context context, int title, int message, int right_btn_txt, DialogInterface.OnClickListener onClickListener) {
        final String dialogTitle = context.getString(title);
        final String dialogMessage = context.getString(message);
        final String rightButtonMessage = context.getString(right_btn_txt);
        ShowErrorDialog showErrorDialog = new ShowErrorDialog(context);
        showErrorDialog.setRightButton(onClickListener, null);
        showErrorDialog.showDialog(-1, dialogTitle, dialogMessage, rightButtonMessage, null, null, 1);
    }

    /**
     * Display a dialog with right and left buttons.
     * 
     * @param context activity's or receiver's context
     * @param title dialog title message
     * @param message dialog warning message
     * @param right_btn_txt dialog button message
     * @param right_button_click_listener dialog right button listener when clicked
     * @param left_button_click_listener dialog left button listener when clicked
     */
    public static void showDialog(Context context, int title, int message, int right_btn_txt, int left_btn_txt,
            DialogInterface.OnClickListener right_button_click_listener, DialogInterface.OnClickListener left_button_click_listener) {
        final String dialogTitle = context.getString(title);
        final String dialogMessage = context.getString(message);
        final String rightButtonMessage = context.getString(right_btn_txt);
        final String leftButtonMessage = context.getString(left_btn_txt);

        // The right label and listener form the negative button, the left ones the positive
        // button; a null listener leaves its button out.
        ShowErrorDialog showErrorDialog = new ShowErrorDialog(context);
        showErrorDialog.setLeftButton(left_button_click_listener);
        showErrorDialog.setRightButton(right_button_click_listener, null);
        showErrorDialog.showDialog(-1, dialogTitle, dialogMessage, rightButtonMessage, leftButtonMessage, null, 1);
    }

    public static void showDialog(Context context, int title, String message, int right_btn_txt, DialogInterface.OnClickListener onClickListener) {
        final String dialogTitle = context.getString(title);
        final String rightButtonMessage = context.getString(right_btn_txt);
        ShowErrorDialog showErrorDialog = new ShowErrorDialog(context);
        showErrorDialog.setRightButton(onClickListener, null);
        showErrorDialog.showDialog(-1, dialogTitle, message, rightButtonMessage, null, null, 1);
    }
}
