/*
 * Robolectric test of the real-name dialog fragment. It fills the name and ID inputs, which it
 * finds by resource name through ExampleHost.find, presses submit, and reads the toast that each
 * invalid pair shows. It expects validation to keep the listener from being called until both
 * fields pass. A valid submit and then a cancel must reach the listener in that order, and the
 * dialog must be leaving the screen afterwards.
 */
package com.pritatix.sdk.view;

import static com.cyterix.xiyou.example.ExampleHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The real-name dialog checks the name and the ID number, then calls its listener. */
@RunWith(RobolectricTestRunner.class)
public class RealNameAuthorityDialogTest {

    @Test
    public void nameAndIdNumberAreCheckedBeforeTheListenerGetsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        RealNameAuthorityDialog dialog = RealNameAuthorityDialog.getInstance();
        dialog.setEventListener(new RealNameAuthorityDialog.OnEventListener() {
            public void onCancel() {
                events.add("cancel");
            }

            public void onSubmit(String realName, String idCard) {
                events.add(realName + " " + idCard);
            }
        });
        dialog.show(activity.getFragmentManager(), "realName");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        // Each row is name, ID number and expected toast: with both fields empty the name is
        // reported first, a name with a Latin letter and a digit is refused, and an 18-character
        // ID ending in 1 fails while the same digits ending in X pass, so the check covers the
        // last character, not just length and digits.
        String[][] cases = {{"", "", "请输入姓名"}, {"张三", "", "请输入身份证号"}, {"Ann1", "11010519491231002X", "请输入正确的姓名"},
                {"张三", "110105194912310021", "请输入正确的身份证号"}};
        for (String[] c : cases) {
            ((EditText) find(view, "real_name_input_view")).setText(c[0]);
            ((EditText) find(view, "id_card_number_input_view")).setText(c[1]);
            find(view, "real_name_authority_submit_button").performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the four invalid submits reached onSubmit.
        assertTrue(events.isEmpty());
        ((EditText) find(view, "id_card_number_input_view")).setText("11010519491231002X");
        find(view, "real_name_authority_submit_button").performClick();
        // Submit and cancel are both clicked before the looper idles, and the log must still show
        // the submit first.
        find(view, "real_name_authority_cancel_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[张三 11010519491231002X, cancel]", events.toString());
        // Dismissal may still be under way when this runs, so either state passes.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }
}
