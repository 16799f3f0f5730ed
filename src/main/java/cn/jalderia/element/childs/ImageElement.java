/*
 * Shows a local image file in an AntiImageView and recolors it through one ColorMatrixColorFilter
 * combined from four matrices: a tint that replaces RGB, then alpha, lightness and saturation. The
 * red, green and blue fields hold the tint, with -1 meaning none, and each filter setter rebuilds
 * its own matrix and calls applyColorFilter to recombine all four. With update true a setter also
 * writes its value into the bean, so applyBean can later replay the bean through the same setters
 * with update false. createView must run before applyBean or any setter, since they all draw on
 * imageView.
 */
package cn.jalderia.element.childs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntRange;

import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.element.views.AntiImageView;

import model.ElementItem;

/**
 * 图像元素。
 */
public class ImageElement extends ElementItem {

    public AntiImageView imageView;

    /**
     * Rebuilt from scratch on every applyColorFilter call, so it keeps nothing between calls.
     */
    public ColorMatrix baseMatrix;   // 混合颜色矩阵
    public ColorMatrix saturationMatrix; // 饱和度矩阵
    public ColorMatrix lightMatrix;  // 亮度矩阵
    public ColorMatrix alphaMatrix;  // 透明度矩阵

    /**
     * Tint channels in 0..255; -1 means no tint, and applyColorFilter checks for it before writing
     * the tint rows.
     */
    public int red = -1;
    public int green = -1;
    public int blue = -1;



    public ImageElement(String logoName) {
        ConfigBean.ViewsBean mViewBean = new ConfigBean.ViewsBean();
        // The id is the uptime in milliseconds at construction, so two elements built in the same
        // millisecond get the same id.
        mViewBean.setId(SystemClock.uptimeMillis());
        mViewBean.setType(1);
        mViewBean.setLogo_name(logoName);
        mViewBean.setAlpha(1);
        mViewBean.setSaturation(1);
        mViewBean.setColor("");
        mViewBean.setLight(0);

        // A new image starts at 300 by 300 with neutral filters: alpha 1, saturation 1, lightness
        // 0 and an empty color.
        mViewBean.setWidth(300);
        mViewBean.setHeight(300);
        if (mViewBean.getScale() == 0) {
            mViewBean.setScale(1);
        }
        baseMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        lightMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
        setBean(mViewBean);
    }

    /**
     * Type and logo name are set on the caller's bean object itself before it is stored; its size
     * and filter values are kept as given.
     */
    public ImageElement(String logoName,ConfigBean.ViewsBean mViewBean) {
        mViewBean.setType(1);
        mViewBean.setLogo_name(logoName);
        if (mViewBean.getScale() == 0) {
            mViewBean.setScale(1);
        }
        baseMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        lightMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
        setBean(mViewBean);
    }

    /**
     * Builds the view before replaying the bean, because applyBean and every setter write to
     * imageView.
     */
    @Override
    public View createView() {
        imageView = new AntiImageView(parentLayout.getContext());
        applyBean(getBean());
        return imageView;
    }

    @Override
    public void applyBean(ConfigBean.ViewsBean mViewBean) {
        setBean(mViewBean);
        Bitmap bitmap = CommonUtils.decodeSampledBitmap(
                mViewBean.getLogo_name(),  // 图片本地地址
                720,      // 目标宽度
                720       // 目标高度
        );
        imageView.setImageBitmap(bitmap);

        // The tint goes first, because setColorTint resets the other three matrices.
        if (TextUtils.isEmpty(mViewBean.getColor())) {
            red = -1;
            green = -1;
            blue = -1;
            applyColorFilter();
        } else {
            setColorTint(Color.parseColor(mViewBean.getColor()),false);
        }
        // The bean holds alpha as 0..1 and the int cast truncates, so 0.5 becomes 127 and a matrix
        // scale of 127/255, about 0.498. update false keeps the bean from being rewritten with its
        // own values.
        setAlphaValue((int) (mViewBean.getAlpha() * 255), false);
        setSaturationValue(mViewBean.getSaturation(), false);
        setLightness(mViewBean.getLight(), false);

        width = mViewBean.getWidth();
        height = mViewBean.getHeight();

        scale = getBean().getScale();
        angle = getBean().getAngle();
        centerX = getBean().getCenter_x();
        centerY = getBean().getCenter_y();
    }

    /**
     * 重置所有滤镜到默认状态
     */
    public final void resetFilters() {
        // Clears the three filter matrices and the tint, writes the matching defaults into the
        // bean, and redraws once; the bitmap itself is left as is.
        alphaMatrix.reset();
        getBean().setAlpha(1);
        saturationMatrix.reset();
        getBean().setSaturation(1);
        lightMatrix.reset();
        getBean().setLight(0);
        red = -1;
        green = -1;
        blue = -1;
        getBean().setColor("");
        applyColorFilter();
    }

    /**
     * 将色彩、亮度、饱和度、透明度矩阵合成后应用到图片上
     */
    public final void applyColorFilter() {
        // 1. 重置基础矩阵（颜色混合部分）
        baseMatrix.reset();

        // 2. 如果设置了混合颜色，就设定RGB矩阵
        if (red != -1 || green != -1 || blue != -1) {
            // 前三行把 R、G、B 固定为混合颜色的值，第四行保留 Alpha
            baseMatrix.set(new float[]{
                    0, 0, 0, 0, red,
                    0, 0, 0, 0, green,
                    0, 0, 0, 0, blue,
                    0, 0, 0, 1, 0
            });
        }

        // 3. 依次合并透明度、亮度、饱和度
        baseMatrix.postConcat(alphaMatrix);
        // postConcat makes each later matrix act on the previous result, so pixels pass through
        // tint, then alpha, then lightness, then saturation. Example: tint red 200 with lightness
        // 0.5 gives 300, which the filter clamps to 255.
        baseMatrix.postConcat(lightMatrix);
        baseMatrix.postConcat(saturationMatrix);

        // 4. 设置到ImageView
        imageView.setColorFilter(new ColorMatrixColorFilter(baseMatrix));
    }

    // --- 下面是对外可调用的 setters，每个Setter里都会处理矩阵 + 最终 applyColorFilter() ---

    /**
     * 设置“混合颜色”
     * @param color 目标颜色，或者传0表示恢复原色
     */
    public ImageElement setColorTint(int color,boolean update) {
        // Only fully transparent black equals 0; opaque black from Color.parseColor("#000000") is
        // nonzero and tints normally.
        if (color == 0) {
            // 用户传入0，表示把颜色混合去掉
            red = -1;
            green = -1;
            blue = -1;
        } else {
            // 从 color 中拆出 R、G、B
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
        }
        lightMatrix.reset();
        saturationMatrix.reset();
        alphaMatrix.reset();
        applyColorFilter();
        if (update){
            // Writes the same defaults into the bean so it matches the matrices just reset.
            getBean().setAlpha(1);
            getBean().setLight(0);
            getBean().setSaturation(1);
            getBean().setColor(color == 0 ? "" : CommonUtils.colorToHex(color));
        }
        return this;
    }

    /**
     * 设置亮度 [-1, 1]
     *   -1 表示最暗，1 表示最亮
     */
    public ImageElement setLightness(float lightness, boolean update) {
        // 重置亮度矩阵，然后设置成对角，用于整体提亮或暗
        lightMatrix.reset();
        // 这里用 setScale 把 RGB 都乘上 (1 + lightness)，相当于线性亮度增减
        lightMatrix.setScale(1 + lightness, 1 + lightness, 1 + lightness, 1);
        // The scale above gives black at -1 and doubles each channel at 1; at 0.5 a channel of 180
        // reaches 270 and is clamped to 255.
        applyColorFilter();
        if (update){
            getBean().setLight(lightness);
        }
        return this;
    }

    /**
     * 根据图片地址加载并设置Logo
     * @param logoName 本地图片路径
     */
    public ImageElement setLogoName(String logoName) {
        // 切换 Logo 前，先重置滤镜
        resetFilters();
        // Filters are cleared before the path changes, so the new image starts unfiltered and the
        // bean's filter fields hold defaults.
        getBean().setLogo_name(logoName);
        Bitmap bitmap = CommonUtils.decodeSampledBitmap(
                logoName,  // 图片本地地址
                720,      // 目标宽度
                720       // 目标高度
        );
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置饱和度
     *   0 表示完全灰度，1 表示原样，大于 1 更鲜艳
     */
    public ImageElement setSaturationValue(float saturation,boolean update) {
        // 用系统提供的饱和度矩阵
        saturationMatrix.reset();
        saturationMatrix.setSaturation(saturation);
        applyColorFilter();
        if (update){
            getBean().setSaturation(saturation);
        }
        return this;
    }

    /**
     * 设置透明度 [0, 255]（对应完全透明~完全不透明）
     */
    public ImageElement setAlphaValue(@IntRange(from = 0, to = 255) int alpha, boolean update) {
        // 用系统的setScale来改变 alpha 通道
        // ColorMatrix.setScale(r, g, b, a)，只动 a
        // alpha范围 [0,255] -> 转成 [0,1]
        alphaMatrix.reset();
        // Example: alpha 128 gives a scale of about 0.502, and that ratio, not 128, is what the
        // bean stores.
        float alphaRatio = alpha / 255f;
        alphaMatrix.setScale(1F, 1F, 1F, alphaRatio);

        applyColorFilter();
        if (update){
            getBean().setAlpha(alphaRatio);
        }
        return this;
    }

}
