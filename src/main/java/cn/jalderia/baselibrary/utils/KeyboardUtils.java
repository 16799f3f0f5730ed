/*
 * Opens the soft keyboard for an EditText after a delay.
 */
package cn.jalderia.baselibrary.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyboardUtils {

    /**
     * 延迟 delayMillis 后让输入框获得焦点并弹出软键盘（等待其所在窗口显示）
     */
    public static void showSoftInput(EditText editText, int delayMillis) {
        // postDelayed runs the lambda on the view's UI thread. Focus is requested first because
        // showSoftInput acts on the focused view.
        editText.postDelayed(() -> {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }, delayMillis);
    }
}
