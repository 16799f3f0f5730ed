/*
 * Keeps a canvas of elements with a movable decoration frame drawn over the selected one, undo and
 * redo history, and export to image, PDF and preview files. On touch-down the layout reads which
 * frame handle was hit into mode. Touch-move and touch-up use that mode to rotate, move or delete
 * the selected element and to notify DecorationListener callbacks. Additions, removals and bean
 * edits become HistoryRecord entries on undoStack, and undo and redo replay the newest entry and
 * push its inverse onto the other stack. Stack pushes and clears are announced through EventBus,
 * and snapshots hide the frame by clearing the selection before drawing.
 */
package cn.jalderia.element;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.LogUtils;
import cn.jalderia.baselibrary.utils.ToastUtils;
import cn.jalderia.element.views.DecorationView;

import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.image.BitmapUtils;
import app.image.ElasticInterpolator;
import app.image.ResultCallback;

import model.ElementItem;
import model.HistoryRecord;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Overrides the superclass's selection, move, drag and edit callbacks so that decorationView
 * follows the selected element.
 */
public class DecorationElementLayout extends RuleLineElementLayout {
    public DecorationView decorationView;//装饰控制器
    /**
     * The newest record sits at the end of the list, where undo reads it with getLast. Pushes made
     * with clear set to true empty redoStack.
     */
    public LinkedList<HistoryRecord> undoStack;//  执行撤销的堆栈
    /**
     * Within this class it is filled only while undo runs, either directly or through
     * updateElementFromBean with isUndo true. redo reads its last entry.
     */
    public LinkedList<HistoryRecord> redoStack;//  执行重做的堆栈
    /**
     * Handle index captured on touch-down: 1 rotates through onRotate, 2 moves, 3 deletes on
     * touch-up, and 0 leaves events to the superclass. It goes back to 0 when a handled gesture
     * ends.
     */
    public int mode;
    public int padding;//装饰框的额外距离

    public DecorationElementLayout(Context context) {
        super(context);
    }

    public DecorationElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecorationElementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Creates both history stacks, converts the 10 dp frame margin to pixels and adds the
     * full-size frame view. The stacks must exist before any push or clear, because
     * pushUndoElement and clearRedoHistory use them directly.
     */
    @Override
    public void initViews() {
        super.initViews();
        undoStack = new LinkedList<>();
        redoStack = new LinkedList<>();
        padding = SizeUtils.dp2px(10.0F);
        decorationView = createDecorationView();
        addView(decorationView);

    }

    /**
     * History is emptied before the superclass reset, so records from the old content are not
     * replayed onto the reset canvas. Codes 2 and 3 are posted on EventBus as a result.
     */
    @Override
    public void onReset() {
        clearUndoHistory();
        clearRedoHistory();
        super.onReset();
    }

    /**
     * A removal with isNeedRecord true is recorded as type 0 holding the element object, so undo
     * can put the same object back. undo and redo pass false, so replaying a removal does not add
     * a second record.
     */
    @Override
    public boolean onElementRemoved(ElementItem element, boolean isNeedRecord) {
        if (isNeedRecord) {
            pushUndoElement(0, element, true);
        }
        return super.onElementRemoved(element, isNeedRecord);
    }

    @Override
    public void onElementMoved(float xOffset, float yOffset) {
        super.onElementMoved(xOffset, yOffset);
        updateDecorationView(selected);
    }

    /**
     * Touches on the frame handles are handled here and every other touch goes to the superclass.
     * Handle 3 only claims the event on touch-down, because the delete waits for touch-up.
     */
    @Override
    public boolean onTouchDown(@NonNull MotionEvent event) {
        mode = 0;
        // The index of the touched decoration handle picks the gesture mode, and 0 means no handle
        // was touched. The mode stays set until the matching touch-up, so onTouchMove can route
        // the move events.
        mode = decorationView.touchedHandle == null ? 0 : decorationView.touchedHandle.getIndex();

        switch (mode) {
            case 3:
                return true;
            case 2:
                selected.onMoveStart(event);
                forEachListener(this::notifyMoveStart);
                return true;
            case 1:
                selected.onRotateStart();
                forEachListener(this::notifyTransformStart);
                return true;
            default:
                return super.onTouchDown(event);
        }
    }

    /**
     * With no selection the superclass handles the release and mode is left as it is. Clearing
     * touchedHandle makes the next touch-down read a fresh handle.
     */
    @Override
    public boolean onTouchUp(@NonNull MotionEvent event) {
        if (selected == null) {
            return super.onTouchUp(event);
        }
        decorationView.touchedHandle = null;
        switch (mode) {
            case 3:
                // Deleting on release of handle 3 and then clearing selected means later move
                // events in this class fall through to the superclass.
                deleteSelected();
                selected = null;
                mode = 0;
                return true;
            case 2:
                selected.onMoveEnd();
                forEachListener(this::notifyMoveEnd);
                mode = 0;
                return true;
            case 1:
                // A rotate gesture ends with onScaleEnd and notifyTransformEnd, pairing with
                // onRotateStart and notifyTransformStart on touch-down.
                selected.onScaleEnd();
                forEachListener(this::notifyTransformEnd);
                mode = 0;
                return true;
            default:
                return super.onTouchUp(event);
        }
    }

    /**
     * Each handled move updates the element first, then repositions the frame, then notifies
     * listeners, so listeners read the new state of both. Rotation also calls notifyChanged before
     * the frame update.
     */
    @Override
    public boolean onTouchMove(@NonNull MotionEvent event, float[] touchPoint) {
        if (selected == null) {
            return super.onTouchMove(event, touchPoint);
        }

        switch (mode) {
            case 3:
                return true;
            case 2:
                selected.onMove(event);
                updateDecorationView(selected);
                if (selected != null) {
                    selected.refresh();
                }
                forEachListener(this::notifyMoving);
                return true;
            case 1:
                selected.onRotate(event);
                notifyChanged();
                updateDecorationView(selected);
                forEachListener(this::notifyTransforming);
                return true;
            default:
                return super.onTouchMove(event, touchPoint);
        }
    }

    @Override
    public void onElementSelected(ElementItem element) {
        super.onElementSelected(element);
        updateDecorationView(element);
    }

    @Override
    public void onEditEnd() {
        super.onEditEnd();
        decorationView.setMove(false);
    }

    @Override
    public void onEditStart() {
        super.onEditStart();
        decorationView.setMove(true);
    }

    @Override
    public void onClearSelection() {
        super.onClearSelection();
        updateDecorationView(null);
    }

    @Override
    public void onDragUpdate(float scale, float rotation) {
        super.onDragUpdate(scale, rotation);
        updateDecorationView(selected);
    }

    /**
     * Example: an element 100 wide at scale 1.5, with padding 30 px, gives a frame 100 * 1.5 + 60
     * = 210 wide. The frame is centered on the element and turned by the same rotation, and null
     * hides it with GONE.
     */
    public void updateDecorationView(ElementItem element) {
        if (decorationView == null) {
            return;
        }
        decorationView.setVisibility(element != null ? VISIBLE : GONE);
        if (element != null) {
            decorationView.bringToFront();
            decorationView.setRotation(element.getRotation());
            decorationView.setSticker(element,
                    element.width * element.getScale() + padding * 2,
                    element.height * element.getScale() + padding * 2,
                    element.centerX, element.centerY, false, true);
        }
    }

    /**
     * The frame is sized MATCH_PARENT so it can sit at any element position, and initViews creates
     * it once.
     */
    @NonNull
    public final DecorationView createDecorationView() {
        DecorationView decorationView = new DecorationView(getContext());
        decorationView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return decorationView;
    }

    /**
     * The add is recorded as type 1 with clear true, so any pending redo steps are dropped.
     * Selection is cleared first, then the new element is added, selected and bounced.
     */
    public void addElementWithAnimation(ElementItem element) {
        pushUndoElement(1, element, true);
        onClearSelection();
        addElement(element);
        onElementSelected(element);
        notifyChanged();
        playScaleAnimation(element);
    }

    //重做
    public boolean redo() {
        // Replays the newest redo record and records its inverse on undoStack with clear false, so
        // the remaining redo steps survive. Type 0 puts the element back, 1 removes it, 2
        // reapplies a stored bean, and 3 is posted over EventBus tagged "redo".
        if (!redoStack.isEmpty()) {
            HistoryRecord historyRecord = redoStack.getLast();
            switch (historyRecord.type) {
                case 0:
                    restoreElement(historyRecord.element);
                    onClearSelection();
                    onElementSelected(historyRecord.element);
                    playScaleAnimation(historyRecord.element);
                    pushUndoElement(1, historyRecord.element, false);
                    break;
                case 1:
                    onElementRemoved(historyRecord.element, false);
                    onClearSelection();
                    pushUndoElement(0, historyRecord.element, false);
                    break;
                case 2:
                    // With isUndo false, the element's current bean goes onto undoStack before the
                    // stored one is applied.
                    updateElementFromBean(historyRecord.viewsBean, false);
                    break;
                case 3:
                    EventBus.getDefault().post(new EventMessage(5, "redo", historyRecord.viewsBean));
                    break;
            }
            redoStack.remove(historyRecord);
        }
        // The flag is read after the replayed record is removed, so true means at least one more
        // redo step is available.
        return !redoStack.isEmpty();
    }

    //撤销
    public boolean undo() {
        // Mirror of redo. Type 0, a removal, is undone by restoring and selecting the element, and
        // type 1, an addition, by removing it. Each pushes the opposite type on redoStack. Type 2
        // sends the element's current bean to redoStack inside updateElementFromBean before the
        // stored bean is applied.
        if (!undoStack.isEmpty()) {
            HistoryRecord historyRecord = undoStack.getLast();
            switch (historyRecord.type) {
                case 0:
                    restoreElement(historyRecord.element);
                    onClearSelection();
                    onElementSelected(historyRecord.element);
                    playScaleAnimation(historyRecord.element);
                    pushRedoElement(1, historyRecord.element);
                    break;
                case 1:
                    onElementRemoved(historyRecord.element, false);
                    onClearSelection();
                    pushRedoElement(0, historyRecord.element);
                    break;
                case 2:
                    updateElementFromBean(historyRecord.viewsBean, true);
                    break;
                case 3:
                    EventBus.getDefault().post(new EventMessage(5, "undo", historyRecord.viewsBean));
                    break;
            }
            undoStack.removeLast();
        }
        // removeLast drops the replayed record, and the result tells the caller whether older undo
        // steps remain.
        return !undoStack.isEmpty();
    }

    /**
     * 从撤销或重做堆栈中获取元素，重新放入画布
     *
     * @param element
     */
    public void restoreElement(ElementItem element) {
        // Used when a stack entry puts an element back on the canvas. The element is reset and
        // refreshed after addElement.
        addElement(element);
        element.reset();
        element.refresh();
    }


    /**
     * @param type
     * @param bean  入栈前会被克隆
     */
    public void pushUndoBean(int type, ConfigBean.ViewsBean bean, boolean clear) {
        // The record holds a clone, a separate object from the caller's bean. Nothing is recorded
        // if the stacks do not exist yet. updateElementFromBean passes clear false, so a redo that
        // records its inverse keeps the remaining redo steps.
        if (undoStack == null) {
            return;
        }

        ConfigBean.ViewsBean cloneBean = bean.clone();

        undoStack.add(new HistoryRecord(type, cloneBean));
        EventBus.getDefault().post(new EventMessage(8, "", 0));

        if (clear) {
            clearRedoHistory();
        }
    }

    /**
     * Same as pushUndoBean but for redoStack, posting code 1 and never clearing the other stack.
     */
    public void pushRedoBean(int type, ConfigBean.ViewsBean bean) {
        ConfigBean.ViewsBean cloneBean = bean.clone();
        redoStack.add(new HistoryRecord(type, cloneBean));
        EventBus.getDefault().post(new EventMessage(8, "", 1));
    }

    /**
     * Only types 0 and 1 are stored, and the record keeps the element object itself. When clear is
     * true, other types still empty redo history, but a null element returns before any clearing.
     */
    public void pushUndoElement(int type, ElementItem element, boolean clear) {

        if (element == null) {
            return;
        }

        if (type == 0 || type == 1) {
            undoStack.add(new HistoryRecord(type, element));
            EventBus.getDefault().post(new EventMessage(8, "", 0));
        }

        if (clear) {
            clearRedoHistory();
        }
    }

    /**
     * Counterpart of pushUndoElement for redoStack; it posts code 1 and never clears anything.
     */
    public void pushRedoElement(int type, ElementItem element) {
        if (element == null) {
            return;
        }

        if (redoStack == null) {
            return;
        }

        if (type == 0 || type == 1) {
            redoStack.add(new HistoryRecord(type, element));
            EventBus.getDefault().post(new EventMessage(8, "", 1));

        }
    }

    /**
     * The event's last argument tells observers what changed: 0 undo push, 1 redo push, 2 undo
     * cleared, 3 redo cleared. It is posted even when the stack was already empty.
     */
    public void clearRedoHistory() {
        if (redoStack.size() > 0) {
            redoStack.clear();
        }
        EventBus.getDefault().post(new EventMessage(8, "", 3));
    }


    public void clearUndoHistory() {
        if (undoStack.size() > 0) {
            undoStack.clear();
        }
        EventBus.getDefault().post(new EventMessage(8, "", 2));
    }


    /**
     * 屏幕快照功能
     */
    public final Bitmap createSnapshot(int width, int height) {
        // Example: a view 540 x 960 exported at 1080 x 1920 gives scales 2.0 and 2.0, so the
        // content fills the bitmap. Unequal ratios stretch it. The view must already have a
        // nonzero size for these divisions.
        float scaleW = (float) width / getWidth();
        float scaleH = (float) height / getHeight();

        // Clearing the selection hides the frame (GONE) so it is not drawn into the bitmap. The
        // selection is not restored afterwards.
        onClearSelection();

        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleW, scaleH);
        canvas.setMatrix(matrix);
        draw(canvas);

        return snapshot;
    }

    /**
     * 修改了bean如何将其更新到画布
     * 遍历elements,查找是否存在element.getBean().id==bean.id，用bean更新该元素
     */
    public final void updateElementFromBean(ConfigBean.ViewsBean bean, boolean isUndo) {

        if (getElementList().isEmpty()) {
            return;
        }
        // The loop has no break, so if several elements share the id, the last one in the list is
        // used.
        ElementItem element = null;
        for (ElementItem e : getElementList()) {
            if (e.getBean().getId() == bean.getId()) {
                element = e;
            }
        }

        if (element != null) {

            // The element's bean before the change is recorded on the opposite stack so the step
            // can be reversed again: undo feeds redoStack and redo feeds undoStack.
            if (isUndo) {
                pushRedoBean(2, element.getBean());
            } else {
                //不管是重做还是撤销，都应该正确的去记录恢复的数据
                pushUndoBean(2, element.getBean(), false);
            }

            // Re-selecting after applyBean refits the frame to the element's new geometry.
            element.applyBean(bean);
            element.refresh();
            onClearSelection();
            onElementSelected(element);
        }
    }

    /**
     * Walks from the last element to the first, so the returned list is in reverse order of
     * elements.
     */
    public List<ConfigBean.ViewsBean> getAllBeans() {
        List<ConfigBean.ViewsBean> list = new ArrayList<>();
        for (int i = elements.size() - 1; i >= 0; i--) {
            list.add(toViewsBean(elements.get(i)));
        }
        return list;
    }

    /**
     * 指定尺寸导出文件
     *
     * @param width        导出文件的宽度
     * @param height       导出文件的高度
     * @param fileName     导出文件的名称
     * @param callback     回调
     */
    public void exportImage(int width, int height, final String fileName, final ResultCallback callback) {
        // Zero or negative sizes show a toast and return without calling the callback. The
        // snapshot is drawn on the calling thread. Only the file write runs on Schedulers.io, and
        // results come back on the main thread.
        if (width <= 0 || height <= 0) {
            ToastUtils.show(getContext(), "尺寸异常,请退出重试");
            return;
        }
        Bitmap tempBitmap;

        try {
            tempBitmap = createSnapshot(width, height);
        } catch (Exception | OutOfMemoryError e) {
            //由于bitmap需要的内存比较大，需要加try catch 防止oom 内存溢出
            LogUtils.debug("sasass", "内存溢出");
            callback.onFailure();
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // The bitmap is recycled only after a successful save. A null path is reported
                // through onError, which calls callback.onFailure.
                String path = BitmapUtils.saveBitmapPng(getContext(), tempBitmap, fileName);
                if (path != null) {
                    if (!tempBitmap.isRecycled()) {
                        tempBitmap.recycle();
                        System.gc();
                    }
                    e.onNext(path);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 导出画布内容，成功时回调其路径
     *
     * @param fileName
     * @param callback
     */
    public void exportPdf(String fileName, ResultCallback callback) {
        // The whole layout is passed to BitmapUtils.exportViewToPdf on an io thread. An empty or
        // null path takes the error path to onFailure, and any other path goes to onSuccess.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String s = BitmapUtils.exportViewToPdf(getContext(), DecorationElementLayout.this, fileName);
                if (TextUtils.isEmpty(s)) {
                    e.onError(null);
                } else {
                    e.onNext(s);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 本地模板导出后的预览图片
     *
     * @param outputFolder
     * @param callback
     */
    public void savePreviewImage(String outputFolder, ResultCallback callback) {
        // Drawn at the view's own size, so both snapshot scales are 1.
        Bitmap bitmap = createSnapshot(getWidth(), getHeight());

        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                // A failed save is emitted as an error, so onFailure runs on the main thread;
                // onSuccess does not run and the bitmap is not recycled here.
                if (BitmapUtils.saveBitmapJpeg(bitmap, "previewImage.png", outputFolder)) {
                    e.onNext(bitmap);
                } else {
                    e.onError(new Throwable());
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Success carries no path, so null is passed. The bitmap is recycled after
                        // the callback returns.
                        callback.onSuccess(null);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getContext(), "保存失败");
                        callback.onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 将elements的对象转化为bean
     */
    public final ConfigBean.ViewsBean toViewsBean(final ElementItem e) {
        // Starts from a clone of the element's bean and overwrites its geometry with the element's
        // live center, angle, size and scale.
        ConfigBean.ViewsBean bean = e.getBean().clone();

        bean.setCenter_x(e.centerX);
        bean.setCenter_y(e.centerY);
        bean.setAngle(e.angle);
        bean.setWidth(e.width);
        bean.setHeight(e.height);
        bean.setScale(e.getScale());
        bean.setPercent_size("100,100,0.5,0.5");

        // For type 3, each child's percent_size holds four fractions: center x, center y, width,
        // height. They are multiplied by the parent's scaled size. Example: parent width 200 at
        // scale 1.5 gives 300, and "0.5,0.5,0.2,0.1" sets center_x 150 and width 60.
        if (bean.getType() == 3 && bean.getChild_views() != null) {
            float parentWidth = bean.getWidth() * bean.getScale();
            float parentHeight = bean.getHeight() * bean.getScale();
            for (ConfigBean.ViewsBean b : bean.getChild_views()) {
                if (!TextUtils.isEmpty(b.getPercent_size())) {

                    String[] strings = b.getPercent_size().split(",");
                    float centerXPercent = Float.parseFloat(strings[0]);
                    float centerYPercent = Float.parseFloat(strings[1]);
                    float widthPercent = Float.parseFloat(strings[2]);
                    float heightPercent = Float.parseFloat(strings[3]);

                    b.setFileLocalPath(bean.getFileLocalPath());

                    b.setWidth(widthPercent * parentWidth);
                    b.setHeight(heightPercent * parentHeight);
                    b.setCenter_x(centerXPercent * parentWidth);
                    b.setCenter_y(centerYPercent * parentHeight);
                }
                // The displayed text size scales with the parent's scaled width and is set even
                // for children without percent_size.
                b.setText_size_show(b.getText_size() * parentWidth);
            }
        }
        if (!TextUtils.isEmpty(bean.getLogo_name())) {

            // Swaps the "/Logos/.nomedia/" path segment for "/MyLogos/.nomedia/" in the exported
            // logo name.
            bean.setLogo_name(bean.getLogo_name().replace("/Logos/.nomedia/", "/MyLogos/.nomedia/"));
        }
        return bean;
    }


    /**
     * Selects each element with the id in turn, so with duplicates the last match in the list ends
     * up selected.
     */
    public void refreshElementById(long id) {
        if (elements.isEmpty()) {
            return;
        }
        for (ElementItem e : elements) {
            if (e.getBean().getId() == id) {
                onClearSelection();
                onElementSelected(e);
            }
        }
    }

    /**
     * 将元素从previousIndex移动到newIndex，并调整其余元素的层级
     *
     * @param previousIndex
     * @param newIndex
     */
    public void moveElementTo(int previousIndex, int newIndex) {
        // Expects each element's index to equal its list position. Example: moving 1 to 3 shifts
        // indices 2 and 3 down to 1 and 2, gives the moved element 3, and then reorders the list
        // to match. Out-of-range indices do nothing.
        ElementItem movedElement;

        if (elements.size() > previousIndex && elements.size() > newIndex) {

            for (int i = elements.size() - 1; i >= 0; i--) {
                ElementItem element = elements.get(i);
                if (newIndex > previousIndex) {
                    //元素向上方向移动，除开要交换的那一个元素外，其他范围在previousIndex，newIndex的元素下标需要-1
                    if (element.index <= newIndex && element.index > previousIndex) {
                        element.index = element.index - 1;
                    }
                } else {
                    if (element.index < previousIndex && element.index >= newIndex) {
                        element.index = element.index + 1;
                    }
                }
            }
            elements.get(previousIndex).index = newIndex;
            movedElement = elements.get(previousIndex);//保存元素
            elements.remove(previousIndex);//从集合中删除
            elements.add(newIndex, movedElement);
            // bringToFront runs from the end of the list toward the start, so among elements with
            // index at most newIndex, the earliest in the list ends up topmost.
            for (int i = elements.size() - 1; i >= 0; i--) {
                ElementItem e = elements.get(i);
                if (e != null && e.index <= newIndex) {
                    e.view.bringToFront();
                }
            }
        }
    }

    /**
     * Each notify helper casts the listener to DecorationListener, so every listener reached
     * through forEachListener must implement that interface.
     */
    private void notifyTransformEnd(BaseElementLayout.ElementListener listener) {
        ((DecorationListener) listener).onTransformEnd(selected);
    }

    private void notifyMoveStart(BaseElementLayout.ElementListener listener) {
        ((DecorationListener) listener).onMoveStart(selected);
    }

    private void notifyTransformStart(BaseElementLayout.ElementListener listener) {
        ((DecorationListener) listener).onTransformStart(selected);
    }

    private void notifyMoveEnd(BaseElementLayout.ElementListener listener) {
        ((DecorationListener) listener).onMoveEnd(selected);
    }

    private void notifyTransforming(BaseElementLayout.ElementListener listener) {
        ((DecorationListener) listener).onTransforming(selected);
    }

    private void notifyMoving(BaseElementLayout.ElementListener listener) {
        ((DecorationListener) listener).onMoving(selected);
    }

    /**
     * The element's view bounces from 0.9x to 1.1x of its own scale and settles back at that
     * scale. The frame does the same around 1.0, both over 300 ms with an elastic curve.
     */
    public final void playScaleAnimation(final ElementItem element) {
        if (element == null
                || element.view == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(element.view, "scaleX", element.getScale() * 0.9f, element.getScale() * 1.1f, element.getScale()),
                ObjectAnimator.ofFloat(element.view, "scaleY", element.getScale() * 0.9f, element.getScale() * 1.1f, element.getScale()),
                ObjectAnimator.ofFloat(decorationView, "scaleX", 0.9f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(decorationView, "scaleY", 0.9f, 1.1f, 1.0f));

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new ElasticInterpolator());
        animatorSet.start();
    }


    /**
     * Every callback has an empty default, so a listener overrides only the events it needs. Each
     * one receives the element selected at the time of the event.
     */
    public interface DecorationListener extends BaseElementLayout.ElementListener {

        default void onTransforming(ElementItem element) {}//旋转缩放中

        default void onMoving(ElementItem element) {}//移动中

        default void onTransformEnd(ElementItem element) {}//旋转缩放结束

        default void onTransformStart(ElementItem element) {}//开始旋转缩放

        default void onMoveEnd(ElementItem element) {}//移动触摸结束
        default void onMoveStart(ElementItem element) {}//开始移动
    }

}
