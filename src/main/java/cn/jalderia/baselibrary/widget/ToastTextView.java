/*
 * A text view that plays the anim_toast animation each time it is attached to a window. Every
 * constructor registers it as its own attach-state listener, and detaching does nothing.
 */
package cn.jalderia.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.jalderia.baselibrary.R;

public class ToastTextView extends AppCompatTextView implements View.OnAttachStateChangeListener {
    public ToastTextView(Context context) {
        super(context);
        initAttachListener();
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttachListener();
    }

    public ToastTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttachListener();
    }

    public final void initAttachListener(){
        addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The animation is loaded afresh on each attach, so removing and re-adding the view
        // replays it.
        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.anim_toast);
        v.startAnimation(animation);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }
}
