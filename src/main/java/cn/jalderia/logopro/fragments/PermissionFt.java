/*
 * Shows the first-run consent screen: initData builds the agreement text with two tappable links
 * that each open a web page, and the two buttons either accept at once or, for cancel, open a
 * second dialog that accepts or exits the app. Accepting does not navigate here. confirmPermission
 * posts an EventMessage with code 15 on the default EventBus, and SplashFt, which places this
 * fragment in its child container, reacts by hiding that container and posting its own navigation
 * event. Both initView and initData read views through rootView, so it must already be set when
 * they run.
 */
package cn.jalderia.logopro.fragments;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jalderia.baselibrary.base.AppManager;
import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.WebViewAct;

import org.greenrobot.eventbus.EventBus;

public class PermissionFt extends BaseLazyFragt implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission;
    }

    @Override
    public void initView() {
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        this.rootView.findViewById(R.id.vSure).setOnClickListener(this);
        this.rootView.findViewById(R.id.vCancel).setOnClickListener(this);
    }

    @Override
    public void initData() {
        TextView vContent = this.rootView.findViewById(R.id.vContent);

        // 创建 SpannableStringBuilder
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        // The \t\t\t runs indent the paragraphs. The text is appended in order (plain text, link,
        // joiner, link, closing text), so each span stays where it belongs in the builder.
        spannable.append("感谢您选择、使用Logo设计助手！\n\t\t\t我们深知个人信息对您的重要性，Logo设计助手坚决保障您的隐私信息安全，未经您的同意，我们不会向第三方公司提供。\n\n\t\t\t请在使用Logo设计助手前仔细阅读");

        // 用户协议部分可点击并着色
        SpannableString agreementLink = new SpannableString("《用户协议》");
        // The span covers the whole bracketed title, from 0 to length. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge out of the link, and appending the SpannableString into the
        // builder carries the span with it.
        agreementLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewAct.start(getActivity(), "https://app.example/useragreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super sets the default link colour and underline first, so the three calls below
                // must come after it to override them.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F25409")); // 设置颜色
                ds.setUnderlineText(false); // 设置是否显示下划线
                ds.clearShadowLayer();
            }
        }, 0, agreementLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(agreementLink); // 添加用户协议

        spannable.append("与");

        // 隐私政策部分可点击并着色
        SpannableString privacyLink = new SpannableString("《隐私政策》");
        // Same styling as the agreement link; only the page opened differs.
        privacyLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewAct.start(getActivity(), "https://app.example/privilege");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F25409")); // 设置颜色
                ds.setUnderlineText(false); // 设置是否显示下划线
                ds.clearShadowLayer();
            }
        }, 0, privacyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(privacyLink); // 添加隐私政策

        spannable.append("，当您选择【同意并继续】即表示您已充分阅读、理解并接受前述全部内容。若不同意将无法使用我们的产品和服务。我们将严格按照前述政策，为您提供更好的产品和服务。此外，在首次安装Logo设计助手时，我们会根据服务所需，询问您是否授权以下权限：");
        vContent.setLineSpacing(0, 1.1f);
        vContent.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, so both
        // links would still show their colour but would never call onClick.
        vContent.setMovementMethod(LinkMovementMethod.getInstance()); // 使得文本可以点击
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        lazyLoad();
    }


    @Override
    public void onClick(View v) {
        // Drops taps that isFastClick reports as too quick a repeat, so a double tap cannot post
        // two accept events or stack two dialogs.
        if (ClickUtils.isFastClick(v)) return;
        if (v.getId() == R.id.vSure) {
            confirmPermission();
        } else if (v.getId() == R.id.vCancel) {
            // Cancel does not decline at once. It opens a second dialog whose buttons are
            // relabelled to agree, or to refuse and exit.
            NiceDialog.init()
                    .setLayoutId(R.layout.dialog_normal_confirm)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(NiceDialogViewHolder viewHolder, final BaseNiceDialog dialog) {
                            TextView vContent = viewHolder.getView(R.id.vContent);
                            vContent.setGravity(Gravity.LEFT);
                            vContent.setText("您的信息仅用于为您提供产品服务,logo设计助手坚决保障您的隐私信息安全,如您不同意本隐私协议,很遗憾我们将无法继续为您提供服务");
                            viewHolder.setText(R.id.vCancel, "拒绝并退出");
                            viewHolder.setText(R.id.vSure, "同意");
                            viewHolder.setOnClickListener(R.id.vSure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the same accept event as the main button, before the
                                    // dialog is dismissed.
                                    confirmPermission();
                                    dialog.dismiss();
                                }
                            });
                            viewHolder.setOnClickListener(R.id.vCancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed before exitApp runs, which is the
                                    // only path in this fragment that leaves the app.
                                    dialog.dismiss();
                                    AppManager.getInstance().exitApp();
                                }
                            });
                        }
                    })
                    .setAnimStyle(R.style.ScaleAnimation)
                    .setMargin(50)
                    .setDimAmount(0.5f)
                    .setOutCancel(true)
                    .show(getFragmentManager());
        }
    }

    public final void confirmPermission() {
        // Code 15 is the value SplashFt.onEvent matches. The 200 long takes the same argument slot
        // that SplashFt's postNavigateEvent fills with its delay.
        EventBus.getDefault().post(new EventMessage(15, "", 200l));
    }
}
