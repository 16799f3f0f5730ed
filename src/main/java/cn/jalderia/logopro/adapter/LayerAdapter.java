/*
 * Renders a draggable list of ConfigBean.ViewsBean layers. Type 0 layers show as coloured text in
 * the layer's font, and type 1 layers show as a thumbnail tinted to the layer colour. The image
 * source is picked by name: SVG from assets or from imageDir, remote URLs through ImageLoader, and
 * other bitmaps from a local path. setImageDir must be called before binding file-based image
 * layers, because their paths are built from imageDir. setSelectedPosition marks one row through
 * the selected state of vSelect.
 */
package cn.jalderia.logopro.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseItemDraggableAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.logopro.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import imageloader.ImageLoader;

public class LayerAdapter extends BaseItemDraggableAdapter<ConfigBean.ViewsBean, BaseViewHolder> {

    public int selectedPosition = -1;

    public LayerAdapter(@Nullable List<ConfigBean.ViewsBean> data) {
        super(R.layout.item_layer_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ConfigBean.ViewsBean item) {
        ImageView imageView = helper.getView(R.id.vImageView);
        TextView title = helper.getView(R.id.vTextView);
        // -1 matches no adapter position, so no row is marked.
        helper.getView(R.id.vSelect).setSelected(helper.getAdapterPosition()==selectedPosition);
        // Type values other than 0 and 1 match no case, so the recycled views are left as they
        // were.
        switch (item.getType()) {
            case 0:
                title.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // A null or empty colour falls back to #151515. A malformed string makes
                // parseColor throw.
                title.setTextColor(Color.parseColor(TextUtils.isEmpty(item.getColor()) ? "#151515" : item.getColor()));
                title.setText(item.getText());
                try {
                    // If the font fails to load for any reason, the text falls back to
                    // Typeface.DEFAULT instead of failing the bind.
                    Typeface customFont = LogoFileUtils.loadTypeface(mContext, item.getText_font());
                    title.setTypeface(customFont);
                } catch (Exception e) {
                    title.setTypeface(Typeface.DEFAULT);
                }
                break;
            case 1:
                // A new ColorMatrix is the identity, so with no colour set the filter at the end
                // leaves the image unchanged.
                ColorMatrix colorMatrix = new ColorMatrix();
                if (!TextUtils.isEmpty(item.getColor())) {
                    int targetColor = Color.parseColor(item.getColor());
                    // Each colour row has zero weights plus a fixed offset, so every pixel's RGB
                    // becomes the target colour while alpha passes through. For example, #FF0000
                    // gives offsets 255, 0, 0, which turns the shape into a solid red silhouette.
                    float[] matrixValues = {
                            0, 0, 0, 0, Color.red(targetColor),
                            0, 0, 0, 0, Color.green(targetColor),
                            0, 0, 0, 0, Color.blue(targetColor),
                            0, 0, 0, 1, 0
                    };
                    colorMatrix.set(matrixValues);
                }
                // The name is dereferenced without a null check, so type 1 layers need a logo
                // name. A ".svg" suffix selects vector rendering.
                if (item.getLogo_name().endsWith(".svg")) {
                    try {
                        SVG svg;
                        // Names containing "element" are read from the APK assets, and all other
                        // SVGs are read from imageDir.
                        if (item.getLogo_name().contains("element")) {
                            svg = SVG.getFromAsset(mContext.getAssets(), item.getLogo_name());
                        } else {
                            File file = new File(imageDir + "/" + item.getLogo_name());
                            // try-with-resources closes the stream after parsing, including when
                            // parsing throws.
                            try (FileInputStream in = new FileInputStream(file)) {
                                svg = SVG.getFromInputStream(in);
                            }
                        }
                        RenderOptions renderOptions = new RenderOptions();
                        PictureDrawable pictureDrawable = new PictureDrawable(svg.renderToPicture(renderOptions));
                        imageView.setImageDrawable(pictureDrawable.mutate());
                    } catch (Exception e) {
                        e.printStackTrace();
                        imageView.setImageDrawable(null);
                    }
                } else {
                    // Any name containing "http" is handed to ImageLoader.
                    if (item.getLogo_name().contains("http")) {
                        ImageLoader.getInstance().loadImage(mContext, imageView, item.getLogo_name());
                    } else {
                        // Names already containing "/LOGO_PRO/" are used as full paths, and the
                        // rest are resolved under imageDir.
                        String path = item.getLogo_name().contains("/LOGO_PRO/") ? item.getLogo_name() : imageDir + "/" + item.getLogo_name();
                        // 256 by 256 is the size passed to CommonUtils.decodeSampledBitmap for
                        // this thumbnail.
                        Bitmap bitmap = CommonUtils.decodeSampledBitmap(path, 256, 256);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                        imageView.setImageDrawable(bitmapDrawable.mutate());
                    }
                }

                // The filter is reapplied on every image path, including ImageLoader loads, so
                // each bind replaces the previous row's tint.
                imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                imageView.setVisibility(View.VISIBLE);
                title.setVisibility(View.GONE);
                break;

        }
    }

    public String imageDir;

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Indexes at or beyond the list size are ignored, while -1 passes the check and clears the
        // mark. A full notifyDataSetChanged is used because the previous index is not tracked.
        if(mData!=null&&mData.size()>selectedPosition){
            this.selectedPosition=selectedPosition;
            notifyDataSetChanged();
        }
    }
}
