/*
 * Drives a user-center screen: a list of fixed settings tabs, a header that reflects login and VIP
 * state, and a footer holding the logout and channel links. initView sets up the system bars,
 * builds the list, then registers for EventBus, and onDestroy unregisters. The header is drawn
 * from stored user info when there is any; otherwise a member-info request saves the fetched info
 * and posts event code 9, whose handler redraws the header. Row taps dispatch on each tab's type
 * code to web pages, contact, rating, cache clearing, account deletion and a service suggestion
 * screen.
 */
package cn.jalderia.logopro.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.bean.BaseBean;
import cn.jalderia.baselibrary.bean.UserBean;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.utils.CacheUtils;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.DateUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.UserAdapter;
import cn.jalderia.logopro.bean.JsonBean;
import cn.jalderia.logopro.bean.UserTabBean;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import http.HttpClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import imageloader.ImageLoader;

import json.JsonHelper;

import org.greenrobot.eventbus.ThreadMode;

import model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import channel.ChannelReader;

import network.JsonCallback;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in initRecyclerView and given its rows and header by showUserInfo, so it must exist
     * before any user info is shown.
     */
    public UserAdapter adapter;
    /**
     * Lives in the footer view inflated by initRecyclerView, which assigns it before showUserInfo
     * first runs; showUserInfo reads it to show or hide logout.
     */
    public RadiusTextView logOutView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.pop_status_bar))
                .navigationBarColor(R.color.white)
                .init();
        // The list is built, and possibly a request started, before EventBus registration; the
        // request is asynchronous, so its event 9 is posted after this method returns.
        initTitleBar();
        initRecyclerView();
        EventBus.getDefault().register(this);
    }

    /**
     * Asks the server to delete the current account, then clears local login data; the
     * confirmation dialog in the item click handler is its only caller here.
     */
    public final void requestCancelAccount() {
        HashMap map = new HashMap<>();
        String url = "https://service.example/v1/member/writtenoff";
        HttpClient.get(url).tag(url).execute(new JsonCallback<BaseBean>(map, BaseBean.class, this, true) {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                super.onSuccess(response);
                // Success can arrive after the screen is destroyed. The toast is then skipped, but
                // the account cleanup still runs.
                if (!isDestroyed()) showToast("账号信息已删除成功");
                // Runs even when the activity is gone, so stored user data is wiped regardless of
                // screen state.
                LoginUtils.clearUserInfo();
                LoginUtils.onAccountRemoved(UserActivity.this);
            }

            @Override
            public void onError(Response<BaseBean> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Rebuilds the header and the full tab list from a user bean; both callers pass
     * LoginUtils.getUserInfo() only after hasUserInfo() is true, and both branches read
     * userBean.getData().
     */
    public final void showUserInfo(UserBean userBean) {
        View head = null;
        String cacheSize = "";
        // A failure here only leaves the cache tab's brief empty; the list is still shown.
        try {
            cacheSize = CacheUtils.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // List order and type codes differ on purpose: the click handler switches on type, not
        // position. For example, the sixth row (index 5) has type 3 and opens contact, and index 7
        // holds type 5, the cache tab, which the clear-cache handler updates through getItem(7).
        List<UserTabBean> list = new ArrayList<>();
        list.add(new UserTabBean(0, "版权说明", ""));
        list.add(new UserTabBean(1, "隐私政策", ""));
        list.add(new UserTabBean(2, "用户协议", ""));
        list.add(new UserTabBean(7, "推荐服务", ""));
        list.add(new UserTabBean(6, "注销账号", ""));
        list.add(new UserTabBean(3, "联系我们", ""));
        list.add(new UserTabBean(4, "给个评分吧~", ""));
        list.add(new UserTabBean(5, "清除缓存", cacheSize));
        // Logged-in users get the avatar layout, the logout footer link and the VIP button;
        // everyone else gets a layout with a dismissible notice and no logout link.
        if (LoginUtils.isLoggedIn()) {
            logOutView.setVisibility(View.VISIBLE);
            logOutView.setOnClickListener(this);
            head = View.inflate(this, R.layout.child_user_login_view, null);
            ImageView viewBg = head.findViewById(R.id.viewBg);
            ImageView userHead = head.findViewById(R.id.vUserHead);
            TextView userName = head.findViewById(R.id.vUserName);
            TextView userBrief = head.findViewById(R.id.vUserBrief);
            TextView button = head.findViewById(R.id.button);
            ImageLoader.getInstance().loadImage(this, userHead, userBean.getData().getAvatar());
            userName.setText(userBean.getData().getUsername());
            // VIP state comes from LoginUtils, not from the bean, while the expiry date comes from
            // the bean's vip_time formatted as yyyy-MM-dd.
            if (LoginUtils.isVip()) {
                String vipDate = DateUtils.formatDate(userBean.getData().getVip_time(), "yyyy-MM-dd");
                // A formatted date containing 2119 gets the fixed label instead of an expiry date.
                if (vipDate.contains("2119")) {
                    userBrief.setText("永久会员");
                } else {
                    userBrief.setText("会员有效期至：" + vipDate);
                }
                // The selected flag switches the header views to their VIP look; the non-VIP
                // branch clears it, so a redraw after the state changes shows the right style.
                viewBg.setSelected(true);
                userName.setSelected(true);
                userBrief.setSelected(true);
                // VIPs don't see the upgrade button, though it keeps its click listener below.
                button.setVisibility(View.GONE);
            } else {
                viewBg.setSelected(false);
                userName.setSelected(false);
                userBrief.setSelected(false);
                button.setVisibility(View.VISIBLE);
                userBrief.setText("VIP访问全部内容");
            }
        } else {
            logOutView.setVisibility(View.GONE);
            // This layout has no avatar view, so only name and brief are filled.
            head = View.inflate(this, R.layout.child_user_unlogin_view, null);
            ImageView viewBg = head.findViewById(R.id.viewBg);
            TextView userName = head.findViewById(R.id.vUserName);
            TextView userBrief = head.findViewById(R.id.vUserBrief);

            TextView vNotice = head.findViewById(R.id.textNotice);
            vNotice.setSelected(true);
            View noticeContainer = head.findViewById(R.id.vNoticeContainer);
            // Closing the notice only hides its container for this header instance; the next
            // redraw inflates a fresh header with the notice visible again.
            head.findViewById(R.id.vClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    noticeContainer.setVisibility(View.GONE);
                }
            });
            // The name is set here as well, so a bean must be present even when logged out.
            userName.setText(userBean.getData().getUsername());
            if (LoginUtils.isVip()) {
                String vipDate = DateUtils.formatDate(userBean.getData().getVip_time(), "yyyy-MM-dd");
                if (vipDate.contains("2119")) {
                    userBrief.setText("永久会员");
                } else {
                    userBrief.setText("会员有效期至：" + vipDate);
                }
                viewBg.setSelected(true);
                userName.setSelected(true);
                userBrief.setSelected(true);
            } else {
                viewBg.setSelected(false);
                userName.setSelected(false);
                userBrief.setSelected(false);
                userBrief.setText("VIP访问全部内容");
            }
        }
        // Both header layouts must contain userTexture and button views, since these lookups run
        // for either branch; onClick then decides between the VIP screen and login.
        head.findViewById(R.id.userTexture).setOnClickListener(this);
        head.findViewById(R.id.button).setOnClickListener(this);
        // Done on every redraw, after the header branch is chosen, so the header always matches
        // the current login state.
        adapter.setHeaderView(head, 0);
        adapter.setNewData(list);
    }

    /**
     * Sets up the list, its click dispatch and footer, then either draws stored user info at once
     * or starts a fetch.
     */
    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows arrive from showUserInfo via setNewData.
        adapter = new UserAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Drops repeated taps on the same view within the ClickUtils window.
                if (ClickUtils.isFastClick(view)) return;
                switch (adapter.getItem(position).getType()) {
                    case 0:
                        WebViewAct.start(UserActivity.this, "https://service.example/copyright");
                        break;
                    case 1:
                        WebViewAct.start(UserActivity.this, "https://service.example/privilege");
                        break;
                    case 2:
                        WebViewAct.start(UserActivity.this, "https://service.example/useragreement");
                        break;
                    case 3:
                        CommonUtils.contactUs("support@service.example");
                        break;
                    case 4:
                        CommonUtils.rateApp(UserActivity.this);
                        break;
                    // Clears app cache, Glide memory and bitmap pool, and HttpClient cache, then
                    // recomputes the size shown on the cache tab.
                    case 5:
                        CacheUtils.clearCache(UserActivity.this);
                        Glide.get(UserActivity.this).clearMemory();
                        // Glide requires disk-cache clearing off the main thread and memory
                        // clearing on it, hence this separate thread between the two memory calls;
                        // the size read below may still count files the thread hasn't deleted yet.
                        new Thread(Glide.get(UserActivity.this)::clearDiskCache).start();
                        Glide.get(UserActivity.this).getBitmapPool().clearMemory();
                        HttpClient.getInstance().clearCache();
                        showToast("缓存已清理干净");
                        String cacheSize = "";
                        try {
                            cacheSize = CacheUtils.getCacheSize(UserActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Index 7 of the data list is the cache tab (type 5) built in
                        // showUserInfo.
                        Objects.requireNonNull(adapter.getItem(7))
                                .setBrief(cacheSize);
                        // the header view takes position 0, so item 7 is shown at position 8
                        adapter.notifyItemChanged(8);
                        break;
                    case 6:
                        // Deletion needs confirmation: only the sure button calls
                        // requestCancelAccount, and both buttons dismiss the dialog.
                        NiceDialog.init()
                                .setLayoutId(R.layout.dialog_delete_user)
                                .setConvertListener(new ViewConvertListener() {
                                    @Override
                                    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
                                        holder.setOnClickListener(R.id.vSure, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                requestCancelAccount();
                                                dialog.dismiss();
                                            }
                                        });
                                        holder.setOnClickListener(R.id.vCancel, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setAnimStyle(R.style.ScaleAnimation)
                                .setMargin(50)
                                .setDimAmount(0.5f)
                                .show(getSupportFragmentManager());
                        break;

                    case 7:
                        ServiceSuggestActivity.launch(UserActivity.this);
                        break;
                }
            }
        });
        // The footer must be inflated and logOutView assigned before showUserInfo runs just below,
        // which reads logOutView.
        View footerView = getLayoutInflater().inflate(R.layout.child_footer_user_view, null, false);
        footerView.findViewById(R.id.vBrief).setOnClickListener(this);
        logOutView = footerView.findViewById(R.id.vLogOut);
        adapter.addFooterView(footerView);
        // With stored info the screen draws at once; without it, loadUserInfo fetches, saves and
        // posts event 9, and onEvent draws.
        if (LoginUtils.hasUserInfo()) {
            showUserInfo(LoginUtils.getUserInfo());

        } else {
            loadUserInfo();
        }
    }

    // Reads the locally stored tracking data and reports it entry by entry.
    public final void uploadTrackingData() {
        // The asset JSON is read and parsed on an io thread and delivered to the main thread as
        // one bean, followed by onComplete.
        Observable.create(new ObservableOnSubscribe<JsonBean>() {
            @Override
            public void subscribe(ObservableEmitter<JsonBean> emitter) throws Exception {
                String json = LogoFileUtils.readAssetUserJson(UserActivity.this);
                emitter.onNext(new JsonHelper().fromJson(json, JsonBean.class));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonBean>() {
                    @RequiresApi(api = 24)
                    @Override
                    public void onNext(JsonBean bean) {
                        // Shows the entry count on the main thread, before the per-entry pass
                        // starts.
                        showToast(bean.getData().size() + " 条数据");
                        // Each entry is mapped on an io thread, toList waits for all of them, and
                        // only then one success toast appears on the main thread; any error in the
                        // chain shows the failure toast instead.
                        Observable.fromIterable(bean.getData())
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .map(new Function<JsonBean.DataBean, Boolean>() {
                                    @Override
                                    public Boolean apply(JsonBean.DataBean dataBean) throws Exception {
                                        // Each entry waits 5 ms, so for example 200 entries take
                                        // about one second before the success toast.
                                        Thread.sleep(5);
                                        return true;
                                    }
                                })
                                .toList()
                                .toObservable()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<Boolean>>() {
                                    @Override
                                    public void accept(List<Boolean> booleans) throws Exception {
                                        showToast("埋点上传成功");
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showToast("埋点失败");
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A read or parse failure shows the exception message; the inner chain is
                        // never started.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Fires right after onNext, before the inner per-entry chain has finished.
                        showToast("完成");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Fetches member info; results are ignored once the activity is destroyed or the adapter
     * hasn't been created.
     */
    public final void loadUserInfo() {
        HashMap map = new HashMap<>();
        String url = "https://service.example/v1/member/info";
        HttpClient.get(url).tag(this).execute(new JsonCallback<UserBean>(map, UserBean.class, this, false) {
            @Override
            public void onSuccess(Response<UserBean> response) {
                super.onSuccess(response);
                if (adapter == null) return;
                if (isDestroyed()) return;
                LoginUtils.saveUserInfo(response.body(), false);
                // Saving alone doesn't redraw; the posted code 9 reaches onEvent on the main
                // thread, which shows the saved info.
                EventBus.getDefault().post(new EventMessage(9, "", null));
            }

            @Override
            public void onError(Response<UserBean> response) {
                super.onError(response);
                if (adapter == null) return;
                if (isDestroyed()) return;
                // On failure, previously stored info is still shown when there is any; otherwise
                // the list stays as it was.
                if (LoginUtils.hasUserInfo()) {
                    showUserInfo(LoginUtils.getUserInfo());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the social SDK can finish the share or login screens it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Shared guard for footer and header clicks, matching the list's tap throttling.
        if (ClickUtils.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.vLogOut:
                LoginUtils.getInstance(this).logout();
                break;
            case R.id.button:
            case R.id.userTexture:
                if (LoginUtils.isLoggedIn()) {
                    startActivityWithAnim(VipActivity.class, R.anim.slip_enter_anim, R.anim.slip_exit_anim);
                } else {
                    LoginUtils.getInstance(this).login("个人中心");
                }
                break;
            case R.id.vBrief:
                // Shows the channel value read for this app, passing default as the second
                // argument.
                showToast(ChannelReader.getChannel(this, "default"));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView so events stop reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 9:
                // Code 9 redraws from stored info when present; otherwise it starts another fetch,
                // which posts code 9 again on success.
                if (LoginUtils.hasUserInfo()) {
                    showUserInfo(LoginUtils.getUserInfo());
                } else {
                    loadUserInfo();
                }
                break;
        }
    }
}
