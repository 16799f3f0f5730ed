/*
 * Draws a straight line by repeating a bitmap tile from a fixed origin towards the current point.
 * update keeps only the angle and the whole-pixel length to the new point. draw rotates the canvas
 * by that angle about the origin, so the tiles lie along the x axis and are centred vertically on
 * the origin. The final partial tile is cut from the left part of the tile to fill the remaining
 * length.
 */
package app.paint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class StampLine extends Shape {
    public Bitmap tile;
    public Resources resources;
    public float originX;
    public float originY;
    public float angle;
    public int length;

    public StampLine(float startX, float startY, float scale, Bitmap tile, Resources resources) {
        super(scale);
        this.originX = startX;
        this.originY = startY;
        // The tile is copied first because scaleBitmap may recycle the bitmap it receives; if
        // scaling throws, tile is null and draw does nothing.
        this.tile = scaleBitmap(tile.copy(Bitmap.Config.ARGB_8888, true));
        this.resources = resources;
    }
    @Override
    public void draw(Canvas canvas) {
        if(tile != null) {
            canvas.save();
            canvas.rotate(angle, originX, originY);
            // Repeat the tile along the line, then draw a cropped piece for the rest
            int tiles = length / tile.getWidth();
            // E.g. length 250 with a 100-pixel tile gives two whole tiles and a 50-pixel piece.
            int remainder = length % tile.getWidth();
            for (int i = 0; i < tiles; i++) {
                Drawable drawable = new BitmapDrawable(resources, tile);
                drawable.setBounds((int)(originX + (tile.getWidth() * i)), (int)(originY - (tile.getHeight() / 2)), (int)(originX + (tile.getWidth() * (i + 1))), (int)(originY + (tile.getHeight() / 2)));
                drawable.draw(canvas);
            }
            if (remainder >= 1) {
                Drawable drawable;
                drawable = new BitmapDrawable(resources, Bitmap.createBitmap(tile, 0, 0, remainder, tile.getHeight()));
                drawable.setBounds((int)(originX + (tile.getWidth() * tiles)), (int)(originY - (tile.getHeight() / 2)), (int)(originX + tile.getWidth() * tiles + remainder), (int)(originY + (tile.getHeight() / 2)));
                drawable.draw(canvas);
            }
        canvas.restore();
        }
    }

    @Override
    public void update(float x, float y) {
        this.angle = angleDegrees(originX, originY, x, y);
        // Length is truncated to whole pixels and starts at 0, so nothing is drawn before the
        // first update.
        this.length = (int) Math.sqrt(Math.pow(x - originX, 2) + Math.pow(y - originY, 2));
    }

    @Override
    public RectF getBounds(float x, float y) {
        // Uses the angle from the last update, not from x,y. Half the tile height, drawn across
        // the line, pads the box on each side.
        float deltaX = (float) (Math.sin(angle * Math.PI / 180) * tile.getHeight() / 2);
        float deltaY = (float) (Math.cos(angle * Math.PI / 180) * tile.getHeight() / 2);
        return new RectF(Math.min(originX, x) - Math.abs(deltaX), Math.min(originY,y) - Math.abs(deltaY),
                Math.max(originX, x) + Math.abs(deltaX), Math.max(originY, y) + Math.abs(deltaY));
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
