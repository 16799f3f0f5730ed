/*
 * Shows NiceDialog instances through a real FragmentManager under Robolectric and inspects the
 * resulting Dialog and its window. Each test builds a dialog with the chained setters;
 * setConvertListener hands the inflated views to the test's code, and shown() then runs the
 * pending fragment work and fetches the dialog that Robolectric saw last.
 */
package cn.jalderia.baselibrary.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jalderia.logopro.R;

@RunWith(RobolectricTestRunner.class)
public class NiceDialogTest {

    /**
     * One started FragmentActivity per test instance supplies the manager that every show call
     * uses.
     */
    private final FragmentManager manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();

    /**
     * Idling the main looper lets the committed dialog fragment create and show its dialog.
     * getLatestDialog then returns the most recent one, so after two shows it finds the second.
     */
    private Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsItsLayoutHandsTheViewsToTheListenerAndClosesFromThem() {
        boolean[] dismissed = {false};
        NiceDialog.init().setLayoutId(R.layout.item_edit_text_raw).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
                holder.setText(R.id.vTitle, "hello");
                holder.setOnClickListener(R.id.vIcon, v -> dialog.dismiss());
            }
        }).setOnDismissListener(() -> dismissed[0] = true).setDimAmount(0.3f).setShowBottom(true).show(manager);
        Dialog dialog = shown();

        assertEquals("hello", ((TextView) dialog.findViewById(R.id.vTitle)).getText().toString());
        // setShowBottom(true) places the window at the bottom, and setDimAmount reaches the window
        // attributes unchanged.
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals(0.3f, dialog.getWindow().getAttributes().dimAmount, 0.001f);
        dialog.findViewById(R.id.vIcon).performClick();
        // Dismissal goes through the fragment, so the looper is idled before the window is checked
        // and before the dismiss listener's flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);
    }

    @Test
    public void chainedSettersAndTheOtherListenerFormReachTheSameDialog() {
        NiceDialog.init().setLayoutId(R.layout.item_edit_text_raw).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
                holder.setText(R.id.vTitle, "a");
            }
        }).setAnimStyle(R.style.ScaleAnimation).setMargin(50).setDimAmount(0.5f).setOutCancel(false).show(manager);
        Dialog dialog = shown();
        assertEquals("a", ((TextView) dialog.findViewById(R.id.vTitle)).getText().toString());
        int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        // A margin of 50 takes 50 dp from each side: width = screen width - 100 x density,
        // compared within 1 px for rounding.
        assertEquals(width - 100 * dialog.getContext().getResources().getDisplayMetrics().density, dialog.getWindow().getAttributes().width, 1f);
        assertEquals(R.style.ScaleAnimation, dialog.getWindow().getAttributes().windowAnimations);
        // setOutCancel(false) turns off cancelling by a touch outside the window.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        // shown() finds this second dialog on the same manager as the latest one, so its title b
        // proves that its own listener ran.
        NiceDialog.init().setLayoutId(R.layout.item_edit_text_raw).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
                holder.setText(R.id.vTitle, "b");
            }
        }).setShowBottom(true).setDimAmount(0f).show(manager);
        assertEquals("b", ((TextView) shown().findViewById(R.id.vTitle)).getText().toString());
    }
}
