/*
 * Shows a vector logo, parsed with AndroidSVG and wrapped in a PictureRenderer, inside a LogoView
 * that carries every visual effect: tint, alpha, saturation, lightness, flip and an optional
 * texture bitmap. Setters taking an update flag change the view first; with update true they then
 * hand the bean to the parent DecorationElementLayout's pushUndoBean while it still holds the old
 * value, and write the new value afterwards. applyBean sets the texture and then replays the bean
 * through those setters with update false, so a replay records no undo step. All of them use
 * logoView, so createView must have run first.
 */
package cn.jalderia.element.childs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.element.DecorationElementLayout;
import cn.jalderia.element.views.LogoView;

import java.io.IOException;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import model.ElementItem;

import render.PictureRenderer;

public class LogoElement extends ElementItem {

    public PictureRenderer logoSource;

    public LogoView logoView;

    /**
     * Sets type 1 and replaces scale 0 with 1; width and height stay as the bean gives them.
     */
    public LogoElement(SVG logo, ConfigBean.ViewsBean mViewBean){
        mViewBean.setType(1);
        if (mViewBean.getScale()==0){
            mViewBean.setScale(1);
        }
        this.logoSource = new PictureRenderer(logo);
        setBean(mViewBean);
    }

    /**
     * Loads the SVG named by the bean from the app's assets and writes the renderer's width and
     * height into the bean, replacing any size it had.
     */
    public LogoElement(Context context, ConfigBean.ViewsBean mViewBean){
        try {
            // A load failure is thrown on, since there is no logo to size or draw.
            logoSource = new PictureRenderer(SVG.getFromAsset(context.getAssets(), mViewBean.getLogo_name()));
        } catch (SVGParseException | IOException e) {
            // The asset name becomes the exception message, with the parse or IO error kept as the
            // cause.
            throw new IllegalArgumentException(mViewBean.getLogo_name(), e);
        }
        mViewBean.setWidth(logoSource.getWidth());
        mViewBean.setHeight(logoSource.getHeight());
        setBean(mViewBean);
    }

    @Override
    public View createView() {
        logoView = new LogoView(parentLayout.getContext());
        logoView.bindRenderer(logoSource, null);
        applyBean(getBean());
        return logoView;
    }

    @Override
    public void applyBean(ConfigBean.ViewsBean mViewBean) {
        setBean(mViewBean);
        // 先设置纹理
        String textureName = mViewBean.getTexture_url();
        Bitmap bitmap = null;
        // The texture is used only when a name is set and LogoFileUtils reports its file present;
        // otherwise setBitmap receives null. The file is the texture dir plus the name plus
        // ".png", decoded for 1080 by 1080.
        if (!TextUtils.isEmpty(textureName) && LogoFileUtils.isTextureExists(parentLayout.getContext(),textureName)){
            bitmap = CommonUtils.decodeSampledBitmap(LogoFileUtils.getTextureDir(parentLayout.getContext())+textureName+".png", 1080, 1080);
        }
        logoView.setBitmap(bitmap);
        // 然后再设置logo的属性
        applyConfig(mViewBean);
    }

    public final void applyConfig(ConfigBean.ViewsBean mViewBean){
        // An empty color becomes 0, which the view receives as no tint. setOverturn returns void,
        // so it has to stay last in the chain; flip and center are read from the stored bean, not
        // from the argument.
        setColorTint(TextUtils.isEmpty(mViewBean.getColor())?0:Color.parseColor(mViewBean.getColor()),false)
                .setAlphaValue(mViewBean.getAlpha(),false)
                .setSaturationValue(mViewBean.getSaturation(),false)
                .setLightness(mViewBean.getLight(),false)
                .setOverturn(getBean().isOverturnTransform(),false);
        width = mViewBean.getWidth();
        height = mViewBean.getHeight();
        angle = mViewBean.getAngle();
        scale = mViewBean.getScale();
        centerX = getBean().getCenter_x();
        centerY = getBean().getCenter_y();
    }

    public void setOverturn(boolean over, boolean update) {
        // View.post queues the flip on the view's message queue, so it lands after the current
        // work, or once the view is attached, while the bean update below happens at once.
        logoView.post(new Runnable() {
            @Override
            public void run() {
                logoView.setFlip(over);
            }
        });
        if (update){
            ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(), true);
            getBean().setOverturnTransform(over);
        }
    }

    /**
     * 设置“混合颜色”
     *
     * @param color 目标颜色，或者传0表示恢复原色
     */
    public LogoElement setColorTint(int color, boolean update) {
        logoView.setColor(color);
        if (update) {
            ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(), true);
            getBean().setColor(color == 0 ? "" : CommonUtils.colorToHex(color));
        }
        return this;
    }

    /**
     * 设置亮度
     */
    public LogoElement setLightness(float lightness, boolean update) {
        logoView.setLight(lightness);
        if (update) {
            ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(), true);
            getBean().setLight(lightness);
        }
        return this;
    }


    /**
     * 设置透明度 [0, 1.0]（完全透明~完全不透明）
     */
    public LogoElement setAlphaValue(float alpha, boolean update) {
        // Example: 0.5 becomes 127.5, the view gets 127 after the cast, and the bean gets
        // 127.5/255 = 0.5, because the float is divided rather than the int.
        alpha *= 255;
        logoView.setAlphas((int) alpha);
        if (update) {
            ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(), true);
            getBean().setAlpha(alpha / 255);
        }
        return this;
    }

    /**
     * 设置饱和度
     */
    public LogoElement setSaturationValue(float saturation, boolean update) {
        logoView.setSaturation(saturation);
        if (update) {
            ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(), true);
            getBean().setSaturation(saturation);
        }
        return this;
    }

    public void setTexture(String textureName)  {
        Bitmap bitmap = CommonUtils.decodeSampledBitmap(LogoFileUtils.getTextureDir(parentLayout.getContext())+textureName+".png", 1080, 1080);
        logoView.setBitmap(bitmap);
        // Clears the tint on the view only; one pushUndoBean call then precedes both bean changes
        // below. Unlike applyBean, this decodes the file without checking that it exists.
        setColorTint(0,false);
        ((DecorationElementLayout) parentLayout).pushUndoBean(2, getBean(), true);
        getBean().setTexture_url(textureName);
        getBean().setColor("");
    }
}
