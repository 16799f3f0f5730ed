/*
 * Runs the editing screen for a logo canvas. It takes the material and config beans from the
 * intent, or builds a blank 300 x 300 logo when either is missing, and restores saved layers onto
 * the element layout after the first layout pass. It keeps a draggable layer list in step with the
 * canvas and routes tool-fragment callbacks to the selected element or to the background. The
 * activity shares state with its helpers: config (working folder and layers), material, and
 * currentView, the background bean that is appended after the element beans whenever layers are
 * written. Event code 8 schedules a temp autosave after 2 seconds. Saving cancels that autosave
 * and posts a SaveTask, which copies the folder, writes a preview image and then calls
 * exportAndSave.
 */
package cn.jalderia.logopro.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.callback.ItemDragAndSwipeCallback;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.DateUtils;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.element.BaseElementLayout;
import cn.jalderia.element.DecorationElementLayout;
import cn.jalderia.element.childs.ImageElement;
import cn.jalderia.element.childs.LogoElement;
import cn.jalderia.element.childs.TextElement;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.LayerAdapter;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.fragments.ToolFt;
import cn.jalderia.logopro.view.SaveLogoDialog;

import com.blankj.utilcode.util.ImageUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import app.image.ResultCallback;

import app.integration.DelayTimer;
import app.integration.MaterialLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.ElementItem;

import org.greenrobot.eventbus.ThreadMode;

import callback.HostCallback;
import host.SaveLogoListener;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import config.ConfigHelper;

import listener.OnItemDragListener;

import json.JsonHelper;

import imageloader.ImageLoader;

public class WorkSpaceAct extends BaseActivity implements DecorationElementLayout.DecorationListener, HostCallback {

    public ImageView editLayerButton;
    public ImageView reversalButton;
    public ImageView copyButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public LayerAdapter layerAdapter;
    /**
     * Row where the current drag began; compared with the drop row in onItemDragEnd, where -1 on
     * either side means no move is applied.
     */
    public int dragFromPosition = 0;
    public Guideline guideline;
    public DecorationElementLayout elementLayout;
    public ImageView bgImage;
    public FragmentManager fragmentManager;
    public ToolFt toolFragment;
    public RecyclerView layerRecycler;
    public MainBean.DataBean.MaterialsBean material;
    public ConfigBean config; // 当前模式基础配置
    public ConfigBean.ViewsBean currentView;      // 当前背景的config的View
    /**
     * Set by event code 19; together with is_free and the VIP check it gates undo, redo, copy,
     * reversal and save.
     */
    public boolean vipUnlocked = false;

    /**
     * Load callback used by applyBackground; it dismisses the loading dialog that applyBackground
     * showed, and sets whatever bitmap it receives.
     */
    private void showBgBitmap(boolean success, Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_space;
    }

    /**
     * Binds the views, wires the layer list to the canvas and resolves the material and config. It
     * defers tool-fragment creation and layer restoring until the element layout has been
     * measured.
     */
    @Override
    public void initView() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.tool_hand_bg)
                .init();
        EventBus.getDefault().register(this);
        bgImage = findViewById(R.id.vImageBg);
        editLayerButton = findViewById(R.id.vEditLayer);
        reversalButton = findViewById(R.id.vReversal);
        copyButton = findViewById(R.id.vCopy);
        undoButton = findViewById(R.id.vUndo);
        redoButton = findViewById(R.id.vRedo);
        guideline = findViewById(R.id.guideline);
        elementLayout = findViewById(R.id.element_container_view);
        ImageView backImage = findViewById(R.id.vTarnsBg);
        layerRecycler = findViewById(R.id.recyclerViewLayer);
        elementLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Posted so it runs after the decor view is attached, when the notch height can be read; a
        // 80 px notch plus a 120 px top bar puts the guideline at 200 px.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int notchHeight = ImmersionBar.getNotchHeight(WorkSpaceAct.this);
                if (null != guideline) {
                    float topBarHeight = getResources().getDimension(R.dimen.spacing_top_bar_height);
                    guideline.setGuidelineBegin((int) (notchHeight + topBarHeight));
                }
            }
        });
        layerRecycler.setLayoutManager(new LinearLayoutManager(this));
        layerAdapter = new LayerAdapter(null);
        layerRecycler.setAdapter(layerAdapter);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(layerAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(layerRecycler);
        // Rows can only be dragged up or down, which is the only way the layer order changes from
        // the list.
        layerAdapter.setDragFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        layerAdapter.enableDragItem(itemTouchHelper);
        layerAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                dragFromPosition = pos;
                layerRecycler.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Only a real move between two valid rows reorders the canvas; moveElementTo takes
                // the list rows as element positions, so list and canvas order must match.
                if (dragFromPosition != pos && dragFromPosition != -1 && pos != -1) {
                    elementLayout.moveElementTo(dragFromPosition, pos);
                }
            }
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }
        });
        layerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is highlighted before the bounds check, so an out-of-range tap still
                // changes the highlight but selects nothing on the canvas.
                layerAdapter.setSelectedPosition(position);
                if (position >= layerAdapter.getData().size()) {
                    return;
                }
                ConfigBean.ViewsBean v = layerAdapter.getData().get(position);
                elementLayout.refreshElementById(v.getId());
            }
        });
        // If either extra is missing, initNewLogo replaces both beans and sets currentView; for a
        // loaded work, currentView comes from the type 2 bean that restoreSavedViews passes to
        // addElement.
        material = (MainBean.DataBean.MaterialsBean) getIntent().getSerializableExtra("data");
        config = (ConfigBean) getIntent().getSerializableExtra("bean");
        if (null == material || null == config) {
            initNewLogo();
        }
        // Paid material for a non-VIP user locks the canvas, and FLAG_SECURE keeps the window out
        // of screenshots and screen recordings.
        if (material.getIs_free() == 0 && !LoginUtils.isVip()) {
            elementLayout.setIsLock(true);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        layerAdapter.setImageDir(config.getFileLocalPath());
        try {
            // Draws the editor backdrop from an SVG asset; on a parse or read failure the backdrop
            // is simply left empty.
            SVG svg = SVG.getFromAsset(getAssets(), "logo_tool_bg.svg");
            PictureDrawable pictureDrawable = new PictureDrawable(svg.renderToPicture());
            backImage.setImageDrawable(pictureDrawable);
        } catch (SVGParseException | IOException e) {
        }
        elementLayout.setNeedAutoUnSelect(false);
        elementLayout.addElementListener(this);
        fragmentManager = getSupportFragmentManager();
        // Begun here but committed only on the first layout pass.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // One-shot listener: it removes itself first so later layouts do not add the fragment
        // again. executePendingTransactions makes toolFragment attached before restoreSavedViews,
        // which needs the layout's measured size.
        elementLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                elementLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                toolFragment = ToolFt.newInstance(material);
                if (toolFragment.isAdded()) {
                    transaction.show(toolFragment);
                } else {
                    transaction.add(R.id.ftContainer, toolFragment, "ToolFt");
                }
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                restoreSavedViews();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With no tool panel on the back stack, back acts as close; otherwise it pops one panel.
        if (fragmentManager.getBackStackEntryCount() < 1) {
            onClose(copyButton);
        } else {
            goBack();
        }
    }

    /**
     * The undo button's dimmed alpha serves as the 'nothing changed' flag: with alpha below 1 the
     * temp autosave and temp folder are discarded and the screen closes. Otherwise the work is
     * saved with width 0, which makes exportAndSave finish the activity.
     */
    public void onClose(View view) {
        if (ClickUtils.isFastClick(view)) return;
        if (undoButton.getAlpha() < 1) {
            DelayTimer.getInstance().cancelTask();
            ConfigHelper.put("LOGO_PRO_LOCAL_TEMP_DATA", null);
            LogoFileUtils.deleteFolder(LogoFileUtils.getTempLogoDir(this));
            finish();
        } else {
            runSaveTask(false, 0);
        }
    }

    /**
     * Locked paid material ignores the tap; otherwise the button is lit or dimmed by the result of
     * undo().
     */
    public void onUndo(View view) {
        if (material.getIs_free() == 0 && !LoginUtils.isVip() && !vipUnlocked) return;
        if (elementLayout.undo()) {
            undoButton.setAlpha(1.0f);
        } else {
            undoButton.setAlpha(0.4f);
        }
    }

    public void onRedo(View view) {
        if (material.getIs_free() == 0 && !LoginUtils.isVip() && !vipUnlocked) return;
        if (elementLayout.redo()) {
            redoButton.setAlpha(1.0f);
        } else {
            redoButton.setAlpha(0.4f);
        }
    }

    /**
     * The copy gets a fresh id from uptimeMillis and is shifted 10 units on each axis, so a center
     * of (150, 200) becomes (160, 210) and the copy does not hide the source.
     */
    public void onCopy(View view) {
        if (material.getIs_free() == 0 && !LoginUtils.isVip() && !vipUnlocked) return;
        ElementItem selectedElement = getSelectedElement();
        if (null == selectedElement) {
            return;
        }
        ConfigBean.ViewsBean viewsBean = selectedElement.getBean().clone();
        viewsBean.setId(SystemClock.uptimeMillis());
        viewsBean.setCenter_x(viewsBean.getCenter_x() + 10);
        viewsBean.setCenter_y(viewsBean.getCenter_y() + 10);
        addElement(viewsBean, true);
    }

    /**
     * Only logo elements can be mirrored; the new flag is the negation of the bean's current
     * overturn state.
     */
    public void onReversal(View view) {
        if (material.getIs_free() == 0 && !LoginUtils.isVip() && !vipUnlocked) return;
        ElementItem selectedElement = getSelectedElement();
        if (selectedElement instanceof LogoElement) {
            boolean reversal = !selectedElement.getBean().isOverturnTransform();
            ((LogoElement) selectedElement).setOverturn(reversal, true);
        }
    }

    /**
     * Toggles the layer list; the button is tinted yellow while the list is visible and white
     * while it is hidden.
     */
    public void onEditLayer(View view) {
        if (layerRecycler.getVisibility() == View.VISIBLE) {
            editLayerButton.setColorFilter(Color.parseColor("#FFFFFF"));
            layerRecycler.setVisibility(View.GONE);
        } else {
            editLayerButton.setColorFilter(Color.parseColor("#FFD300"));
            layerRecycler.setVisibility(View.VISIBLE);
        }
    }

    public void onSave(View view) {
        // Locked material opens no save dialog; an event with code 3 carrying a pay-now prompt is
        // posted instead.
        if (material.getIs_free() == 0 && !LoginUtils.isVip() && !vipUnlocked) {
            EventBus.getDefault().post(new EventMessage(3, "立即支付"));
            return;
        }
        // Save-to-works runs with exportToAlbum false and width 1, which exportAndSave routes to
        // its PDF branch. Save-to-album passes the chosen width and exports a PNG.
        SaveLogoDialog.show(getSupportFragmentManager(), new SaveLogoListener() {
            @Override
            public void onPayRequested() {
                startActivityWithAnim(VipActivity.class, R.anim.slip_enter_anim, R.anim.slip_exit_anim);
            }

            @Override
            public void onSaveToWorks() {
                LoadingDialogManager.getInstance().showWithCancelable(WorkSpaceAct.this, "保存中", false);
                runSaveTask(false, 1);
            }

            @Override
            public void onSaveToAlbum(int width, int px, boolean autoTrans) {
                LoadingDialogManager.getInstance().showWithCancelable(WorkSpaceAct.this, "保存中", false);
                // width is passed on as the exported image width; exportAndSave derives the height
                // from the canvas aspect ratio.
                runSaveTask(true, width);
            }
        });
    }

    /**
     * Sticky subscription, so the last posted message of this type is also delivered at
     * registration; handlers run on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getCode()) {
            case 8://作品状态改变通知
                // Any state change schedules saveTempData 2 seconds later. The Integer payload
                // selects a button: 0 lights undo, 1 lights redo, 2 dims undo, 3 dims redo, and
                // other values change nothing.
                DelayTimer.getInstance().scheduleOnce(2000, this::saveTempData);
                int undoRedoState = (int) msg.getData();
                switch (undoRedoState) {
                    case 0:
                        undoButton.setAlpha(1.0f);
                        break;
                    case 1:
                        redoButton.setAlpha(1.0f);
                        break;
                    case 2:
                        undoButton.setAlpha(0.4f);
                        break;
                    case 3:
                        redoButton.setAlpha(0.4f);
                        break;
                }
                break;
            case 5: //背景状态改变
                ConfigBean.ViewsBean bean = (ConfigBean.ViewsBean) msg.getData();
                // The background being replaced is pushed to the opposite stack: redo when this
                // step came from undo, undo otherwise. This keeps the step reversible. The message
                // must not be null.
                ConfigBean.ViewsBean cloneBean = currentView.clone();
                // The message text is compared against "undo", so it must not be null.
                if (msg.getMessage().equals("undo")) {
                    elementLayout.pushRedoBean(3, cloneBean);
                } else {
                    elementLayout.pushUndoBean(3, cloneBean, false);
                }
                // A clone is stored so that later edits to currentView do not alter the bean that
                // came in the event.
                currentView = bean.clone();
                applyBackground();
                break;
            case 9:
                // Code 9 unlocks the canvas only when the material is free or the user is VIP;
                // vipUnlocked is left untouched.
                if (material.getIs_free() == 1 || LoginUtils.isVip()) {
                    if (elementLayout != null) {
                        elementLayout.setIsLock(false);
                    }
                }
                break;
            case 18:
                // Code 18 builds a neutral logo bean from the name in the payload: full alpha,
                // saturation and scale, zero light and angle, no tint. createElement then centers
                // it.
                bean = new ConfigBean.ViewsBean();
                bean.setId(SystemClock.uptimeMillis());
                bean.setType(1);
                bean.setLogo_name(msg.getData().toString());
                bean.setAlpha(1f);
                bean.setSaturation(1f);
                bean.setColor("");
                bean.setLight(0f);
                bean.setScale(1f);
                bean.setAngle(0f);
                createElement(bean);
                break;
            case 19:
                // Code 19 is a per-session unlock: it sets vipUnlocked, so the edit buttons and
                // save also work.
                vipUnlocked = true;
                if (null != elementLayout) {
                    elementLayout.setIsLock(false);
                }
                break;
        }
    }

    /**
     * Centers the new bean in the layout's visible rect, so a rect of (0, 0, 1080, 1080) gives a
     * center of (540, 540). Only types 0 (text) and 1 (logo) create anything. A logo whose
     * constructor throws IllegalArgumentException is skipped, and a new text element opens its
     * edit dialog at once.
     */
    @Override
    public void createElement(ConfigBean.ViewsBean bean) {
        Rect rect = new Rect();
        elementLayout.getLocalVisibleRect(rect);
        bean.setCenter_x((rect.left + rect.right) / 2f);
        bean.setCenter_y((rect.top + rect.bottom) / 2f);
        ElementItem element = null;
        switch (bean.getType()) {
            case 1: {
                try {
                    element = new LogoElement(this, bean);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 0: {
                element = new TextElement(this, bean);
                break;
            }
        }
        if (null != element) {
            elementLayout.addElementWithAnimation(element);
            if (element instanceof TextElement) {
                ((TextElement) element).showTextEditDialog();
            }
        }
    }

    /**
     * 根据配置创建元素并加入画布，类型 2 为背景配置
     */
    public final void addElement(ConfigBean.ViewsBean bean, boolean withAnimation) {
        ElementItem element = null;
        switch (bean.getType()) {
            case 0:
                element = new TextElement(this, bean);
                break;
            case 1:
                // SVG names containing "element" are read from app assets; other SVGs are read
                // from the work's folder, and any failure leaves the element null so nothing is
                // added.
                if (bean.getLogo_name().endsWith(".svg")) {
                    try {
                        SVG svg;
                        if (bean.getLogo_name().contains("element")) {
                            svg = SVG.getFromAsset(getAssets(), bean.getLogo_name());
                        } else {
                            File file = new File(config.getFileLocalPath() + "/" + bean.getLogo_name());
                            svg = SVG.getFromInputStream(new FileInputStream(file));
                        }
                        element = new LogoElement(svg, bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        element = null;
                    }
                } else if (bean.getLogo_name().contains("http")) {
                    element = new ImageElement(bean.getFileLocalPath(), bean);
                } else {
                    String path = bean.getLogo_name().contains("/LOGO_PRO/") ? bean.getLogo_name()
                            : config.getFileLocalPath() + "/" + bean.getLogo_name();
                    element = new ImageElement(path, bean);
                }
                break;
            case 2:
                // The background bean itself becomes currentView (no clone), so later background
                // edits write into this same object.
                currentView = bean;
                applyBackground();
                break;
        }
        // Reached by the type 2 case, by unknown types and by failed logo loads; none of them adds
        // a canvas element.
        if (null == element) {
            return;
        }
        // restoreSavedViews adds without animation; the copy button and event-driven adds use the
        // animated path.
        if (withAnimation) {
            elementLayout.addElementWithAnimation(element);
        } else {
            elementLayout.addElement(element);
        }
    }

    @Override
    public void onElementDoubleClick(ElementItem element) {
        if (element instanceof TextElement) {
            ((TextElement) element).showTextEditDialog();
        }
    }

    /**
     * Pops every tool panel, and switches the tool panel to tab 2 when nothing was selected before
     * the tap. It then clears the selection and hides the layer list.
     */
    @Override
    public void onBlankTap(ElementItem element) {
        clearBackStack();
        if (getSelectedElement()==null) {
            toolFragment.selectTab(2);
        }
        elementLayout.onClearSelection();
        if (layerRecycler.getVisibility() == View.VISIBLE) {
            editLayerButton.setColorFilter(Color.parseColor("#FFFFFF"));
            layerRecycler.setVisibility(View.GONE);
        }
        layerAdapter.setSelectedPosition(-1);
    }

    /**
     * attrType 0 is the text color, 1 the logo tint and 2 the text stroke color; any other value
     * reads the background color. A wrong element type or an unparsable color string gives white.
     */
    @Override
    public int getAttrColor(int attrType) {
        switch (attrType) {
            case 0:
                if (getSelectedElement() instanceof TextElement) {
                    String color = getSelectedElement().getBean().getColor();
                    try {
                        return Color.parseColor(color);
                    } catch (Exception e) {
                        return Color.WHITE;
                    }
                }
                return Color.WHITE;
            case 1:
                if (getSelectedElement() instanceof LogoElement) {
                    String color = getSelectedElement().getBean().getColor();
                    try {
                        return Color.parseColor(color);
                    } catch (Exception e) {
                        return Color.WHITE;
                    }
                }
                return Color.WHITE;
            case 2:
                if (getSelectedElement() instanceof TextElement) {
                    String color = getSelectedElement().getBean().getTextStrokeColor();
                    try {
                        return Color.parseColor(color);
                    } catch (Exception e) {
                        return Color.WHITE;
                    }
                }
                return Color.WHITE;
            default: {
                String color = currentView.getColor();
                try {
                    return Color.parseColor(color);
                } catch (Exception e) {
                    return Color.WHITE;
                }
            }
        }
    }

    /**
     * value is a percentage scaled to a fraction, so 75 becomes 0.75. end is passed through so
     * each element can tell a live slider preview from the final value.
     */
    @Override
    public void onAttrChanged(int attrType, int value, boolean end) {
        ElementItem element = getSelectedElement();
        switch (attrType) {
            case 0:
                if (element instanceof TextElement) {
                    ((TextElement) element).setTextAlpha(value / 100f, end);
                } else if (element instanceof LogoElement) {
                    ((LogoElement) element).setAlphaValue(value / 100f, end);
                }
                break;
            case 1:
                if (element instanceof LogoElement) {
                    ((LogoElement) element).setSaturationValue(value / 100f, end);
                }
                break;
            case 2:
                if (element instanceof LogoElement) {
                    ((LogoElement) element).setLightness(value / 100f, end);
                }
                break;
            case 3:
                if (element instanceof TextElement) {
                    ((TextElement) element).setTextSpacing(value / 100f, end);
                }
                break;
            case 4:
                if (element instanceof TextElement) {
                    ((TextElement) element).setLineSpacing(value / 100f, end);
                }
                break;
            case 5:
                if (getSelectedElement() instanceof TextElement) {
                    ((TextElement) getSelectedElement()).setTextStrokeSize(value / 100f, end);
                }
                break;
        }
    }

    @Override
    public void onColorChanged(int color, int attrType, boolean end) {
        // With nothing selected the color goes to the background as a hex color; the switch below
        // then does nothing, because every branch needs a selected element of a given type.
        if (null == getSelectedElement()) {
            onBackgroundChanged(1, CommonUtils.colorToHex(color), end);
        }
        switch (attrType) {
            case 0:
                if (getSelectedElement() instanceof TextElement) {
                    ((TextElement) getSelectedElement()).setTextColor(color, end);
                }
                break;
            case 1:
                if (getSelectedElement() instanceof LogoElement) {
                    ((LogoElement) getSelectedElement()).setColorTint(color, end);
                }
                break;
            case 2:
                if (getSelectedElement() instanceof TextElement) {
                    ((TextElement) getSelectedElement()).setTextStrokeColor(CommonUtils.colorToHex(color), end);
                }
                break;
        }
    }

    @Override
    public void onTextAlignChanged(int attrType) {
        if (getSelectedElement() instanceof TextElement) {
            ((TextElement) getSelectedElement()).setTextAlign(attrType, true);
        }
    }

    @Override
    public int getTextAlign() {
        return getSelectedElement() instanceof TextElement ? getSelectedElement().getBean().getText_align() : 0;
    }

    /**
     * end marks the final value: only then is a snapshot of currentView pushed for undo and the
     * change written into currentView. Earlier calls only change what is shown. Type 2 is an image
     * loaded from data, 1 a color string and 0 transparency.
     */
    @Override
    public void onBackgroundChanged(int type, String data, boolean end) {
        if (end) {
            ConfigBean.ViewsBean bean = currentView.clone();
            elementLayout.pushUndoBean(3, bean, true);
        }
        switch (type) {
            case 2:
                if (end) {
                    currentView.setBg_type(type);
                    currentView.setColor("#00000000");
                    currentView.setBg_name(data);
                }
                elementLayout.setBackgroundColor(Color.TRANSPARENT);
                bgImage.setVisibility(View.VISIBLE);
                LoadingDialogManager.getInstance().show(this, "正在加载背景");
                ImageLoader.getInstance().loadBitmap(this, data, new ImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(boolean success, Bitmap bitmap) {
                        bgImage.setImageBitmap(bitmap);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
                break;
            case 1:
                if (end) {
                    currentView.setBg_type(type);
                    currentView.setColor(data);
                    currentView.setBg_name("");
                }
                bgImage.setVisibility(View.GONE);
                // data must be a color string that Color.parseColor accepts, or this throws.
                elementLayout.setBackgroundColor(Color.parseColor(data));
                break;
            case 0:
                if (end) {
                    currentView.setBg_type(type);
                    currentView.setColor("#00000000");
                    currentView.setBg_name("");
                }
                bgImage.setVisibility(View.GONE);
                elementLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
        }

    }

    @Override
    public boolean onTextFontChanged(String fontName) {
        if (getSelectedElement() instanceof TextElement) {
            ((TextElement) getSelectedElement()).setTextFont(fontName, true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTextureChanged(String fileName) {
        if (getSelectedElement() instanceof LogoElement) {
            ((LogoElement) getSelectedElement()).setTexture(fileName);
            return true;
        }
        return false;
    }

    /**
     * Each panel goes on the back stack under its class name, and is shown again if already added.
     * Pending transactions run at once, so the panel is attached when this returns.
     */
    @Override
    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slip_enter_anim, R.anim.slip_exit_anim, R.anim.slip_exit_anim, R.anim.slip_exit_anim);
        if (fragment.isAdded()) {
            transaction.addToBackStack(fragment.getClass().getName())
                    .show(fragment);
        } else {
            transaction.addToBackStack(fragment.getClass().getName())
                    .add(R.id.ftContainer, fragment, fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Redraws the canvas background from currentView without touching undo state; bg_type 2 loads
     * the image named by bg_name and shows a loading dialog until the bitmap arrives.
     */
    public void applyBackground() {
        switch (currentView.getBg_type()) {
            case 0: //透明背景
                bgImage.setVisibility(View.GONE);
                elementLayout.setBackgroundColor(Color.WHITE);
                break;
            case 1: //颜色背景
                bgImage.setVisibility(View.GONE);
                elementLayout.setBackgroundColor(Color.parseColor(currentView.getColor()));
                break;
            case 2:
                elementLayout.setBackgroundColor(Color.WHITE);
                bgImage.setVisibility(View.VISIBLE);
                LoadingDialogManager.getInstance().show(this, "正在加载背景");
                ImageLoader.getInstance().loadBitmap(this, currentView.getBg_name(), (success, bitmap) -> showBgBitmap(success, bitmap));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the UMeng share SDK, which needs them to finish share and
        // login flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logo elements open tool tab 1 and enable mirroring; every other element opens tab 0. The
     * layer row is found by bean id, and with duplicate ids the last matching row is highlighted.
     */
    @Override
    public void onElementFocused(ElementItem element) {
        clearBackStack();
        if (element instanceof LogoElement) {
            reversalButton.setAlpha(1.0f);
            toolFragment.selectTab(1);
        } else {
            toolFragment.selectTab(0);
            reversalButton.setAlpha(0.4f);
        }
        copyButton.setAlpha(1.0f);
        long eid = element.getBean().getId();
        for (int i = 0; i < layerAdapter.getData().size(); i++) {
            ConfigBean.ViewsBean v = layerAdapter.getData().get(i);
            if (v.getId() == eid) {
                layerAdapter.setSelectedPosition(i);
            }
        }
    }

    @Override
    public void onSelectionCleared() {
        if (null == getSelectedElement()) {
            reversalButton.setAlpha(0.4f);
            copyButton.setAlpha(0.4f);
        }
    }

    @Override
    public void onElementDragStart(ElementItem element) {

    }

    /**
     * New beans are inserted at row 0 and highlighted, so the list runs from newest to oldest.
     */
    @Override
    public void onElementAdded(ElementItem element) {
        editLayerButton.setAlpha(1.0f);
        layerAdapter.addData(0, element.getBean());
        layerAdapter.setSelectedPosition(0);
    }

    /**
     * Finds the last row with the removed bean's id and removes that row if one exists.
     */
    @Override
    public void onElementRemoved(ElementItem element) {
        if (null == getSelectedElement()) {
            reversalButton.setAlpha(0.4f);
            copyButton.setAlpha(0.4f);
        }
        int row = -1;
        for (int i = 0; i < layerAdapter.getData().size(); i++) {
            ConfigBean.ViewsBean v = layerAdapter.getData().get(i);
            if (v.getId() == element.getBean().getId()) {
                row = i;
            }
        }
        if (row != -1)
            layerAdapter.remove(row);
    }

    /**
     * 清除整个返回栈
     */
    public final void clearBackStack() {
        // popBackStack only queues a pop, so the count read by the loop does not drop as it runs;
        // the loop queues one pop per entry. Errors such as a saved state are ignored.
        try {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        } catch (Exception ignored) {
        }
    }

    public ElementItem getSelectedElement() {
        return elementLayout.getSelectElement();
    }

    @Override
    public void goBack() {
        // Closes the activity when no panel is open; otherwise pops only the top panel.
        if (fragmentManager.getBackStackEntryCount() < 1) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Builds a blank work named from the current time. Its working folder path is the my-logos
     * directory plus that name and ".zip", and zip_name and id use the same name. The material is
     * free and 300 x 300, and currentView is a type 2 background with bg_type 0.
     */
    public final void initNewLogo() {
        elementLayout.setBackgroundColor(Color.WHITE);
        config = new ConfigBean();
        String timeName = DateUtils.formatNow("yyyyMMddHHmmsss");
        config.setFileLocalPath(LogoFileUtils.getMyLogosDir(this) + timeName + ".zip");
        material = new MainBean.DataBean.MaterialsBean();
        material.setNew(true);
        material.setZip_name(timeName + ".zip");
        material.setId(timeName);
        material.setWidth(300);
        material.setHeight(300);
        material.setIs_free(1);
        currentView = new ConfigBean.ViewsBean();
        currentView.setType(2);
        currentView.setBg_type(0);
    }

    /**
     * Must run after layout, because layoutViews receives the layout's measured size and it is
     * called before any bean is added. Each id is shifted by its level, so id 1000 at level 3
     * becomes 1003.
     */
    public final void restoreSavedViews() {
        if (config.getViews() == null) return;
        int maxW = elementLayout.getMeasuredWidth();
        int maxH = elementLayout.getMeasuredHeight();
        MaterialLoader.attach(this).layoutViews(maxW, maxH, material, config);
        // 逐个恢复元素
        for (ConfigBean.ViewsBean v : config.getViews()) {
            v.setId(v.getId() + v.getLevel());
            addElement(v, false);
        }
    }

    /**
     * Cancels the pending autosave and clears the temp-draft key, so the draft is not restored
     * after the save. SaveTask is posted to the layout's message queue and runs on the main
     * thread.
     */
    public final void runSaveTask(boolean exportToAlbum, int exportWidth) {
        DelayTimer.getInstance().cancelTask();
        ConfigHelper.put("LOGO_PRO_LOCAL_TEMP_DATA", null);
        elementLayout.post(new SaveTask(this, exportToAlbum, exportWidth));
    }

    /**
     * The background bean is appended after the element beans. On the first call the working
     * folder is copied into the temp folder and config is pointed there, so later calls write only
     * config.json. The material is kept under the temp key with its image cleared, and any
     * exception is ignored.
     */
    public final void saveTempData() {
        List<ConfigBean.ViewsBean> layers = elementLayout.getAllBeans();
        if (null != layers) {
            layers.add(currentView);
            config.setViews(layers);
        }
        config.setLocal(true);
        try {
            String tempDir = LogoFileUtils.getTempLogoDir(this);
            if (!tempDir.equals(config.getFileLocalPath())) {
                LogoFileUtils.copyFolder(config.getFileLocalPath(), tempDir);
                config.setFileLocalPath(tempDir);
            }
            LogoFileUtils.writeTextFile(new JsonHelper().toJson(config), tempDir + "/config.json");
            material.setImg("");
            ConfigHelper.put("LOGO_PRO_LOCAL_TEMP_DATA", material);
        } catch (Exception e) {
        }
    }

    /**
     * Called from SaveCallback after SaveTask has copied the work into mainDir and written its
     * preview. It writes config.json there and registers the material in the my-logos list. Then
     * it finishes (plain save with width 0), exports a PNG (album) or exports a PDF (any other
     * width).
     */
    public final void exportAndSave(String mainDir, boolean exportToAlbum, int exportWidth) {
        List<ConfigBean.ViewsBean> layers = elementLayout.getAllBeans();
        if (null != layers) {
            layers.add(currentView);
            config.setViews(layers);
        }
        config.setLocal(true);
        try {
            LogoFileUtils.writeTextFile(new JsonHelper().toJson(config), mainDir + "/config.json");
            List<MainBean.DataBean.MaterialsBean> myLogoList = ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<>());
            material.setImg("");
            // The material is added to the front of the list only once, so saving an existing work
            // again does not duplicate it.
            if (!MaterialLoader.containsMaterial(myLogoList, material)) {
                myLogoList.add(0, material);
                ConfigHelper.put("LOGO_PRO_LOCAL_MY_LOGO_LIST", myLogoList);
            }
            // Event code 2 carries the saved material to other subscribers.
            EventBus.getDefault().post(new EventMessage(2, "", material));
        } catch (Exception e) {
            // A failure here shows a toast. The export below still runs, but a plain save (width 0)
            // stops here and keeps the editor open, since the work was not saved.
            showToast("保存失败");
            if (!exportToAlbum && exportWidth == 0) {
                LoadingDialogManager.getInstance().dismiss();
                return;
            }
        }
        if (exportToAlbum) {
            LoadingDialogManager.getInstance().showWithCancelable(this, "马上就好", false);
            // Undo and redo history are both cleared before exporting.
            elementLayout.clearUndoHistory();
            elementLayout.clearRedoHistory();
            String fileName = System.currentTimeMillis() + ".png";
            // Height keeps the canvas aspect ratio, multiplying before dividing to keep integer
            // precision. A 1080 x 720 canvas with exportWidth 3000 gives 720 * 3000 / 1080 = 2000.
            int h = elementLayout.getHeight() * exportWidth / elementLayout.getWidth();
            elementLayout.exportImage(exportWidth, h, fileName, new ResultCallback() {
                @Override
                public void onSuccess(String path) {
                    LoadingDialogManager.getInstance().dismiss();
                    showToast("已导出到相册");
                    showSaveDialog(path, "");
                }

                @Override
                public void onFailure() {
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        } else {
            if (exportWidth == 0) {
                LoadingDialogManager.getInstance().dismiss();
                showToast("已保存到作品");
                elementLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                finish();
            } else {
                LoadingDialogManager.getInstance().showWithCancelable(this, "保存中", false);
                elementLayout.clearUndoHistory();
                elementLayout.clearRedoHistory();
                elementLayout.exportPdf("矢量图logo.pdf", new ResultCallback() {
                    @Override
                    public void onSuccess(String path) {
                        LoadingDialogManager.getInstance().dismiss();
                        // The PDF is handed to the share helper first, then the dialog shows the
                        // saved preview image next to the PDF path.
                        MaterialLoader.attach(WorkSpaceAct.this).shareFile(path);
                        showSaveDialog(mainDir + "/previewImage.png", path);
                        showToast("已保存到手机:\n " + path);
                    }

                    @Override
                    public void onFailure() {
                        showToast("保存失败,请稍后重试");
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
            }
        }
    }

    /**
     * path is the image shown in the dialog. A non-empty filePath switches the text to the PDF
     * location; otherwise it reports the album save. Cancel closes the editor, while confirm only
     * closes the dialog.
     */
    public final void showSaveDialog(String path, String filePath) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_save_share_view)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(NiceDialogViewHolder holder, final BaseNiceDialog dialog) {
                        String textContent = "LOGO已保存到相册";
                        if (!TextUtils.isEmpty(filePath)) {
                            textContent = "矢量图(PDF文件)已保存到:\n " + filePath;
                        }
                        holder.setText(R.id.vTextView, textContent);
                        SuperImageView imageView = holder.getView(R.id.vImageView);
                        ImageLoader.getInstance().loadFile(WorkSpaceAct.this, imageView, path);
                        holder.setOnClickListener(R.id.vCancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.vSure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setOutCancel(true)
                .setDimAmount(0.5f)
                .show(getSupportFragmentManager());
    }

    @Override
    public void requestCrop() {
        // Asks for a crop via event code 21; the cropped bitmap comes back through onCropResult.
        EventBus.getDefault().post(new EventMessage(21, ""));
    }

    @Override
    public void onCropResult(Bitmap bitmap) {
        // The crop is written into the work's folder under a fixed name, so a later crop replaces
        // the earlier file. A snapshot is pushed for undo before currentView is switched to that
        // image.
        ImageUtils.save(bitmap, config.getFileLocalPath() + "/crop_photo.jpg", Bitmap.CompressFormat.JPEG);
        ConfigBean.ViewsBean cloneBean = currentView.clone();
        elementLayout.pushUndoBean(3, cloneBean, true);
        currentView.setBg_type(2);
        currentView.setBg_name(config.getFileLocalPath() + "/crop_photo.jpg");
        elementLayout.setBackgroundColor(Color.TRANSPARENT);
        bgImage.setVisibility(View.VISIBLE);
        // The bitmap in hand is shown directly instead of reloading it from the file.
        bgImage.setImageBitmap(bitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
