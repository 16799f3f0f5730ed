// The editor host interface: WorkSpaceAct implements it, the tool panels call it; the panels' method names
// hand on to the host's.
package callback;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import cn.jalderia.baselibrary.bean.ConfigBean;

public interface HostCallback {
    void createElement(ConfigBean.ViewsBean bean);

    int getAttrColor(int attrType);

    void onAttrChanged(int attrType, int value, boolean end);

    void onColorChanged(int color, int attrType, boolean end);

    void onTextAlignChanged(int align);

    int getTextAlign();

    void onBackgroundChanged(int type, String data, boolean end);

    boolean onTextFontChanged(String fontName);

    boolean onTextureChanged(String fileName);

    void addFragment(Fragment fragment);

    void goBack();

    void requestCrop();

    void onCropResult(Bitmap bitmap);

    default void addViewBean(ConfigBean.ViewsBean bean) { createElement(bean); }

    default void showTool(Fragment fragment) { addFragment(fragment); }

    default void onClose() { goBack(); }

    default void close() { goBack(); }

    default void setColor(int color, int attrType, boolean end) { onColorChanged(color, attrType, end); }

    default void applyColor(int color, int attrType, boolean end) { onColorChanged(color, attrType, end); }

    // ToolBgFt's picker asks with 2; the host keeps the background colour under the attrs past 2 (2 is the text stroke).
    default int getBackgroundColor(int attrType) { return getAttrColor(3); }

    default void onRangeChanged(int attrType, int value, boolean end) { onAttrChanged(attrType, value, end); }

    default void setTextAlign(int align) { onTextAlignChanged(align); }

    default boolean canApplyFont(String fontName) { return onTextFontChanged(fontName); }

    default boolean canApplyTexture(String fileName) { return onTextureChanged(fileName); }

    default void setBackground(int type, String data, boolean end) { onBackgroundChanged(type, data, end); }

    default void setBackgroundBitmap(Bitmap bitmap) { onCropResult(bitmap); }
}
