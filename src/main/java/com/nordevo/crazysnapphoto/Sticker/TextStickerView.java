/*
 * Lets the user select, move, pinch, rotate, flip and delete stickers drawn over the view's
 * children. dispatchDraw paints the children, then each sticker in list order, then the current
 * sticker's border and handles. onTouchEvent works as a small state machine: ACTION_DOWN picks a
 * mode from the handle or sticker under the finger, start saves the sticker's matrix with a
 * reference distance and angle, each move rebuilds the matrix from that saved copy, and ACTION_UP
 * applies a delete or flip and reports to the listener. addSticker and replace make their sticker
 * the current one, so it is the one whose handles respond next.
 */
package com.nordevo.crazysnapphoto.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo views as children and draws the stickers over them. The current sticker gets
 * a border and three handles: delete (top-left, red), flip (top-right, blue) and zoom/rotate
 * (bottom-right, green).
 */
public class TextStickerView extends FrameLayout {
    /**
     * DRAG moves with one finger, PINCH scales and rotates with two, ZOOM does the same with one
     * finger on the green handle about the centre, and DELETE and FLIP act only when the finger
     * lifts.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, ZOOM = 3, DELETE = 4, FLIP = 5;
    /**
     * List order is drawing order: later stickers are drawn over earlier ones and are found first
     * by stickerAt.
     */
    final List<Sticker> stickers = new ArrayList<>();
    Sticker current;
    private boolean locked, constrained, moved;
    private OnStickerOperationListener listener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    /**
     * The sticker's matrix at the start of a gesture; each move starts again from it, so changes
     * don't pile up from frame to frame.
     */
    private final Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    /**
     * downX and downY anchor DRAG; startDistance and startAngle describe the reference pair of
     * points for ZOOM and PINCH.
     */
    private float downX, downY, startDistance, startAngle;
    private PointF center;
    /**
     * The last sticker tapped without moving and the time of that tap's up event, used to spot
     * double taps.
     */
    private Sticker lastTapped;
    private long lastTapTime;

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    // When constrained, a dragged sticker's centre stays inside the view.
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    // Centres the sticker, scales it to half the view's size and makes it current.
    public void addSticker(Sticker sticker) {
        float w = getWidth(), h = getHeight();
        // Before layout (width 0) the sticker keeps its own size. Example: a 400x100 sticker in a
        // 1000x800 view gets min(2.5, 8) / 2 = 1.25.
        float scale = w > 0 ? Math.min(w / sticker.getWidth(), h / sticker.getHeight()) / 2 : 1;
        // The translate puts the box's centre on the view's centre, and scaling about that same
        // point keeps it there.
        sticker.matrix.setTranslate((w - sticker.getWidth()) / 2, (h - sticker.getHeight()) / 2);
        sticker.matrix.postScale(scale, scale, w / 2, h / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    // Puts the sticker in the current sticker's place, with the current sticker's matrix.
    public void replace(Sticker sticker) {
        // Nothing happens without a current sticker, or when asked to replace the current sticker
        // with itself.
        if (current == null || sticker == current) {
            return;
        }
        // The new sticker takes over position, scale and rotation; its flip flag stays its own,
        // since that flag is not part of the matrix.
        sticker.matrix.set(current.matrix);
        // Same list index, so the drawing order is kept.
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
    }

    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers appear above the photo.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && !locked) {
            float[] p = current.getMappedCorners();
            Path border = new Path();
            // Corners are joined left-top, right-top, right-bottom, left-bottom, because
            // getMappedCorners lists each pair left before right.
            border.moveTo(p[0], p[1]);
            border.lineTo(p[2], p[3]);
            border.lineTo(p[6], p[7]);
            border.lineTo(p[4], p[5]);
            border.close();
            canvas.drawPath(border, borderPaint);
            drawIcon(canvas, p[0], p[1], Color.RED);
            drawIcon(canvas, p[2], p[3], Color.BLUE);
            drawIcon(canvas, p[6], p[7], Color.GREEN);
        }
    }

    private void drawIcon(Canvas canvas, float x, float y, int color) {
        iconPaint.setColor(color);
        canvas.drawCircle(x, y, iconRadius, iconPaint);
    }

    // The photo children never get touches: they all go to the stickers.
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While unlocked every touch is taken from the children; when locked the children get them
        // and onTouchEvent declines them too.
        return !locked;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        Sticker sticker = current;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Only the current sticker's handles are checked, and a handle takes priority over
                // any sticker body.
                mode = handleAt(x, y);
                if (mode == NONE) {
                    // Tapping empty space clears the selection, since stickerAt then returns null.
                    current = stickerAt(x, y);
                    mode = current == null ? NONE : DRAG;
                }
                if (current != null) {
                    center = current.getMappedCenter();
                    // For ZOOM the reference pair is the centre and the finger, so later moves
                    // scale by the finger's distance from the centre; DRAG uses only the saved
                    // matrix.
                    start(center.x, center.y, x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a drag into a pinch, with the first two pointers as the
                // reference pair; in any other mode it is ignored.
                if (mode == DRAG) {
                    mode = PINCH;
                    center = current.getMappedCenter();
                    start(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has gone past the touch slop, the up counts as the end of a
                // drag, not a tap.
                moved |= distance(downX, downY, x, y) > touchSlop;
                if (mode == DRAG) {
                    float dx = x - downX, dy = y - downY;
                    if (constrained) {
                        // The shift is clamped so the centre saved at ACTION_DOWN plus the shift
                        // stays within 0..width and 0..height. Example: centre x 50 and dx -80
                        // clamp to position 0, so dx becomes -50.
                        dx = Math.min(Math.max(center.x + dx, 0), getWidth()) - center.x;
                        dy = Math.min(Math.max(center.y + dy, 0), getHeight()) - center.y;
                    }
                    // Starting from the saved matrix makes dx and dy measure from the down point
                    // rather than from the previous move.
                    current.matrix.set(savedMatrix);
                    current.matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    transform(center.x, center.y, x, y);
                } else if (mode == PINCH) {
                    transform(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the pinch; the finger left down does nothing until a new
                // ACTION_DOWN.
                if (mode == PINCH) {
                    mode = NONE;
                    if (listener != null) listener.onStickerZoomFinished(sticker);
                }
                break;
            case MotionEvent.ACTION_UP:
                // sticker is current as it was before this event; DELETE and FLIP only arise when
                // there was a current sticker, since handleAt returns NONE without one.
                if (mode == DELETE) {
                    stickers.remove(sticker);
                    current = null;
                    if (listener != null) listener.onStickerDeleted(sticker);
                } else if (mode == FLIP) {
                    sticker.flipped = !sticker.flipped;
                    if (listener != null) listener.onStickerFlipped(sticker);
                } else if (mode == ZOOM) {
                    if (listener != null) listener.onStickerZoomFinished(sticker);
                } else if (mode == DRAG && moved) {
                    if (listener != null) listener.onStickerDragFinished(sticker);
                } else if (mode == DRAG) {
                    // A double tap is a second unmoved tap on the same sticker whose down came
                    // within the double-tap timeout of the previous tap's up; onStickerClicked is
                    // still reported for both taps.
                    boolean doubleTap = sticker == lastTapped && event.getDownTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout();
                    lastTapped = sticker;
                    lastTapTime = event.getEventTime();
                    if (listener != null) listener.onStickerClicked(sticker);
                    if (doubleTap && listener != null) listener.onStickerDoubleTapped(sticker);
                }
                mode = NONE;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the matrix where the last move put it and reports
                // nothing.
                mode = NONE;
                break;
        }
        // Every event is consumed while unlocked, so the rest of the gesture keeps arriving here.
        return true;
    }

    // Which handle of the current sticker lies under (x, y), if any.
    private int handleAt(float x, float y) {
        if (current == null) {
            return NONE;
        }
        float[] p = current.getMappedCorners();
        // Handles are hit within 1.5 times their drawn radius, checked delete, flip, zoom in that
        // order, so where they overlap on a small sticker delete wins.
        float reach = iconRadius * 1.5f;
        if (distance(p[0], p[1], x, y) <= reach) return DELETE;
        if (distance(p[2], p[3], x, y) <= reach) return FLIP;
        if (distance(p[6], p[7], x, y) <= reach) return ZOOM;
        return NONE;
    }

    // The topmost sticker under (x, y).
    private Sticker stickerAt(float x, float y) {
        // Searches from the end of the list, matching the drawing order.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    // Remembers the matrix and the reference pair of points that later moves compare against.
    private void start(float ax, float ay, float bx, float by) {
        savedMatrix.set(current.matrix);
        startDistance = distance(ax, ay, bx, by);
        startAngle = angle(ax, ay, bx, by);
    }

    // Scales and rotates about the sticker's centre as the pair of points spreads and turns.
    private void transform(float ax, float ay, float bx, float by) {
        float scale = distance(ax, ay, bx, by) / startDistance;
        current.matrix.set(savedMatrix);
        current.matrix.postScale(scale, scale, center.x, center.y);
        // The rotation is the change in the pair's angle, in degrees, applied about the centre
        // saved when the gesture began.
        current.matrix.postRotate(angle(ax, ay, bx, by) - startAngle, center.x, center.y);
    }

    private static float distance(float ax, float ay, float bx, float by) {
        return (float) Math.hypot(bx - ax, by - ay);
    }

    private static float angle(float ax, float ay, float bx, float by) {
        // The angle of the line from a to b, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
    }
}
