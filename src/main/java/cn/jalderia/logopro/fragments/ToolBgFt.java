/*
 * Runs the background tool panel: a horizontal list whose first three fixed entries open the
 * gallery, clear the background or open a color picker, followed by backgrounds fetched from a
 * server. A tap passes a VIP check, then onToolItemClick reports the choice to
 * hostCallback.onBackgroundChanged with a type code: 0 with an empty string, 1 with a hex color, 2
 * with a URL. A gallery pick takes two activity results: request 161 sends the chosen image to a
 * crop activity that writes into cropFile, and request 162 decodes that file for onCropResult.
 * initView must run before refreshData or any network callback, since they need adapter and the
 * three fixed entries.
 */
package cn.jalderia.logopro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cache.CacheMode;
import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.ImageUtils;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.adapter.ToolBgAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.ImageBgBean;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.bean.ToolContentBean;

import colorpicker.ColorPickListener;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import http.HttpClient;
import network.JsonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Response;

public class ToolBgFt extends BaseToolFt {
    /**
     * Indices 0 to 2 hold the fixed entries; refreshData and the request's onSuccess clear
     * everything from index 3 onward before adding server backgrounds.
     */
    public final List<ToolContentBean> contents = new ArrayList<>();
    public ToolBgAdapter adapter;
    /**
     * Crop output target with a fixed name in the app cache directory, so each crop overwrites the
     * previous one.
     */
    public File cropFile;

    /**
     * The arguments bundle is empty; it is set only so getArguments is never null.
     */
    public static ToolBgFt newInstance() {
        ToolBgFt fragment = new ToolBgFt();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        cropFile = new File(LogoFileUtils.getCacheDir(getActivity()) + "/LogoProCrop.jpg");
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(15F), false, false));
        adapter = new ToolBgAdapter(null);
        adapter.openLoadAnimation(2);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Without a host there is nothing to apply the choice to, and a null item means
                // the position has no data.
                if (hostCallback == null || adapter.getItem(position) == null) return;
                // An is_free of 0 marks a paid background, so a non-VIP user is sent to the VIP
                // screen and the background is not applied.
                if (adapter.getItem(position).getIs_free() == 0 && !LoginUtils.isVip()) {//付费背景需要会员
                    openActivity(VipActivity.class);
                } else {
                    onToolItemClick(position);
                }
            }
        });
        //添加item
        contents.add(new ToolContentBean(3, 1, R.drawable.ic_bg_add, "相册"));
        // The order of these three entries matters: onToolItemClick maps positions 0, 1 and 2 to
        // them and treats any later position as a server background.
        contents.add(new ToolContentBean(3, 1, R.drawable.ic_bg_none, "背景0"));
        contents.add(new ToolContentBean(3, 1, R.drawable.ic_bg_color, "背景2"));
    }

    @Override
    public void refreshData() {
        // subList(3, size) throws if the list holds fewer than three entries, so this depends on
        // initView having added the fixed items.
        contents.subList(3, contents.size()).clear();
        adapter.setNewData(contents);
        loadBackgrounds();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool_child;
    }

    /**
     * Position decides the action: 0 gallery, 1 no background, 2 solid color, 3 and above the
     * server background at that index.
     */
    public final void onToolItemClick(int position) {
        switch (position) {
            case 0://相册
                // The gallery pick is blocked with a toast when external storage is not mounted.
                if (!CommonUtils.isSdCardMounted()) {
                    showToast("设备没有SD卡！");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 161 is handled in onActivityResult, which starts the crop step.
                startActivityForResult(intent, 161);
                break;
            case 1://背景0
                // Type 0 with an empty value clears the background.
                hostCallback.onBackgroundChanged(0, "", true);
                break;
            case 2://纯色背景
                showColorPicker();
                break;
            default:
                // Type 2 passes the server entry's URL as the background.
                hostCallback.onBackgroundChanged(2, contents.get(position).getBgUrl(), true);
                break;
        }
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        loadData();
    }

    /**
     * Set when request 161 returns and read when request 162 returns, so the crop activity and the
     * decoder agree on the same file.
     */
    public Uri photoUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop produces no change.
        if (resultCode != Activity.RESULT_OK) return;
        if (getActivity() == null) return;
        switch (requestCode) {
            case 161:
                //裁切
                photoUri = Uri.fromFile(cropFile);
                if (data == null || data.getData() == null) return;
                // The picked content URI is turned into a file path so it can be wrapped again
                // below.
                Uri fileUri = Uri.parse(ImageUtils.getPathFromUri(getActivity(), data.getData()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(getActivity(), "cn.jalderia.logopro.fileprovider", new File(fileUri.getPath()));
                }
                // The crop height is the screen height minus the tool panel and top bar; for
                // example a 2000 px screen with a 400 px panel and a 150 px bar gives 1450.
                float height = CommonUtils.getScreenHeight(getActivity()) - getActivity().getResources().getDimension(R.dimen.spacing_tool_height) - getActivity().getResources().getDimension(R.dimen.spacing_top_bar_height);
                // Width is the full screen width, so the cropped image matches the visible canvas
                // area.
                cropImage(fileUri, photoUri, ScreenUtils.getScreenWidth(), (int) height, 162);
                break;
            case 162:
                //加载裁切后的图片
                Bitmap bitmap = ImageUtils.decodeUriAsBitmap(photoUri, getActivity());
                if (bitmap != null && hostCallback != null) {
                    hostCallback.onCropResult(bitmap);
                }
                break;
        }
    }

    /**
     * 裁剪
     */
    public void cropImage(Uri srcUri, Uri outUri, int widthX, int heightY, int requestCode) {
        // Implicit intent for a crop activity supplied by the system or another app; the result
        // returns through onActivityResult with the given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the crop app read the content URI produced by FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(srcUri, "image/*");
        // Aspect and output size both use the pixel sizes, so for 1080 by 1450 the output is
        // exactly 1080 by 1450.
        intent.putExtra("aspectX", widthX);
        intent.putExtra("aspectY", heightY);
        intent.putExtra("outputX", widthX);
        intent.putExtra("outputY", heightY);
        intent.putExtra("output", outUri);
        // With return-data false the image is written to outUri instead of being returned inside
        // the result intent.
        intent.putExtra("return-data", false);
        //目标图片存格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        //处理缩放
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 加载背景
     */
    public final void loadBackgrounds() {
        // Fetches one page of up to 200 backgrounds.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("page_size", "200");
        String url = "https://api.example/v1/basic/background";
        // With cache-first mode, results can arrive twice, once from the cache and once from the
        // request. The request's onSuccess first takes the list back to the three fixed entries,
        // so its backgrounds replace the cached ones.
        HttpClient.get(url).tag(url)
                .cacheKey(url)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<ImageBgBean>(params, ImageBgBean.class, getActivity(), false) {
                    @Override
                    public void onError(Response<ImageBgBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<ImageBgBean> response) {
                        super.onCacheSuccess(response);
                        // A missing body, data object or list leaves the current entries
                        // unchanged.
                        if (response.body() == null || response.body().getData() == null || response.body().getData().getList() == null) {
                            return;
                        }
                        if (adapter == null) return;
                        // The cache path only appends, relying on refreshData having already
                        // trimmed the list back to the fixed entries.
                        for (MainBean.DataBean.MaterialsBean background : response.body().getData().getList()) {
                            adapter.addData(new ToolContentBean(3, background.getIs_free(), 0, "背景x", background.getUrl()));
                        }
                    }

                    @Override
                    public void onSuccess(Response<ImageBgBean> response) {
                        super.onSuccess(response);
                        if (response.body() == null || response.body().getData() == null || response.body().getData().getList() == null) {
                            return;
                        }
                        // 先回到固定的三项再追加，避免重复添加
                        if (adapter == null) return;
                        contents.subList(3, contents.size()).clear();
                        adapter.setNewData(contents);
                        for (MainBean.DataBean.MaterialsBean background : response.body().getData().getList()) {
                            adapter.addData(new ToolContentBean(3, background.getIs_free(), 0, "背景x", background.getUrl()));
                        }
                    }
                });
    }

    /**
     * 颜色选择器
     */
    public final void showColorPicker() {
        // The color picker runs in a dialog over the editor.
        NiceDialog.init().setLayoutId(R.layout.dialog_color_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.vClose, view -> {
                            dialog.dismiss();
                        });
                        ColorPickerView colorPickerView = holder.getView(R.id.colorPickerView);
                        RadiusTextView newColor = holder.getView(R.id.newColor);
                        RadiusTextView oldColor = holder.getView(R.id.oldColor);
                        // The old-color swatch shows the host's current color for attribute 3 so
                        // the user can compare.
                        oldColor.setBackgroundColor(hostCallback.getAttrColor(3));
                        colorPickerView.setColorListener(new ColorPickListener() {
                            @Override
                            public void onColorPicked(ColorEnvelope envelope, boolean fromUser, boolean isTouchUp) {
                                // The preview swatch follows every move of the picker.
                                newColor.setBackgroundColor(envelope.getColor());
                                // The color is sent to the host only when the finger lifts, as a
                                // hex string, which avoids a background change on every drag
                                // event.
                                if (isTouchUp) {
                                    hostCallback.onBackgroundChanged(1, CommonUtils.colorToHex(envelope.getColor()), fromUser);
                                }
                            }
                        });
                        // Brightness slider changes are applied to the same picker and reported
                        // through the same listener.
                        colorPickerView.attachBrightnessSlider(holder.getView(R.id.brightnessSlideBar));
                    }
                }).setOutCancel(true)
                .setDimAmount(0.0F)
                .show(getFragmentManager());
    }
}
