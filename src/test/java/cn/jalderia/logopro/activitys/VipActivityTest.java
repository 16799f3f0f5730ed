/*
 * Tests VipActivity against a local BackendServer. setUp starts the server, signs in through the
 * first choice of the login dialog on a host activity, waits for user info and opens the page;
 * tearDown resets PayTask.resultStatus and stops the server. order() picks a pay method, confirms
 * and waits for a new order number, and wechatAnswersThenCheck replays the payment answer through
 * WXPayEntryActivity and confirms the check dialog. The tests cover plans and privileges, failed
 * payments by both methods, and an order paid on the server that makes the member VIP.
 */
package cn.jalderia.logopro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.umeng.socialize.PlatformConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.fragments.VipFragment;
import cn.jalderia.logopro.wxapi.WXPayEntryActivity;
import http.HttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private static final String PAID = "支付成功!\n会员权益已发放到您的账户";
    private final BackendServer backend = new BackendServer();
    private VipActivity activity;

    /**
     * Polls up to 1000 times, sleeping 5 ms and advancing the main looper 50 ms each round, so
     * background threads and delayed main-thread tasks both move forward; the condition must hold
     * at the end.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty(HttpClient.SERVER_PROPERTY, backend.start());
        PlatformConfig.setWeixin("wx-app", "secret");
        LoginUtils.getInstance(Robolectric.buildActivity(FragmentActivity.class).setup().get()).login("会员中心");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(LoginUtils::hasUserInfo);
        activity = open();
    }

    @After
    public void tearDown() {
        // One test changes the payment result status, so it is put back to the value the other
        // tests start from.
        PayTask.resultStatus = "6001";
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        backend.stop();
    }

    private VipActivity open() throws InterruptedException {
        VipActivity page = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The page is ready once a plan from the server's price list is selected.
        await(() -> page.selectedPrice != null);
        return page;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        View view = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps vAli for 1 and vWechat otherwise, idles 1 s, calls onSure directly and waits for an
     * orderNo other than the one before, so a second order in the same test is still detected.
     */
    private String order(int payType) throws InterruptedException {
        String before = activity.orderNo;
        tap(payType == 1 ? R.id.vAli : R.id.vWechat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.onSure(activity.findViewById(R.id.vSure));
        await(() -> activity.orderNo != null && !activity.orderNo.equals(before));
        return activity.orderNo;
    }

    /** The WeChat stand-in hands the request back to WXPayEntryActivity, which asks the page to check. */
    private void wechatAnswersThenCheck() throws InterruptedException {
        // The started intent must target WXPayEntryActivity, and creating it delivers the answer;
        // the check dialog is found as a DialogFragment whose dialog has a content view, the last
        // match winning.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment check = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog().findViewById(R.id.vContent) != null) {
                check = (DialogFragment) f;
            }
        }
        assertEquals("检查支付结果", ((TextView) check.getDialog().findViewById(R.id.vContent)).getText().toString());
        check.getDialog().findViewById(R.id.vSure).performClick();
    }

    @Test
    public void thePageShowsTheServersPlansStoredPrivilegesAndTheMember() throws Exception {
        RecyclerView prices = activity.findViewById(R.id.recyclerView2);
        // The server sends three plans; the second is selected by default, costs 98 and shows the
        // recommended badge, and the pay button text follows the selection.
        assertEquals(3, prices.getAdapter().getItemCount());
        assertEquals("年度会员", activity.selectedPrice.getTitle());
        View recommended = prices.getChildAt(1);
        assertTrue(recommended.findViewById(R.id.list_item).isSelected());
        assertEquals("98", ((TextView) recommended.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, recommended.findViewById(R.id.vRecommend).getVisibility());
        await(() -> text(R.id.dancingView).equals("确认支付 98元"));
        assertEquals(LoginUtils.getUserInfo().getData().getUsername(), text(R.id.vUserName));
        assertEquals("您还不是会员", text(R.id.vUserBrief));
        // the privilege grid reads the base info the previous visit stored
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        // Reopening reads the stored base info, so the privilege grid now has two items.
        activity = open();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView1)).getAdapter().getItemCount());
        ((RecyclerView) activity.findViewById(R.id.recyclerView2)).getChildAt(0).performClick();
        // Clicking the first plan changes the selection and the pay text.
        await(() -> text(R.id.dancingView).equals("确认支付 18元"));
        assertEquals("月度会员", activity.selectedPrice.getTitle());

        // the VIP guide page shows the same privileges and leads to the VIP centre
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Hosted in a plain activity, VipFragment shows a dialog fragment in its child manager
        // with the same two privileges; confirming starts VipActivity.
        VipFragment guide = new VipFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager child = guide.getChildFragmentManager();
        DialogFragment pro = (DialogFragment) child.getFragments().get(0);
        assertEquals(2, ((RecyclerView) pro.getDialog().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        pro.getDialog().findViewById(R.id.vSure).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStandInsDefaultAnswersLeaveTheMemberUnpaid() throws Exception {
        // With the default status, the vAli order ends in the failure toast; resetting toasts
        // keeps the next await from matching the old one.
        order(1);
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        order(2);
        wechatAnswersThenCheck();
        // order_status stays 1: the first query and five more, a second apart, then the failure toast
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The member is still not VIP after both failures.
        assertFalse(LoginUtils.isVip());
    }

    @Test
    public void anOrderPaidAtTheServerMakesTheMemberVip() throws Exception {
        // Status 9000 makes PayTask report success, so the vAli order shows the paid toast.
        PayTask.resultStatus = "9000";
        order(1);
        await(() -> PAID.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        String orderNo = order(2);
        // markPaid must find the new order, so the check that follows sees it paid.
        assertTrue(backend.markPaid(orderNo));
        wechatAnswersThenCheck();
        await(() -> PAID.equals(ShadowToast.getTextOfLatestToast()));
        await(() -> text(R.id.vUserBrief).startsWith("VIP到期时间："));
        assertTrue(LoginUtils.isVip());
        // the recommended plan (type 2) gives 366 days
        long seconds = LoginUtils.getUserInfo().getData().getVip_time() - System.currentTimeMillis() / 1000;
        // Rounding absorbs the seconds the test took: 366 days less 30 s is 365.9997 days, which
        // rounds to 366.
        assertEquals(366, Math.round(seconds / 86400.0));
    }
}
