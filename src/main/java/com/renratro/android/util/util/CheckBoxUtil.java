/*
 * Wires a checkbox so that each change of its checked state switches up to three password fields
 * between visible plain text and masked input. The listener is attached once by
 * showpwdCheckBoxHandler and then runs on every toggle. Fields passed as null are skipped, so
 * screens with only one or two password fields can use the same handler.
 */
package com.renratro.android.util.util;

import android.text.InputType;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class CheckBoxUtil {

    /**
     * Replaces any earlier checked-change listener on the box. Nothing is applied at setup, so
     * each field keeps its current input type until the first toggle.
     */
    public static void showpwdCheckBoxHandler(final CheckBox showPwdCb, final EditText pwdField,
                                              final EditText confirmPwdField, final EditText existingPwdField) {
        showPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Reads the box's own state rather than the isChecked argument; both hold the same
                // value inside this callback.
                if (showPwdCb.isChecked()) {
                    if (pwdField != null) {
                        pwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // After the type change, moves the cursor to the end of the existing text
                        // so typing continues where it left off.
                        pwdField.setSelection(pwdField.getText().length());
                    }

                    if (confirmPwdField != null) {
                        confirmPwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        confirmPwdField.setSelection(confirmPwdField.getText().length());
                    }
                    if (existingPwdField != null) {
                        existingPwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        existingPwdField.setSelection(existingPwdField.getText().length());
                    }

                } else {
                    if (pwdField != null) {
                        pwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        pwdField.setSelection(pwdField.getText().length());
                    }
                    if (confirmPwdField != null) {
                        confirmPwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        confirmPwdField.setSelection(confirmPwdField.getText().length());
                    }
                    if (existingPwdField != null) {
                        existingPwdField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        existingPwdField.setSelection(existingPwdField.getText().length());
                    }
                }
            }
        });
    }
}
