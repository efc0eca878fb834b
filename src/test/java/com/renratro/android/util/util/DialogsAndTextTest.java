/*
 * Shows ShowErrorDialog and ShowSimpleDialog on a Robolectric activity, then reads their texts and
 * clicks their buttons through the shadow of the latest alert dialog. It also checks Toaster with
 * the default and with a replaced instance, TextViewUtil spans, and CheckBoxUtil's password
 * toggle. Button clicks post their work, so the tests idle the main looper before checking
 * callbacks. The calls list gathers what the callbacks receive.
 */
package com.renratro.android.util.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.util.R;
import com.renratro.android.util.widget.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22 and 23: dialogs, toasts and text styling. */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndTextTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up activity and an
     * empty calls list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> calls = new ArrayList<Object>();

    @Test
    public void errorDialogShowsAndReportsItsFieldOnOk() {
        // The 7 at the end is the request id that onOkPressed hands back.
        ShowErrorDialog.showDialog(activity, -1, "Sync failed", "Try again later", "OK", new PostDialogCallback() {
            @Override
            public void onOkPressed(int requestId) {
                calls.add(requestId);
            }
        }, 7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sync failed", shadowOf(dialog).getTitle().toString());
        assertEquals("Try again later", shadowOf(dialog).getMessage().toString());
        // The single OK button is the negative button.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // rotation is locked while the dialog shows and given back when it goes
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's dismissal and callback are posted, so the looper runs them before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, calls.get(0));
        assertFalse(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void simpleDialogShowsResourceTextsAndCallsTheClickedButton() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(which);
            }
        };
        // The library's day-name strings serve as title, message, negative and positive texts, in
        // that order.
        ShowSimpleDialog.showDialog(activity, R.string.today, R.string.yesterday, R.string.monday, R.string.sunday, listener, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Today", shadowOf(dialog).getTitle().toString());
        assertEquals("Yesterday", shadowOf(dialog).getMessage().toString());
        assertEquals("Monday", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Sunday", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener gets the clicked button's id as which.
        assertEquals(DialogInterface.BUTTON_POSITIVE, calls.get(0));
    }

    @Test
    public void toasterShowsLongToastFromResource() {
        Toaster.showToast(activity, R.string.tomorrow);
        assertEquals("Tomorrow", ShadowToast.getTextOfLatestToast());
        // A resource id shows as a long toast.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void toasterSetForTestingTakesTheToasts() {
        // setToaster replaces the shared instance; this show records the message and makes no real
        // toast.
        Toaster.setToaster(new Toaster() {
            @Override
            protected void show(Context context, String msg, int length) {
                calls.add(msg);
            }
        });
        try {
            Toaster.showToast(activity, "Saved");
            assertEquals(List.of("Saved"), calls);
            // No real toast was made, since the replaced show took the message.
            assertNull(ShadowToast.getLatestToast());
        } finally {
            // An anonymous Toaster with no overrides puts back the default show for later tests.
            Toaster.setToaster(new Toaster() { });
        }
    }

    @Test
    public void spansFallBetweenTokensAndOnMatchingText() {
        // Stars pair up in order: "bc" lies inside the first pair and "e" inside the second, while
        // "d" falls between pairs and stays uncolored; all stars are removed.
        Spanned colored = (Spanned) TextViewUtil.setSpanBetweenTokens("a*bc*d*e*", "*", Color.RED);
        assertEquals("abcde", colored.toString());
        ForegroundColorSpan[] spans = colored.getSpans(0, colored.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals("bc", colored.subSequence(colored.getSpanStart(spans[0]), colored.getSpanEnd(spans[0])).toString());
        assertEquals("e", colored.subSequence(colored.getSpanStart(spans[1]), colored.getSpanEnd(spans[1])).toString());

        TextView view = new TextView(activity);
        view.setText("Read the terms and the privacy policy");
        ClickableSpan link = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        TextViewUtil.hyperlinkMatchingStringInTextView(view, "terms", Color.BLUE, link);
        Spanned text = (Spanned) view.getText();
        // "Read the " is 9 characters, so "terms" spans 9 to 14, and the underline covers the same
        // range as the link.
        assertEquals(9, text.getSpanStart(link));
        assertEquals(14, text.getSpanEnd(text.getSpans(0, text.length(), UnderlineSpan.class)[0]));
    }

    @Test
    public void showPasswordBoxTogglesThePasswordFields() {
        CheckBox box = new CheckBox(activity);
        EditText password = new EditText(activity);
        password.setText("pw");
        CheckBoxUtil.showpwdCheckBoxHandler(box, password, null, null);
        box.setChecked(true);
        // Checked shows the password as visible text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        box.setChecked(false);
        // Unchecked sets the password variation bit again.
        assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
    }
}
