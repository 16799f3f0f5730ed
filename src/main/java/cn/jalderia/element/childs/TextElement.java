/*
 * Draws and edits a text sticker in an SGTextView, taking font, letter and line spacing, color,
 * alpha, stroke and alignment from the bean. Width is set in code, by measureTextWidth or by
 * stretch gestures, while height comes from a one-shot global layout listener that reads the
 * laid-out text after updateLayoutParams applies the width. Setters with update true pass the bean
 * to the parent DecorationElementLayout's pushUndoBean before changing it. The edit dialog changes
 * the view on each keystroke and copies text, width and height into the bean only when it is
 * dismissed. createView must run before applyBean or any setter, since they all use textView.
 */
package cn.jalderia.element.childs;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import app.image.BitmapUtils;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.KeyboardUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.element.DecorationElementLayout;
import cn.jalderia.element.views.SGTextView;
import cn.jalderia.logopro.R;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.lang.ref.WeakReference;

import model.ElementItem;

/**
 * 这是一个文本类型的贴纸元素，支持换行、字间距、行间距和描边
 */
public class TextElement extends ElementItem {
    /**
     * Held weakly so this element does not keep the activity alive; showTextEditDialog reads it
     * for the fragment manager.
     */
    public final WeakReference<FragmentActivity> activityRef;

    public TextElement(@NonNull FragmentActivity context, ConfigBean.ViewsBean bean) {
        activityRef = new WeakReference<>(context);
        // A scale of 0 is replaced by 1 on the caller's bean before it is stored.
        if (bean.getScale() == 0f) {
            bean.setScale(1f);
        }
        setBean(bean);
    }

    public SGTextView textView;

    @Override
    public View createView() {
        textView = new SGTextView(parentLayout.getContext());
        // Font padding is off here, and the StaticLayout helpers copy this setting through
        // getIncludeFontPadding.
        textView.setIncludeFontPadding(false);
        applyBean(getBean());
        return textView;
    }


    @Override
    public void applyBean(ConfigBean.ViewsBean mViewBean) {
        setBean(mViewBean); // 更新当前数据
        textView.setTypeface(mViewBean.getText_font());
        textView.setTextSpace(mViewBean.getText_space());
        textView.setLineSpace(mViewBean.getLine_space());
        // The bean's color must be a string Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB; an empty or unknown one makes it throw IllegalArgumentException.
        textView.setTextColor(Color.parseColor(mViewBean.getColor()));
        // The bean holds text size in pixels; px2sp converts it because setTextSize(float) takes
        // sp.
        textView.setTextSize(SizeUtils.px2sp(mViewBean.getText_size()));
        textView.setText(mViewBean.getText());
        textView.applyStroke(mViewBean.getTextStrokeSize(),mViewBean.getTextStrokeColor());
        textView.setAlpha(mViewBean.getAlpha());
        setTextAlign(mViewBean.getText_align(),false);
        // Measured only after font, spacing, size and text are on the view, so the paint matches
        // what is drawn.
        width = measureTextWidth(textView.getPaint(), mViewBean.getText()); // 计算文字宽度
        angle = mViewBean.getAngle();
        scale = mViewBean.getScale();
        centerX = getBean().getCenter_x();
        centerY = getBean().getCenter_y();
        getBean().setWidth(width);
        // Applies the width now; height follows from layoutListener after the next layout pass.
        updateLayoutParams();
    }


    /**
     * align 0 is centre, 1 is start and 2 is end. Any other value passes gravity 0.
     */
    public void setTextAlign(int align,boolean update) {
        int gravity = Gravity.NO_GRAVITY;
        switch (align) {
            case 1:
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case 0:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity =  Gravity.END | Gravity.CENTER_VERTICAL;
                break;
        }
        textView.setAlignment(gravity);
        if (!update){
            return;
        }
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        getBean().setText_align(align);
    }

    public void setLineSpacing(float lineSpacing,boolean update) {
        textView.setLineSpace(lineSpacing);
        // 重新测量宽度
        width = measureTextWidth(textView.getPaint(), textView.getText().toString());
        updateLayoutParams();
        if (!update){
            return;
        }
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        getBean().setLine_space(lineSpacing);
        // Line spacing changes only the height, which layoutListener records after layout, so the
        // height written here is the one from the previous layout pass.
        getBean().setWidth(width);
        getBean().setHeight(height);
    }

    public void setTextStrokeColor(String color,boolean update) {
        // Pairs the new color with the bean's stored stroke size, so the stroke keeps its width.
        textView.applyStroke(getBean().getTextStrokeSize(),color);
        if (!update){
            return;
        }
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        getBean().setTextStrokeColor(color);
    }

    public void setTextStrokeSize(float size,boolean update){
        // Pairs the new size with the bean's stored stroke color.
        textView.applyStroke(size,getBean().getTextStrokeColor());
        if (!update){
            return;
        }
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        getBean().setTextStrokeSize(size);
    }

    public void setTextAlpha(float alpha,boolean update) {
        // View alpha only, from 0 transparent to 1 opaque; width and height are left untouched.
        textView.setAlpha(alpha);
        if (!update){
            return;
        }
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        getBean().setAlpha(alpha);
    }

    public void setTextColor(int color,boolean update) {
        textView.setTextColor(color);
        if (!update){
            return;
        }
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        // Stored as hex text through CommonUtils.colorToHex, the form applyBean parses back with
        // Color.parseColor.
        getBean().setColor(CommonUtils.colorToHex(color));
    }

    public void setTextSpacing(float letterSpacing,boolean update) {
        textView.setTextSpace(letterSpacing);
        // 重新测量宽度
        width = measureTextWidth(textView.getPaint(), textView.getText().toString());
        updateLayoutParams();
        if (!update){
            return;
        }
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        getBean().setText_space(letterSpacing);
        getBean().setWidth(width);
        getBean().setHeight(height);
    }

    public void setTextFont(String font,boolean update) {
        textView.setTypeface(font);
        // With update false only the typeface changes; the width is re-measured and applied only
        // on the update path below.
        if (!update){
            return;
        }
        // 重新测量宽度
        width = measureTextWidth(textView.getPaint(), textView.getText().toString());
        updateLayoutParams();
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
        getBean().setText_font(font);
        getBean().setWidth(width);
        getBean().setHeight(height);
    }

    // ---------------------------------------------------
    // 内部工具方法：计算文字宽/高、创建 StaticLayout、监听布局
    // ---------------------------------------------------
    public final void updateLayoutParams() {
        // Creates FrameLayout params with WRAP_CONTENT height when the view has none, otherwise
        // reuses its params, and sets only the width; the cast expects the view to sit in a
        // FrameLayout.
        FrameLayout.LayoutParams lp;
        if (textView.getLayoutParams()==null){
            lp = new FrameLayout.LayoutParams((int)width,FrameLayout.LayoutParams.WRAP_CONTENT);
        }else {
            lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
        }
        lp.width = (int) width;
        textView.setLayoutParams(lp);
        // 监听自身布局完成后重新设置宽高
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // The remove just above keeps at most one registration, and the listener drops itself
        // after its first call, so each updateLayoutParams call yields one height refresh.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * One-shot listener that reads the laid-out size, stores the height in both the field and the
     * bean, and applies it to the view's params.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Unregistered before new params are set, so the relayout they cause does not call it
            // again.
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // 根据 Layout 取宽高
            Layout layout = textView.getLayout();
            width = layout.getWidth();
            // Height is the laid-out text height plus the same SizeUtils.dp2px(5) margin used by
            // measureTextHeight, and it is written straight into the bean. Width is replaced by
            // the Layout's own width.
            height = layout.getHeight() + SizeUtils.dp2px(5);
            // Example at density 3, where dp2px(5) is 15: a Layout 420 px tall gives a height of
            // 435.
            getBean().setHeight(height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
            lp.height = (int) height;
            textView.setLayoutParams(lp);
            if (parentLayout instanceof DecorationElementLayout) {
                // The decoration view is refreshed here only while a touch is in progress.
                // Otherwise updateBounds below refreshes it when this element is selected.
                if (touching) {
                    ((DecorationElementLayout) parentLayout).updateDecorationView(TextElement.this);
                }
            }
            updateBounds();
        }
    };

    /**
     * Touch point recorded by onStretchStart and compared with each later move.
     */
    public PointF startPoint = new PointF();

    /**
     * True between onTouchStart and onTouchEnd; layoutListener reads it.
     */
    public boolean touching = false;

    /**
     * Width rounded to whole pixels when a stretch begins; onStretchMove adds the drag distance to
     * it.
     */
    public int startWidth;

    @Override
    public void onStretchMove(MotionEvent e) {
        super.onStretchMove(e);
        Rect rect = getBounds();
        // Both points go through BitmapUtils.rotatePoint with the bounds' center and the view's
        // rotation, so dx compares them in the same rotated frame.
        PointF startPointF = BitmapUtils.rotatePoint(rect.centerX(), rect.centerY(), startPoint.x, startPoint.y, textView.getRotation());
        // 当前旋转 并且 缩放后的位置
        PointF pointF = BitmapUtils.rotatePoint(rect.centerX(), rect.centerY(), e.getX(), e.getY(), textView.getRotation());
        float dx = pointF.x - startPointF.x;
        this.width = dx + startWidth;
        // Shrinking stops at the text size, and growing has no upper limit here. Example:
        // startWidth 200, dx -160 and text size 60 give max(60, 40) = 60.
        if (dx < 0) {
            this.width = Math.max(getBean().getText_size(), this.width);
        }
        updateLayoutParams();
    }

    @Override
    public void onStretchStart(MotionEvent e) {
        super.onStretchStart(e);
        startPoint.set(e.getX(), e.getY());
        startWidth = Math.round(this.width);
    }

    @Override
    public void onTouchStart() {
        super.onTouchStart();
        touching = true;
    }

    @Override
    public void onStretchEnd() {
        super.onStretchEnd();
    }

    @Override
    public void onTouchEnd() {
        super.onTouchEnd();
        touching = false;
    }

    /**
     * 使用 StaticLayout 计算文本高度 | 兼容 API 23 前后版本
     */
    public final int measureTextHeight(TextPaint paint, String text, int width) {
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = createStaticLayout(paint, text, width);
        } else {
            staticLayout = createLegacyStaticLayout(paint, text, width);
        }
        // 保留最后一行多出的 5dp
        return staticLayout.getHeight() + SizeUtils.dp2px(5);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public final StaticLayout createStaticLayout(TextPaint paint, String text, int width) {
        // Copies the view's line spacing, font padding, break strategy and hyphenation so the
        // measured height follows the view's own layout. Builder.setLineSpacing takes the extra
        // first and then the multiplier, the reverse of the legacy constructor's order.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(Integer.MAX_VALUE);
        // Justification mode is only available from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }

        return builder.build();
    }


    public final StaticLayout createLegacyStaticLayout(TextPaint paint, String text, int width) {
        // Uses ALIGN_CENTER where the Builder uses ALIGN_NORMAL; alignment moves lines sideways
        // but leaves the height unchanged.
        return new StaticLayout(text, 0, text.length(), paint, width,
                Layout.Alignment.ALIGN_CENTER, textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
    }


    /**
     * A nonzero width stored in the bean always wins, so text edits never re-measure a width that
     * was set by stretching or saved earlier. Otherwise the result is the text width plus
     * SizeUtils.dp2px(5), capped at ScreenUtils.getScreenWidth() minus SizeUtils.dp2px(125). Empty text
     * yields just SizeUtils.dp2px(5). The text must not be null.
     */
    public final float measureTextWidth(TextPaint paint, String text) {
        if (getBean().getWidth() != 0) {
            return getBean().getWidth();
        }
        // Example at density 3, where dp2px(5) is 15 and dp2px(125) is 375, on a 1080 px screen:
        // text measuring 300 gives 315, and text measuring 900 is capped at 705.
        return Math.min(paint.measureText(text) + SizeUtils.dp2px(5), ScreenUtils.getScreenWidth() - SizeUtils.dp2px(125));
    }

    /**
     * 显示文本编辑对话框（仅支持修改文本）
     */
    public void showTextEditDialog() {
        // Returns at once when ClickUtils treats this as a fast repeated click on the text view.
        if (ClickUtils.isFastClick(textView)) {
            return;
        }
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_text_add)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
                        EditText vEdit = holder.getView(R.id.vEdit);
                        // The placeholder text is shown as a hint so the field opens empty; any
                        // other text is loaded for editing.
                        if (textView.getText() != null && textView.getText().equals("点击修改文字")) {
                            vEdit.setHint(textView.getText());
                        } else {
                            vEdit.setText(textView.getText());
                        }
                        try {
                            // Puts the cursor at the end of the text, or at the start if that
                            // fails.
                            vEdit.setSelection(textView.getText().length());
                        } catch (Exception e) {
                            vEdit.setSelection(0);
                        }
                        try {
                            vEdit.setTypeface(textView.getTypeface());
                        } catch (Exception e) {
                            vEdit.setTypeface(Typeface.DEFAULT);
                        }
                        KeyboardUtils.showSoftInput(vEdit, 200);
                        vEdit.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                                // 空实现
                            }

                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                String str = "点击修改文字";
                                // Empty input puts the placeholder back on the sticker, so the
                                // sticker is not left blank.
                                if (!TextUtils.isEmpty(charSequence)) {
                                    str = charSequence.toString();
                                }

                                textView.setText(str);
                                // Width is re-measured and applied on each keystroke, but the bean
                                // is not touched until the dialog closes.
                                width = measureTextWidth(textView.getPaint(), str);
                                updateLayoutParams();
                            }

                            public void afterTextChanged(Editable editable) {
                                // 空实现
                            }
                        });
                        holder.setOnClickListener(R.id.vSure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setOnDismissListener(new BaseNiceDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Commits only nonempty text that differs from the bean's, pushing the
                        // bean for undo first; width and height come from the fields last set by
                        // measuring and layout. With parentLayout null, the edit stays on the view
                        // only.
                        if (!TextUtils.isEmpty(textView.getText()) && !textView.getText().equals(getBean().getText())) {
                            if (parentLayout != null) {
                                ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(),true);
                                getBean().setText(textView.getText().toString());
                                getBean().setWidth(width);
                                getBean().setHeight(height);
                            }
                        }
                    }
                }).setDimAmount(0.1f).setShowBottom(true).show(activityRef.get().getSupportFragmentManager());
    }
}
