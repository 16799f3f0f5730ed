/*
 * A black container that consumes any touch reaching its own handler.
 */
package cn.jalderia.logopro.view.webview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 网页全屏视频的容器：黑底，吞掉触摸不让其落到下面的页面
 */
public class FullscreenHolder extends FrameLayout {

    public FullscreenHolder(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims each event, so views beneath never get it. Children still get the
        // touch first.
        return true;
    }
}
