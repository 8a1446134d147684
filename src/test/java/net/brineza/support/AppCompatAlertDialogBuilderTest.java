/*
 * Checks under Robolectric that AppCompatAlertDialogBuilder, used through the
 * AlertDialogBuilderAdapter interface, shows an AppCompat AlertDialog that displays its message.
 * It also checks that one shared listener receives both a button click and a list item click. The
 * listener records each `which` value in order, so the final asserts check the sequence of both
 * clicks.
 */
package net.brineza.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.brineza.helper.VPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCompatAlertDialogBuilderTest {

    @Test
    public void showsAnAppCompatDialogThatCallsItsListeners() {
        VPlayActivity activity = Robolectric.buildActivity(VPlayActivity.class).setup().get();
        final List<Integer> clicks = new ArrayList<Integer>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };

        AlertDialogBuilderAdapter builder = new AppCompatAlertDialogBuilder(new AlertDialog.Builder(activity));
        Dialog dialog = builder.setTitle("Title").setMessage("Message")
                .setPositiveButton("OK", listener).setNegativeButton("Cancel", listener).show();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog buttons reach the listener through a posted message, so the main looper must run
        // here; without it the negative click would not be recorded before the later asserts.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog items = (AlertDialog) new AppCompatAlertDialogBuilder(new AlertDialog.Builder(activity))
                .setItems(new CharSequence[] { "first", "second" }, listener).show();
        // Position 1 is "second", and the listener receives that position as `which`, so the
        // second recorded value is 1.
        items.getListView().performItemClick(null, 1, 1);
        assertEquals(2, clicks.size());
        // BUTTON_NEGATIVE is a negative constant, which keeps it distinct from any item index.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertEquals(1, (int) clicks.get(1));
    }
}
