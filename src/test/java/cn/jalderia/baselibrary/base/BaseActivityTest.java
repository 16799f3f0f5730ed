/*
 * Runs a minimal BaseActivity subclass under Robolectric to check three things: the shared title
 * bar, the confirm dialog, and AppManager's exit. TitledActivity uses the title bar layout as its
 * whole content and sets the title in initView. The dialog and exit tests idle the main looper
 * wherever fragment transactions must finish before the state is read.
 */
package cn.jalderia.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import cn.jalderia.baselibrary.R;
import dialog.ConfirmCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * The title bar layout is the activity's entire layout, so the title and back button can be
     * found by id on the activity.
     */
    public static class TitledActivity extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.include_title_bar;
        }

        @Override
        public void initView() {
            initTitleBar();
            setTitleText("会员中心");
        }
    }

    @Test
    public void titleBarShowsTheTitleAndGoesBack() {
        TitledActivity activity = Robolectric.setupActivity(TitledActivity.class);
        assertEquals("会员中心", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The back button finishes the activity instead of navigating elsewhere.
        activity.findViewById(R.id.titleGoBackButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmDialogAnswersOnceAndCloses() {
        TitledActivity activity = Robolectric.setupActivity(TitledActivity.class);
        List<String> answers = new ArrayList<>();
        activity.showConfirmDialog("有未保存的更改,是否继续编辑?", new ConfirmCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        // The dialog is added as a fragment, and that transaction only runs once the main looper
        // is idled. Without this, getFragments would be empty.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TextView content = dialog.getDialog().findViewById(R.id.vContent);
        assertEquals("有未保存的更改,是否继续编辑?", content.getText().toString());
        dialog.getDialog().findViewById(R.id.vSure).performClick();
        // Dismissal is also a fragment transaction, so the looper is idled again before checking
        // that the callback got exactly one confirm and no cancel, and that no fragment is left.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("confirm"), answers);
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void exitAppFinishesEveryOpenActivity() {
        TitledActivity first = Robolectric.setupActivity(TitledActivity.class);
        TitledActivity second = Robolectric.setupActivity(TitledActivity.class);
        // Both activities are finished by one exitApp call, so AppManager must already hold each
        // of them.
        AppManager.getInstance().exitApp();
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
