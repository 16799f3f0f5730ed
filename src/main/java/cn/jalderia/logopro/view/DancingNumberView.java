/*
 * Animates each number in the view's current text from zero up to its value over 800 ms. Each
 * frame rewrites the matched numbers, scaled by the animated fraction and keeping their decimal
 * places. The last frame puts back the text captured at the start.
 */
package cn.jalderia.logopro.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字跳动文本：startDancing() 让文字中的数字从 0 滚动到其值
 */
public class DancingNumberView extends AppCompatTextView {
    /**
     * Matches unsigned numbers such as 12 or 3.50; a leading minus is not part of a match and
     * stays as plain text. Group 2 holds the fractional digits.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.(\\d+))?");
    private ValueAnimator animator;

    public DancingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDancing() {
        if (animator != null) animator.cancel();
        final String text = getText().toString();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        // Frames before the end show scaled numbers. When the fraction reaches 1, the captured
        // text is shown unchanged, so the end state never depends on float formatting.
        animator.addUpdateListener(a -> setText(a.getAnimatedFraction() < 1f ? frame(text, a.getAnimatedFraction()) : text));
        animator.start();
    }

    private static String frame(String text, float fraction) {
        Matcher m = NUMBER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int decimals = m.group(2) == null ? 0 : m.group(2).length();
            // The decimal count builds the format, so "3.50" at 0.5 uses %.2f and gives "1.75",
            // and "12" at 0.25 uses %.0f and gives "3". Locale.US keeps a dot as the separator.
            m.appendReplacement(sb, String.format(Locale.US, "%." + decimals + "f", Double.parseDouble(m.group()) * fraction));
        }
        return m.appendTail(sb).toString();
    }
}
