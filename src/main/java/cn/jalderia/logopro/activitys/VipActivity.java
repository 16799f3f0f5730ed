/*
 * Runs the membership purchase screen: it shows the user's membership state, a grid of privileges
 * and a horizontal list of price plans, then orders and pays for the chosen plan. initViews wires
 * the two payment buttons to payType and the price list to updatePriceText, which stores
 * selectedPrice. requestBaseInfo fills the plans and picks a default, and requestPay needs that
 * selection before it creates an order. Alipay results come back through payHandler, while unclear
 * outcomes go through showCheckDialog and queryPayStatus, which polls the order by orderNo using
 * checkHandler and checkCount. EventBus messages either redraw the user header or open the check
 * dialog.
 */
package cn.jalderia.logopro.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.baselibrary.bean.UserBean;
import cn.jalderia.baselibrary.pay.PayResult;
import cn.jalderia.baselibrary.pay.WXPayUtils;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.DateUtils;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.ProPriceAdapter;
import cn.jalderia.logopro.adapter.VipAdapter;
import cn.jalderia.logopro.bean.OrderBean;
import cn.jalderia.logopro.bean.PayResultBean;
import cn.jalderia.logopro.view.DancingNumberView;

import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import http.HttpClient;
import java.util.HashMap;

import json.JsonHelper;

import model.Response;
import org.greenrobot.eventbus.ThreadMode;

import app.integration.PayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import config.ConfigHelper;

import imageloader.ImageLoader;

import network.JsonCallback;
import request.HttpRequest;

public class VipActivity extends BaseActivity {

    public RadiusTextView sureButton;
    public DancingNumberView dancingView;
    /**
     * Plan the next order is for; it stays null until updatePriceText runs, and requestPay does
     * nothing while it is null.
     */
    public BaseInfoBean.DataBean.VipBuyBean.PriceConfigBean selectedPrice;
    /**
     * Payment method sent as pay_type: 2 for WeChat, the button selected at start, and 1 for
     * Alipay, as set by the two click listeners.
     */
    public int payType = 2;
    public ProPriceAdapter priceAdapter;
    /**
     * Order number from the last successful order request; queryPayStatus sends it as order_no.
     */
    public String orderNo;
    /**
     * Count of status retries so far; checkHandler raises it before each retry, queryPayStatus
     * stops retrying at 5, and showCheckDialog and a final failure reset it to 0.
     */
    public int checkCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.pop_status_bar))
                .navigationBarColor(R.color.backgroundColor)
                .init();
        initTitleBar();
        setTitleText("会员中心");
        // Paired with unregister in onDestroy; without it onEvent would receive no messages.
        EventBus.getDefault().register(this);
        initViews();
    }

    public final void initViews() {
        final RadiusTextView wechatView = findViewById(R.id.vWechat);
        final RadiusTextView aliView = findViewById(R.id.vAli);
        sureButton = findViewById(R.id.vSure);
        dancingView = findViewById(R.id.dancingView);

        // WeChat starts selected to match the initial payType of 2.
        wechatView.setSelected(true);
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliView.setSelected(false);
                wechatView.setSelected(true);
                payType = 2;
            }
        });

        aliView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aliView.setSelected(true);
                wechatView.setSelected(false);
                payType = 1;
            }
        });


        RecyclerView recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setLayoutManager(new GridLayoutManager(this, 4));
        final VipAdapter vipAdapter = new VipAdapter(null);
        recyclerView1.setAdapter(vipAdapter);
        // The privilege grid is filled only from base info cached by an earlier requestBaseInfo;
        // the network response updates the cache and the price list but not this grid, so with no
        // cache it stays empty on this visit.
        final BaseInfoBean.DataBean baseInfo = ConfigHelper.get("LOGO_PRO_BASE_INFO", null);
        if (baseInfo != null && baseInfo.getVip_buy() != null) {
            vipAdapter.setNewData(baseInfo.getVip_buy().getPrivilege_config());
        }
        RecyclerView recyclerView2 = findViewById(R.id.recyclerView2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(12.0F),
                SizeUtils.dp2px(20.0F), false));

        // The -1 initial selection is replaced by setupPrices once plans arrive.
        priceAdapter = new ProPriceAdapter(null, -1);
        recyclerView2.setAdapter(priceAdapter);
        priceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the plan that is already selected does nothing, so the price text and
                // its animation restart only on a real change.
                if (position != priceAdapter.getSelectedPosition()) {
                    priceAdapter.setSelectedPosition(position);
                    updatePriceText(priceAdapter.getItem(position));
                }
            }
        });
        // Runs after the adapters exist because its callback writes into priceAdapter.
        requestBaseInfo();
        refreshUserInfo();
    }

    public void onSure(View view) {
        // Returns early when ClickUtils flags the tap as a fast click, so a quick double tap does
        // not start a second order request.
        if (ClickUtils.isFastClick(view))return;
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        requestPay();
    }

    public final void requestPay() {
        // Before base info has loaded no plan is selected, so the tap is ignored without feedback.
        if (selectedPrice==null)return;
        reportEvent("vip_page_buy_click", "VIP会员购买页面_购买_点击");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(selectedPrice.getType()));
        map.put("pay_type", String.valueOf(payType));

        HttpRequest requestPost = HttpClient.get("https://api.vendor.example/v1/member/vip").tag(this);
        requestPost
                .execute(new JsonCallback<OrderBean>(map, OrderBean.class,this,true) {
                    @Override
                    public void onSuccess(Response<OrderBean> response) {
                        super.onSuccess(response);
                        // The response can arrive after the screen was closed; starting a payment
                        // then would need a destroyed activity.
                        if (isDestroyed())return;

                        // Kept so a later status check can look up this order.
                        orderNo = response.body().getData().getOrder_no();
                        if (payType == 1) {
                            reportEvent("vip_page_buy_start", "VIP会员购买页面_购买_开始支付_支付宝");
                            // payHandler is handed to PayHelper; its handler reads a message whose
                            // what is 1 and whose obj is the result string.
                            new PayHelper(VipActivity.this).pay(response.body().getData().getPay_str(), payHandler);
                        } else {
                            reportEvent("vip_page_buy_start", "VIP会员购买页面_购买_开始支付_微信");
                            // For WeChat, pay_str is JSON parsed into the builder, and no result
                            // callback is passed here, so this class learns the outcome only
                            // through onEvent or the check dialog.
                            WXPayUtils.WXPayBuilder builder = parseWxPayBuilder(response.body().getData().getPay_str());
                            WXPayUtils wxPayUtils = new WXPayUtils(builder);
                            wxPayUtils.toWXPayNotSign(VipActivity.this);
                        }
                    }

                    @Override
                    public void onError(Response<OrderBean> response) {
                        super.onError(response);
                    }
                });
    }


    @SuppressLint("HandlerLeak")
    public final Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    // Skips the result once the screen is gone, since toasts and dialogs need a
                    // live activity.
                    if(isDestroyed())break;
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        reportEvent("vip_page_buy_success", "VIP会员购买页面_购买_支付成功_支付宝");
                        showToast("支付成功!\n会员权益已发放到您的账户");
                        // Reloads member info; the header itself is redrawn when an EventBus
                        // message with code 9 reaches onEvent.
                        LoginUtils.fetchMemberInfo(VipActivity.this);
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        // Status 8000 is treated as neither success nor failure; the user is asked
                        // to run a server-side status check instead.
                        showCheckDialog();
                    } else {
                        reportEvent("vip_page_buy_failed", "VIP会员购买页面_购买_支付失败_支付宝");
                        showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Each delayed retry arrives here as message 1, which counts the attempt before querying
     * again; returning false lets the message fall through to normal handling.
     */
    public final Handler checkHandler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                checkCount++;
                queryPayStatus();
            }
            return false;
        }
    });

    /**
     * Asks the server for the status of orderNo and retries while unpaid or failing. Trace from
     * the dialog: checkCount 0 gives the first query; each miss with the count below 5 posts a
     * retry after 1000 ms, the handler raises the count to 1 through 5, so at most six queries run
     * before giving up.
     */
    public final void queryPayStatus() {

        HashMap<String, String> map = new HashMap<>();
        map.put("order_no", orderNo);
        // Shown again on every retry and dismissed only on success or on the final failure.
        LoadingDialogManager.getInstance().show(this, "查询中...");
        HttpRequest requestPost = HttpClient.get("https://api.vendor.example/v1/member/payback").tag(checkCount);
        requestPost
                .execute(new JsonCallback<PayResultBean>(map, PayResultBean.class, this, false) {
                    @Override
                    public void onSuccess(Response<PayResultBean> response) {
                        super.onSuccess(response);
                        // Order status 2 counts as paid; any other value counts as not yet paid.
                        if (response.body().getData().getOrder_status() == 2) {
                            showToast("支付成功!\n会员权益已发放到您的账户");
                            reportEvent("vip_page_buy_success", "VIP会员购买页面_购买_支付成功_微信");
                            LoadingDialogManager.getInstance().dismiss();
                            LoginUtils.fetchMemberInfo(VipActivity.this);
                        } else {
                            if (checkCount < 5) {
                                checkHandler.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                LoadingDialogManager.getInstance().dismiss();
                                showToast("支付失败");
                                reportEvent("vip_page_buy_failed", "VIP会员购买页面_购买_支付失败_微信");
                                // Reset so a later check starts again with a full set of retries.
                                checkCount = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<PayResultBean> response) {
                        super.onError(response);
                        // A request error retries on the same schedule as an unpaid status.
                        if (checkCount < 5) {
                            checkHandler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                            reportEvent("vip_page_buy_check_failed","VIP会员购买页面_购买_查询支付_查询失败");
                            showToast("支付失败");
                            checkCount = 0;
                        }
                    }
                });

    }


    public final WXPayUtils.WXPayBuilder parseWxPayBuilder(String pay_str) {
        // Converts the WeChat pay_str JSON into the builder that WXPayUtils needs.
        return new JsonHelper().fromJson(pay_str, WXPayUtils.WXPayBuilder.class);
    }


    @SuppressLint("SetTextI18n")
    public final void refreshUserInfo() {
        ImageView vipTopBg = findViewById(R.id.vipTopBg);
        ImageView imageView = findViewById(R.id.vUserHead);
        TextView userName = findViewById(R.id.vUserName);
        TextView userTip = findViewById(R.id.vUserBrief);
        // Without a logged-in user the header keeps its layout defaults; this check runs before
        // any view is changed.
        if(LoginUtils.getUserInfo()==null||LoginUtils.getUserInfo().getData()==null)return;
        UserBean.DataBean data = LoginUtils.getUserInfo().getData();
        userName.setText(data.getUsername());
        if (TextUtils.isEmpty(data.getAvatar())) {
            ImageLoader.getInstance().loadResource(this, imageView, R.mipmap.ic_launcher);
        } else {
            ImageLoader.getInstance().loadImage(this, imageView, data.getAvatar());
        }
        //判断是不是vip
        if (LoginUtils.isVip()) {
            // VIP mode switches the status bar font, back arrow and title to dark tones to go with
            // the VIP header image.
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
            ImageView goBackButton = findViewById(R.id.titleGoBackButton);
            TextView title=findViewById(R.id.title);
            goBackButton.setColorFilter(Color.parseColor("#454545"));
            title.setTextColor(Color.parseColor("#333333"));
            userName.setSelected(true);
            userTip.setSelected(true);
            vipTopBg.setImageResource(R.mipmap.ic_vip_top_vip_bg);
            // vip_time is formatted as yyyy-MM-dd; a date whose text contains 2119 is shown as a
            // permanent membership instead of an expiry date.
            String vipTime= DateUtils.formatDate(data.getVip_time(),"yyyy-MM-dd");
            if(vipTime.contains("2119")){
                userTip.setText("永久会员");
            }else{
                userTip.setText("VIP到期时间：" + vipTime);
            }
        } else {
            //显示普通用户状态
            userName.setSelected(false);
            // Both selected flags are cleared because an earlier refresh in this activity may have
            // set them for VIP.
            userTip.setSelected(false);
            vipTopBg.setImageResource(R.mipmap.ic_vip_top_normal_bg);
            userTip.setText("您还不是会员");
        }


    }


    @SuppressLint("SetTextI18n")
    public final void updatePriceText(BaseInfoBean.DataBean.VipBuyBean.PriceConfigBean priceConfigBean) {
        // Storing the plan here is what enables requestPay; the label reads as a renewal for
        // current members and as a payment confirmation for others.
        selectedPrice = priceConfigBean;
        if (LoginUtils.isVip()) {
            dancingView.setText("立即续费 " + priceConfigBean.getPrice() + "元");
        } else {
            dancingView.setText("确认支付 " + priceConfigBean.getPrice() + "元");
        }
        dancingView.startDancing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage messageEvent) {
        // Code 9 redraws the header when a user is logged in; code 0 opens the payment check
        // dialog, as the Alipay 8000 branch does. Other codes are ignored.
        if (messageEvent.getCode() == 9) {
            if (LoginUtils.isLoggedIn()) {
                refreshUserInfo();
            }
        } else if (messageEvent.getCode() == 0) {
            showCheckDialog();
        }
    }

    /**
     * Offers one query button, with cancel hidden and outside taps disabled, so the dialog closes
     * only by starting a check, which begins from a zero retry count.
     */
    public final void showCheckDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_normal_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(NiceDialogViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setText(R.id.vContent, "检查支付结果");
                        holder.getView(R.id.vCancel).setVisibility(View.GONE);
                        holder.setText(R.id.vSure, "查询");
                        holder.setOnClickListener(R.id.vSure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkCount = 0;
                                queryPayStatus();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setMargin(50)
                .setOutCancel(false)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so share or login flows started from this screen
        // receive it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks the default plan: the last entry with is_recommend equal to 1, or index 0 when none is
     * flagged; for flags 0,1,0,1 index 3 wins. updatePriceText then stores that plan so the buy
     * button works without a tap.
     */
    public final void setupPrices(final BaseInfoBean.DataBean.VipBuyBean vipBuyBean) {
        int defaultSelected=0;
        for (int i = 0; i < vipBuyBean.getPrice_config().size(); i++) {
            if(vipBuyBean.getPrice_config().get(i).getIs_recommend()==1){
                defaultSelected=i;
            }
        }
        priceAdapter.setSelectedPosition(defaultSelected);
        priceAdapter.setNewData(vipBuyBean.getPrice_config());
        updatePriceText(vipBuyBean.getPrice_config().get(defaultSelected));
    }

    public final void requestBaseInfo() {
        HashMap<String, String> map = new HashMap<>();
        // Sends no parameters and is tagged with its own URL; on error the price list stays empty
        // and selectedPrice stays null.
        HttpRequest requestPost = HttpClient.get("https://api.vendor.example/v2/base/info").tag("https://api.vendor.example/v2/base/info");
        requestPost
                .execute(new JsonCallback<BaseInfoBean>(map, BaseInfoBean.class,this,false) {
                    @Override
                    public void onSuccess(Response<BaseInfoBean> response) {
                        super.onSuccess(response);
                        // Skips caching and list updates once the screen is gone.
                        if(isDestroyed())return;
                        // Cached under the key initViews reads, so the privilege grid can use it
                        // on the next visit.
                        ConfigHelper.put("LOGO_PRO_BASE_INFO", response.body().getData());
                        setupPrices(response.body().getData().getVip_buy());
                    }

                    @Override
                    public void onError(Response<BaseInfoBean> response) {
                        super.onError(response);
                    }
                });

    }
}
