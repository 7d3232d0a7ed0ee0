/*
 * Draws a speech-balloon shape. onResize rebuilds one path for the current size, and draw paints
 * that path twice with the paint it is given, fill first and then the border.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/** A rounded box with a small pointer under it at pointerX, filled white with a grey border. */
public final class BalloonShape extends Shape {
    private static final float POINTER = 16f;
    private static final float RADIUS = 12f;
    private final float pointerX;
    private final Path path = new Path();

    public BalloonShape(float pointerX) {
        this.pointerX = pointerX;
    }

    @Override
    protected void onResize(float width, float height) {
        // The same path is reused on every resize, so it is cleared first; otherwise old outlines
        // would pile up.
        path.reset();
        path.addRoundRect(new RectF(0, 0, width, height - POINTER), RADIUS, RADIUS, Path.Direction.CW);
        // Clamps the tip between POINTER and width - POINTER. With width 200, pointerX 5 gives x =
        // 16 and pointerX 300 gives 184.
        float x = Math.max(POINTER, Math.min(width - POINTER, pointerX));
        path.moveTo(x - POINTER / 2, height - POINTER);
        path.lineTo(x, height);
        path.lineTo(x + POINTER / 2, height - POINTER);
        path.close();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(path, paint);
        // The stroke is drawn after the fill so the border stays on top; the caller's paint is
        // left in stroke style.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(0xFF90A4AE);
        canvas.drawPath(path, paint);
    }
}
