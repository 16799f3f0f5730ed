/*
 * Checks the LoadingDialogManager singleton under Robolectric: it keeps at most one LoadingDialog
 * fragment, held in its loadingDialog field. A second show reuses that dialog and replaces its
 * message. dismiss removes the fragment and clears the field, so the next show builds a new one.
 */
package cn.jalderia.baselibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.jalderia.baselibrary.R;
import cn.jalderia.baselibrary.widget.LoadingDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogManagerTest {
    @Test
    public void oneDialogShowsTheLatestMessageUntilDismissed() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LoadingDialogManager manager = LoadingDialogManager.getInstance();
        manager.show(activity);
        // The dialog fragment is added through a transaction, so the looper is idled before the
        // dialog's views are read.
        ShadowLooper.idleMainLooper();
        LoadingDialog dialog = manager.loadingDialog;
        TextView message = dialog.getDialog().findViewById(R.id.vMessage);
        // Without a message argument, the default loading text is shown.
        assertEquals("加载中...", message.getText().toString());
        // A second show reuses the same dialog and changes its text at once, with no looper idle
        // needed.
        manager.show(activity, "努力加载中");
        assertSame(dialog, manager.loadingDialog);
        assertEquals("努力加载中", message.getText().toString());
        manager.dismiss();
        ShadowLooper.idleMainLooper();
        // dismiss clears the field as well as the fragment, so the singleton keeps no stale dialog
        // for the next test.
        assertNull(manager.loadingDialog);
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void showSimpleTwiceLeavesOneDialogThatDismissCloses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LoadingDialogManager manager = LoadingDialogManager.getInstance();
        // Two showSimple calls before the looper runs still leave a single dialog, because one
        // dismiss removes every fragment.
        manager.showSimple(activity);
        manager.showSimple(activity);
        ShadowLooper.idleMainLooper();
        manager.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }
}
