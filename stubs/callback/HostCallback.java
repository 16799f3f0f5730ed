// The editor host interface: WorkSpaceAct implements it, the tool panels call it.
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
}
