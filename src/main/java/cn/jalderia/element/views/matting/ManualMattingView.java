/*
 * Lets the user mark an image on a mask bitmap of the same pixel size, then combines the source
 * and the mask into a cutout. Touches are scaled from view to image coordinates and build a stroke
 * shape. On release the stroke's type and path become one IOBitmapBean step, steps after index are
 * dropped, and redo applies the new one. steps and index form the history: undo clears the mask
 * and replays the first index steps, and notifyHistory reports which of undo and redo are
 * available.
 */
package cn.jalderia.element.views.matting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.paint.EraseTrail;
import app.paint.Shape;
import app.paint.SmoothPath;
import cn.jalderia.logopro.bean.IOBitmapBean;
import matting.OnMattingListener;

/**
 * Cuts an image out by hand: FINGER paints the part to keep, CUT keeps what a drawn outline
 * encloses, ERASER takes marked parts away. The marks live in a mask at the image's size; each
 * stroke is one history step (its type and path), replayed on undo.
 */
public class ManualMattingView extends View {

    public enum MattingType {CUT, FINGER, ERASER}

    public static final int MARK_COLOR = Color.RED;

    public OnMattingListener listener;
    public MattingType type = MattingType.FINGER;
    public Bitmap source;
    /**
     * Marks drawn in MARK_COLOR; where the mask has alpha, the cutout keeps the source pixels.
     */
    public Bitmap mask;
    public Canvas maskCanvas;
    public Bitmap previewBitmap;
    public Shape current;
    public float brush;
    public final List<IOBitmapBean> steps = new ArrayList<>();
    /**
     * Number of steps currently applied to the mask; steps from index onward can be redone.
     */
    public int index;
    public final Paint markPaint = new Paint();
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cutPaint = new Paint();

    public ManualMattingView(Context context) {
        this(context, null);
    }

    public ManualMattingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half opacity lets the image show through the marks while editing.
        markPaint.setAlpha(0x80);
        fillPaint.setColor(MARK_COLOR);
        // DST_IN keeps the destination only where the mask has alpha, so drawing the mask over a
        // copy of the source yields the cutout.
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setListener(OnMattingListener listener) {
        this.listener = listener;
    }

    public void setType(MattingType type) {
        this.type = type;
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        // mask and maskCanvas must exist before any touch, apply or undo can draw.
        mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        // Stroke width is a twentieth of the image width (Shape draws scale*10).
        brush = Math.max(1, bitmap.getWidth() / 200f);
        steps.clear();
        index = 0;
        notifyHistory();
        requestLayout();
    }

    public void setPreview(boolean preview) {
        // Preview draws a cutout computed at this moment in place of the image and its mask.
        previewBitmap = preview && source != null ? cutout() : null;
        invalidate();
    }

    public void save() {
        if (source != null) listener.openPreview(cutout());
    }

    public void undo() {
        if (index == 0) return;
        index--;
        // Single marks cannot be taken back, so the mask is cleared and the kept steps are redrawn
        // in order; if index is 3 after the decrement, steps 0 to 2 are replayed.
        mask.eraseColor(Color.TRANSPARENT);
        for (int i = 0; i < index; i++) apply(steps.get(i));
        notifyHistory();
    }

    public void redo() {
        if (index == steps.size()) return;
        // Applies the step at index and then advances it, so index keeps counting the applied
        // steps.
        apply(steps.get(index++));
        notifyHistory();
    }

    public void reset() {
        steps.clear();
        index = 0;
        if (mask != null) mask.eraseColor(Color.TRANSPARENT);
        notifyHistory();
    }

    /** The image where it is marked, transparent elsewhere. */
    public final Bitmap cutout() {
        // Drawing on a mutable copy leaves the source bitmap as it was.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(mask, 0, 0, cutPaint);
        return out;
    }

    public final void apply(IOBitmapBean step) {
        Path path = step.getMaskPath();
        // The stored ordinal maps back to MattingType; CUT fills the closed outline with
        // fillPaint, while ERASER and FINGER redraw the path through a stroke object using the
        // current brush.
        switch (MattingType.values()[step.getType()]) {
            case CUT:
                maskCanvas.drawPath(path, fillPaint);
                break;
            case ERASER:
                EraseTrail trail = new EraseTrail(0, 0, brush);
                trail.path = path;
                trail.draw(maskCanvas);
                break;
            default:
                SmoothPath stroke = new SmoothPath(0, 0, brush, MARK_COLOR);
                stroke.path = path;
                stroke.draw(maskCanvas);
                break;
        }
    }

    public final void notifyHistory() {
        // Undo is possible once a step is applied, redo while steps remain beyond index.
        listener.updateUndoRedoColors(index > 0, index < steps.size());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) return false;
        // View to image coordinates: a 500-pixel-wide view over a 1000-pixel-wide image maps x 100
        // to 200.
        float x = event.getX() * source.getWidth() / getWidth();
        float y = event.getY() * source.getHeight() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // CUT starts the same SmoothPath as FINGER; only its drawing and closing differ.
                current = type == MattingType.ERASER ? new EraseTrail(x, y, brush) : new SmoothPath(x, y, brush, MARK_COLOR);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no stroke begun by a down are refused.
                if (current == null) return false;
                current.update(x, y);
                // Marks and erasing show on the mask while drawing; a cut outline only when it closes.
                if (type != MattingType.CUT) current.draw(maskCanvas);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null) return false;
                // The path is read from whichever concrete class, EraseTrail or SmoothPath,
                // ACTION_DOWN created.
                Path path = current instanceof EraseTrail ? ((EraseTrail) current).path : ((SmoothPath) current).path;
                // Closing the outline lets the fill in apply cover the area it encloses.
                if (type == MattingType.CUT) path.close();
                current = null;
                // A new stroke drops any undone steps; redo then applies it, advances index and
                // updates the listener.
                steps.subList(index, steps.size()).clear();
                steps.add(new IOBitmapBean(type.ordinal(), path));
                redo();
                return true;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) return;
        canvas.save();
        // Scaling by view size over image size lets everything below draw in image pixels,
        // matching the touch mapping.
        canvas.scale(getWidth() * 1f / source.getWidth(), getHeight() * 1f / source.getHeight());
        if (previewBitmap != null) {
            canvas.drawBitmap(previewBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(source, 0, 0, null);
            canvas.drawBitmap(mask, 0, 0, markPaint);
            if (current != null) {
                // A CUT outline in progress shows only on the view, not on the mask.
                if (type == MattingType.CUT) current.draw(canvas);
                current.drawOverlay(canvas);
            }
        }
        canvas.restore();
    }
}
