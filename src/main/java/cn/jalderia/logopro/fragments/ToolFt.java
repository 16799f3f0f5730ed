/*
 * Hosts three tool panels as child fragments and, for a paid material when the user is not a VIP,
 * a cover with a purchase flow. selectTab hides every added panel and shows or adds the chosen one
 * in one synchronous transaction; tab clicks and initData call it. A purchase runs createOrder,
 * then a server order, then a payment call; a PayHelper result comes back through
 * payResultHandler. The check dialog, opened by event 0 or a pending PayHelper result, starts
 * queryPayResult, which pollHandler re-runs once a second. orderNo, payType and payCheckCount are
 * the state these steps share, and EventBus events can start an order, hide the cover or open the
 * dialog.
 */
package cn.jalderia.logopro.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.baselibrary.pay.PayResult;
import cn.jalderia.baselibrary.pay.WXPayUtils;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.bean.OrderBean;
import cn.jalderia.logopro.bean.PayResultBean;

import http.HttpClient;
import json.JsonHelper;
import model.Response;
import network.JsonCallback;
import app.integration.PayHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import config.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ToolFt extends BaseToolFt implements View.OnClickListener {
    /**
     * The material goes into the arguments under "data", where initView reads it back;
     * putSerializable needs it to be Serializable.
     */
    public static ToolFt newInstance(MainBean.DataBean.MaterialsBean materialsBean) {
        ToolFt fragment = new ToolFt();
        Bundle args = new Bundle();
        args.putSerializable("data", materialsBean);
        fragment.setArguments(args);
        return fragment;
    }

    public TextView textTab, logoTab, backgroundTab;
    public View coverView;
    public MainBean.DataBean.MaterialsBean materialsBean;
    /**
     * fragmentTags and fragments are filled in the same order in initView, so index i of each
     * names the same panel and matches the tab index 0, 1 or 2 that selectTab uses.
     */
    public final List<String> fragmentTags = new ArrayList<>();
    public final List<BaseToolFt> fragments = new ArrayList<>();
    /**
     * -1 means no tab has been chosen yet, so the first selectTab(0) is not skipped by the
     * same-index check.
     */
    public int selectedTab = -1;
    public FragmentManager fragmentManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * index must be 0, 1 or 2 because it indexes the three-entry lists. The event is posted before
     * any guard, so it goes out even when the tab is unchanged or the view is not ready.
     */
    public void selectTab(int index) {
        // ask the tool panels to refresh their state
        EventBus.getDefault().post(new EventMessage(20, ""));
        if (selectedTab == index) return;
        // Until the base class marks the fragment visible, initialized and prepared, nothing
        // changes and selectedTab keeps its old value, so a later call with the same index still
        // runs.
        if (!isVisibleToUser || !isViewInitialized || !isPrepared) return;
        selectedTab = index;
        textTab.setSelected(index == 0);
        logoTab.setSelected(index == 1);
        backgroundTab.setSelected(index == 2);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Looking up by tag first reuses a panel the child manager already holds, such as one
        // restored with the fragment, instead of adding the fresh list instance a second time.
        Fragment showFragment = fragmentManager.findFragmentByTag(fragmentTags.get(index));
        if (showFragment == null) showFragment = fragments.get(index);
        // Every tagged panel that is added is hidden, including the target; the show below then
        // reveals only the target in the same transaction.
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment hideFragment = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (hideFragment != null) {
                if (hideFragment.isAdded()) {
                    fragmentTransaction.hide(hideFragment);
                }
            }
        }
        if (showFragment != null && showFragment.isAdded()) {
            fragmentTransaction.show(showFragment);
        } else {
            // A panel that is not yet added is attached under its tag so the lookups above find it
            // next time.
            fragmentTransaction.add(R.id.toolContainer, showFragment, fragmentTags.get(index));
        }
        // Allowing state loss keeps a tab switch after onSaveInstanceState from throwing.
        // Executing pending transactions at once makes the switch take effect before selectTab
        // returns.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        if (getActivity() == null) {
            return;
        }
        EventBus.getDefault().register(this);
        materialsBean = (MainBean.DataBean.MaterialsBean) getArguments().getSerializable("data");
        textTab = rootView.findViewById(R.id.vText);
        logoTab = rootView.findViewById(R.id.vLogo);
        backgroundTab = rootView.findViewById(R.id.vBackground);
        coverView = rootView.findViewById(R.id.coverContainer);
        TextView priceText = rootView.findViewById(R.id.price);
        textTab.setOnClickListener(this);
        logoTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);
        // Panels live in the child manager, so they belong to this fragment rather than to the
        // activity.
        fragmentManager = getChildFragmentManager();
        fragments.add(ToolTextFt.newInstance());
        fragments.add(ToolLogoFt.newInstance());
        fragments.add(ToolBgFt.newInstance());
        fragmentTags.add(ToolTextFt.class.getSimpleName());
        fragmentTags.add(ToolLogoFt.class.getSimpleName());
        fragmentTags.add(ToolBgFt.class.getSimpleName());
        // The cover is shown only when is_free is 0 and the user is not a VIP; otherwise it is
        // hidden and no pay listeners are set.
        if (materialsBean.getIs_free() == 0 && !LoginUtils.isVip()) {
            trackEvent("work_space_buy_pv", "编辑页_购买页面_展示");
            coverView.setVisibility(View.VISIBLE);
            TextView wechatPay = coverView.findViewById(R.id.vWechat);
            TextView aliPay = coverView.findViewById(R.id.vAli);
            coverView.findViewById(R.id.vSure).setOnClickListener(v -> {
                if (ClickUtils.isFastClick(v)) return;
                createOrder();
            });
            coverView.findViewById(R.id.vMore).setOnClickListener(v -> {
                if (ClickUtils.isFastClick(v)) return;
                openActivity(VipActivity.class);
            });
            // This option starts selected to match the default payType 2.
            wechatPay.setSelected(true);
            wechatPay.setOnClickListener(v -> {
                aliPay.setSelected(false);
                wechatPay.setSelected(true);
                // Choosing a pay option also starts an order right away with the new payType.
                payType = 2;
                createOrder();
            });
            aliPay.setOnClickListener(v -> {
                aliPay.setSelected(true);
                wechatPay.setSelected(false);
                payType = 1;
                createOrder();
            });
            // If the stored base info or its vip_buy part is missing, or no price is recommended,
            // recommendedPrice stays null, no price is shown and createOrder does nothing.
            BaseInfoBean.DataBean dataBean = ConfigHelper.get("LOGO_PRO_BASE_INFO", null);
            if (dataBean != null && dataBean.getVip_buy() != null) {
                // When several entries are recommended the last one wins: with is_recommend values
                // 0, 1, 1 the third entry is used.
                for (int i = 0; i < dataBean.getVip_buy().getPrice_config().size(); i++) {
                    if (dataBean.getVip_buy().getPrice_config().get(i).getIs_recommend() == 1) {
                        recommendedPrice = dataBean.getVip_buy().getPrice_config().get(i);
                    }
                }
                if (recommendedPrice != null)
                    priceText.setText(recommendedPrice.getTitle() + "限时折扣 仅需¥" + recommendedPrice.getShow_price());
            }
        } else {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The first tab is chosen when data loads; selectTab ignores the call if the fragment is
        // not yet visible and prepared.
        selectTab(0);
    }

    @Override
    public void onLazyLoad(boolean firstLoad) {
        loadData();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three tabs are ignored.
        int id = view.getId();
        if (id == R.id.vText) {
            selectTab(0);
        } else if (id == R.id.vLogo) {
            selectTab(1);
        } else if (id == R.id.vBackground) {
            selectTab(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        // Pending payment checks are dropped with the fragment.
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread, so the views and handlers used here are touched on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 3:
                // Code 3 starts an order, with calls within 500 ms on coverView counted as one;
                // code 21 does the same with ClickUtils' default guard.
                if (ClickUtils.isFastClickWithin(coverView, 500)) return;
                createOrder();
                break;
            // Code 19 hides the cover without checks, while code 9 hides it only if the material
            // is free or the user is now a VIP.
            case 19:
                if (coverView != null) {
                    coverView.setVisibility(View.GONE);
                }
                break;
            // Code 0 opens the dialog that lets the user query the order.
            case 0:
                showCheckDialog();
                break;
            case 21:
                if (ClickUtils.isFastClick(coverView)) return;
                createOrder();
                break;
            case 9:
                if (materialsBean == null) return;
                if (materialsBean.getIs_free() == 1 || LoginUtils.isVip()) {
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 1 selects the PayHelper route and any other value the WXPayUtils route; 2 is the default and
     * matches the option selected at start.
     */
    public int payType = 2;
    /**
     * Its type is sent as the order type, and its title and show price fill the price text.
     */
    public BaseInfoBean.DataBean.VipBuyBean.PriceConfigBean recommendedPrice;

    /**
     * Set from each successful order response and sent by queryPayResult; a new order replaces it.
     */
    public String orderNo;

    /**
     * Resetting payCheckCount gives polling for this order the full set of retries.
     */
    public final void createOrder() {
        if (recommendedPrice == null) return;
        trackEvent("work_space_buy_click", "编辑页_购买页面_点击");
        payCheckCount = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(recommendedPrice.getType()));
        params.put("pay_type", String.valueOf(payType));
        // The request is tagged with this fragment. pay_type carries payType at send time, but the
        // branch below reads payType again when the response arrives.
        HttpClient.get("https://api.example/v1/member/vip").tag(this).execute(new JsonCallback<OrderBean>(params, OrderBean.class, getActivity(), true) {
            @Override
            public void onSuccess(Response<OrderBean> response) {
                super.onSuccess(response);
                // The response may arrive after the fragment has left its activity; then no
                // payment starts and orderNo keeps its earlier value.
                if (getActivity() == null) return;
                orderNo = response.body().getData().getOrder_no();
                if (payType == 1) {
                    trackEvent("work_space_buy_start", "编辑页_购买页面_开始支付_支付宝");
                    PayHelper payHelper = new PayHelper(getActivity());
                    // The PayHelper result is delivered to payResultHandler.
                    payHelper.pay(response.body().getData().getPay_str(), payResultHandler);
                } else {
                    trackEvent("work_space_buy_start", "编辑页_购买页面_开始支付_微信");
                    // pay_str is JSON parsed into a WXPayBuilder. No handler is passed on this
                    // route, so payment is confirmed through the check dialog and queryPayResult.
                    new WXPayUtils(buildWxPayBuilder(response.body().getData().getPay_str())).toWXPayNotSign(getActivity());
                }
            }

            @Override
            public void onError(Response<OrderBean> response) {
                super.onError(response);
            }
        });
    }

    /**
     * JsonHelper maps the JSON text of pay_str onto the fields of WXPayBuilder.
     */
    public final WXPayUtils.WXPayBuilder buildWxPayBuilder(String dataBean) {
        return new JsonHelper().fromJson(dataBean, WXPayUtils.WXPayBuilder.class);
    }

    @SuppressLint("HandlerLeak")
    public final Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 1 carry the raw result string, which PayResult parses; other
            // messages are ignored.
            if (msg.what == 1) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" counts as paid, and member info is then fetched again; "8000"
                // leads to the check dialog and any other status is a failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    trackEvent("work_space_buy_success", "编辑页_购买页面_支付成功_支付宝");
                    showToast("支付成功!\n会员权益已发放到您的账户");
                    LoginUtils.fetchMemberInfo(getActivity());
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // result still pending: let the user query the order status
                    showCheckDialog();
                } else {
                    trackEvent("work_space_buy_failed", "编辑页_购买页面_支付失败_支付宝");
                    showToast("支付失败");
                }
            }
        }
    };

    /**
     * Each call shows the loading dialog, but it is dismissed only on a paid status or when
     * retries run out, so it stays up across retries.
     */
    public final void queryPayResult() {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        LoadingDialogManager.getInstance().show(getActivity(), "查询中...");
        // The request tag is the current retry count.
        HttpClient.get("https://api.example/v1/member/payback").tag(payCheckCount).execute(new JsonCallback<PayResultBean>(params, PayResultBean.class, getActivity(), false) {
            @Override
            public void onSuccess(Response<PayResultBean> response) {
                super.onSuccess(response);
                // Order status 2 is the only status treated as paid.
                if (response.body().getData().getOrder_status() == 2) {
                    showToast("支付成功!\n会员权益已发放到您的账户");
                    trackEvent("work_space_buy_success", "编辑页_购买页面_支付成功_微信");
                    LoadingDialogManager.getInstance().dismiss();
                    LoginUtils.fetchMemberInfo(getActivity());
                } else {
                    // Retries go on while payCheckCount is below 5. Starting from 0 this gives at
                    // most six queries one second apart, and the sixth unpaid answer is reported
                    // as a failure.
                    if (payCheckCount < 5) {
                        pollHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("支付失败");
                        trackEvent("work_space_buy_failed", "编辑页_购买页面_支付失败_微信");
                        // Reset so that a later query from the check dialog starts a fresh cycle.
                        payCheckCount = 0;
                    }
                }
            }

            @Override
            public void onError(Response<PayResultBean> response) {
                super.onError(response);
                // A failed request is retried on the same schedule as an unpaid answer, but
                // running out of retries sends its own tracking event.
                if (payCheckCount < 5) {
                    pollHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    trackEvent("work_space_buy_check_failed", "编辑页_购买页面_查询支付_查询失败");
                    showToast("支付失败");
                    payCheckCount = 0;
                }
            }
        });
    }

    /**
     * Shared by queryPayResult and pollHandler; reset by createOrder and after a reported failure.
     */
    public int payCheckCount = 0;
    // queries the order status again after each delayed retry
    public final Handler pollHandler = new Handler(msg -> {
        // The count is raised before querying, so the request carries the retry number as its tag.
        if (msg.what == 1) {
            payCheckCount++;
            queryPayResult();
        }
        // Returning false lets Handler's own handleMessage run as well, and the base version does
        // nothing.
        return false;
    });

    /**
     * The dialog has no cancel button and outside taps do not close it, so it closes only through
     * the query button, which starts queryPayResult and then dismisses it. It is shown in the
     * manager this fragment belongs to.
     */
    public final void showCheckDialog() {
        NiceDialog.init().setLayoutId(R.layout.dialog_normal_confirm).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(NiceDialogViewHolder niceDialogViewHolder, BaseNiceDialog baseNiceDialog) {
                niceDialogViewHolder.setText(R.id.vContent, "检查支付结果");
                niceDialogViewHolder.getView(R.id.vCancel).setVisibility(View.GONE);
                niceDialogViewHolder.setText(R.id.vSure, "查询");
                niceDialogViewHolder.setOnClickListener(R.id.vSure, v -> {
                    queryPayResult();
                    baseNiceDialog.dismiss();
                });
            }
        }).setMargin(50).setOutCancel(false).show(getFragmentManager());
    }
}
