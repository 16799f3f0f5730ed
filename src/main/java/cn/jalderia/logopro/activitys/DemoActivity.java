/*
 * Runs a manual image-matting demo. A button opens the gallery (request 161), the picked image
 * goes to the system crop activity (request 162), and the cropped JPEG from the cache file is
 * loaded into ManualMattingView at screen width. Tool buttons switch the view's matting mode,
 * undo, redo, reset or save. Holding the preview button shows a background view behind the matting
 * preview. The view calls back through OnMattingListener to open a preview screen and to recolour
 * the undo and redo buttons.
 */
package cn.jalderia.logopro.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.integration.BitmapHolder;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.ImageUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.widget.BitmapShaderView;
import cn.jalderia.element.views.matting.ManualMattingView;
import cn.jalderia.logopro.R;

import com.blankj.utilcode.util.ScreenUtils;

import java.io.File;

import matting.OnMattingListener;

public class DemoActivity extends BaseActivity implements View.OnClickListener, OnMattingListener {
    /**
     * Fixed cache path that every crop writes to, so each new crop replaces the previous one.
     */
    public File cropFile;
    /**
     * Set to cropFile's Uri when a picked image arrives, then read back when the crop result
     * returns, so both steps use the same file.
     */
    public Uri outputUri;
    public ManualMattingView mattingView;

    public Button undoButton, redoButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    public void initView() {
        cropFile = new File(LogoFileUtils.getCacheDir(this) + "/LogoProCrop.jpg");
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        BitmapShaderView shaderView = findViewById(R.id.vImageView);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bg_none, new BitmapFactory.Options());
        shaderView.setShaderBitmap(bitmap, Color.WHITE);

        mattingView = findViewById(R.id.manualMattingView);
        mattingView.setListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.cut).setOnClickListener(this);
        findViewById(R.id.finger).setOnClickListener(this);
        findViewById(R.id.eraser).setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.redo).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);

        // 按住时显示背景并预览抠图结果
        findViewById(R.id.preview).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only down and up change state; moves and any other action fall through to
                // default and leave the preview as it is.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        shaderView.setVisibility(View.VISIBLE);
                        mattingView.setPreview(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mattingView.setPreview(false);
                        shaderView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the preview view's own touch
                // handling still runs.
                return false;
            }
        });

    }

    /**
     * Launches the system crop activity on inputUri and asks it to write a JPEG of width by height
     * to outputUri; the result arrives in onActivityResult under requestCode.
     */
    public void startCrop(Uri inputUri, Uri outputUri, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        intent.setDataAndType(inputUri, "image/*");
        // Aspect ratio and output size both use width and height, so the crop frame has the same
        // shape as the output.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false the cropped image is not carried back in the Intent; case 162
        // reads it from outputUri instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and results arriving after the activity is
        // destroyed are dropped before any view is touched.
        if (resultCode == RESULT_OK) {
            if (isDestroyed()) {
                return;
            }
            switch (requestCode) {
                // Gallery pick result: turns the picked content Uri into a file path, then sends
                // that image on to cropping.
                case 161:
                    outputUri = Uri.fromFile(cropFile);
                    if (null != data) {
                        if (data.getData() != null) {
                            Uri uri = data.getData();
                            String path = ImageUtils.getPathFromUri(this, uri);
                            uri = Uri.parse(path);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(this, "cn.jalderia.logopro.fileprovider", new File(uri.getPath()));// 通过FileProvider创建一个content类型的Uri
                            }
                            // Crop height is the screen height minus the tool bar and top bar
                            // heights; for example 2340 px minus 150 and 130 gives 2060, passed
                            // with the screen width as the crop size.
                            float hMax = CommonUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.spacing_tool_height) - getResources().getDimension(R.dimen.spacing_top_bar_height);
                            startCrop(uri, outputUri, ScreenUtils.getScreenWidth(), (int) hMax, 162);
                        }
                    }

                    break;
                // Crop result: loads the cropped bitmap from outputUri and resizes the matting
                // view to full screen width while keeping the bitmap's aspect ratio.
                case 162:
                    Bitmap bitmap = ImageUtils.decodeUriAsBitmap(outputUri, this);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mattingView.getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth();
                    // The product is an int, then becomes a float so the division keeps fractions:
                    // width 1080 and an 800x600 bitmap give 1080*600 = 648000, divided by 800 =
                    // 810 px high.
                    params.height = (int) (params.width * bitmap.getHeight() * 1F / bitmap.getWidth());
                    mattingView.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // Opens the gallery picker; its result comes back as request 161.
                startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 161);
                break;
            case R.id.save:
                mattingView.save();
                break;
            case R.id.eraser:
                mattingView.setType(ManualMattingView.MattingType.ERASER);
                break;
            case R.id.finger:
                mattingView.setType(ManualMattingView.MattingType.FINGER);
                break;
            case R.id.cut:
                mattingView.setType(ManualMattingView.MattingType.CUT);
                break;
            case R.id.undo:
                mattingView.undo();
                break;
            case R.id.reset:
                mattingView.reset();
                break;
            case R.id.redo:
                mattingView.redo();
                break;
        }
    }

    /**
     * Called by the matting view with a result bitmap; it reaches PreviewDemoActivity as a Binder
     * under the key "thumb", so that screen has to read it back with getBinder.
     */
    @Override
    public void openPreview(Bitmap bitmap) {
        Intent intent = new Intent(this, PreviewDemoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBinder("thumb", new BitmapHolder(bitmap));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void updateUndoRedoColors(boolean isUndoOk, boolean isRedoOk) {
        // White marks an action that is available, black one that is not.
        undoButton.setTextColor(isUndoOk ? Color.WHITE : Color.BLACK);
        redoButton.setTextColor(isRedoOk ? Color.WHITE : Color.BLACK);
    }
}
