/*
 * Plays the launch animation. On first open it then shows PermissionFt inside its own child
 * container; otherwise it posts a navigation event with code 11. It also subscribes to EventBus,
 * so when PermissionFt posts code 15 it hides that container and posts the same navigation event.
 * Registration in initView and removal in onDestroy bound the time it can receive events.
 */
package cn.jalderia.logopro.fragments;

import android.animation.Animator;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;

import com.airbnb.lottie.LottieAnimationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import config.ConfigHelper;

public class SplashFt extends BaseLazyFragt {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        ((LottieAnimationView) rootView.findViewById(R.id.lottieAnim)).addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The default of true means a missing key counts as a first open.
                boolean isNew = ConfigHelper.get("LOGO_PRO_FIRST_OPEN", true);
                if (isNew) {
                    replaceFragment(new PermissionFt());
                } else {
                    if (LoginUtils.isLoggedIn()) {
                        postNavigateEvent(200l);
                    } else {
                        postNavigateEvent(200l);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onVisibleChanged(boolean isVisible) {

    }

    public final void postNavigateEvent(long delayedTime) {
        EventBus.getDefault().post(new EventMessage(11, "", delayedTime));
    }

    public final void replaceFragment(BaseLazyFragt baseLazyFragt) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The four ids are enter, exit, pop enter and pop exit, so the same slide also plays on
        // back navigation.
        transaction.setCustomAnimations(
                R.anim.slip_enter_anim,
                R.anim.slip_exit_anim,
                R.anim.slip_enter_anim,
                R.anim.slip_exit_anim);
        transaction.replace(R.id.fragment_container, baseLazyFragt);
        // Animation end can arrive after the state is saved. commit would throw then, whereas this
        // commits anyway and the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets the handler touch views whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Codes 15 and 16 are handled alike: the child container is hidden before navigation is
        // posted with a 200 delay.
        if (msg.getCode() == 15) {
            rootView.findViewById(R.id.fragment_container).setVisibility(View.GONE);
            postNavigateEvent(200l);
        } else if (msg.getCode() == 16) {
            rootView.findViewById(R.id.fragment_container).setVisibility(View.GONE);
            postNavigateEvent(200l);
        }
    }
}
