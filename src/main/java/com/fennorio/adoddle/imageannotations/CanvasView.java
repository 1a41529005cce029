package com.fennorio.adoddle.imageannotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * An image that the user annotates: in DRAW mode a touch draws a freehand stroke or an arrow in
 * the current colour, addTextview places a text, and in SELECT (or TEXT) mode a touch picks the
 * annotation under the finger, drags it, or, for a text, asks the host (CanvasActionsListener) to
 * edit it. The annotations form a history: undo and redo move historyPointer over the list, and a
 * new annotation drops what was undone. getBitmap renders the image with its annotations.
 */
public class CanvasView extends ImageView {

    public enum Mode {DRAW, SELECT, TEXT}

    public enum Drawer {PEN, ARROW}

    public enum TYPE {FREEHAND, ARROW, TEXT}

    private Mode mode = Mode.DRAW;
    private Drawer drawer = Drawer.PEN;
    private TYPE currentShapeType = TYPE.FREEHAND;
    private ArrayList<CustomObject> annotations = new ArrayList<>();
    /** How many annotations of the list are shown; those after it were undone. */
    private int historyPointer = 0;
    /** Index of the selected annotation, or -1. */
    public int currentSelctedItm = -1;
    private int paintStrokeColor = Color.RED;

    private final float strokeWidth;
    private final float textSize;
    private final float touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CustomObject current;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 3 * density;
        textSize = 20 * getResources().getDisplayMetrics().scaledDensity;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.GRAY);
        selectionPaint.setStrokeWidth(density);
        selectionPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Drawer getDrawer() {
        return drawer;
    }

    /** The drawing tool the host shows as active; set together with the shape type. */
    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    /** What a touch draws in DRAW mode: a freehand stroke or an arrow. */
    public void set_CurrentshapeType(TYPE type) {
        this.currentShapeType = type;
    }

    public int getPaintStrokeColor() {
        return paintStrokeColor;
    }

    /** New annotations take this colour, and so does the selected one. */
    public void changeSelectedColor(int color) {
        paintStrokeColor = color;
        if (isShown(currentSelctedItm)) {
            annotations.get(currentSelctedItm).color = color;
            invalidate();
        }
    }

    public ArrayList<CustomObject> getAnnotationList() {
        return annotations;
    }

    /** Restores saved annotations, all of them shown until setHistoryPointer says otherwise. */
    public void setAnnotationMpathlist(ArrayList<CustomObject> list) {
        annotations = list != null ? new ArrayList<>(list) : new ArrayList<>();
        historyPointer = annotations.size();
        currentSelctedItm = -1;
        invalidate();
    }

    public int getHistoryPointer() {
        return historyPointer;
    }

    public void setHistoryPointer(int historyPointer) {
        this.historyPointer = Math.max(0, Math.min(historyPointer, annotations.size()));
        invalidate();
    }

    public void addTextview(String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        CustomObject object = new CustomObject(TYPE.TEXT, paintStrokeColor, strokeWidth);
        object.text = text;
        object.textSize = textSize;
        paint.setTextSize(textSize);
        object.addPoint(Math.max(0, (getWidth() - paint.measureText(text)) / 2), getHeight() / 2f);
        add(object);
    }

    /** Sets the text of the text annotation at position; an empty text removes it. */
    public void onTextChangeListener(String text, int position) {
        if (!isShown(position) || annotations.get(position).type != TYPE.TEXT) {
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            currentSelctedItm = position;
            removeselected();
        } else {
            annotations.get(position).text = text;
            invalidate();
        }
    }

    public void undo() {
        if (historyPointer > 0) {
            historyPointer--;
            currentSelctedItm = -1;
            invalidate();
        }
    }

    public void redo() {
        if (historyPointer < annotations.size()) {
            historyPointer++;
            invalidate();
        }
    }

    public void removeselected() {
        if (isShown(currentSelctedItm)) {
            annotations.remove(currentSelctedItm);
            historyPointer--;
        }
        currentSelctedItm = -1;
        invalidate();
    }

    /** Removes every annotation; with release the image goes too (the screen is closing). */
    public void clear(boolean release) {
        annotations.clear();
        historyPointer = 0;
        currentSelctedItm = -1;
        current = null;
        if (release) {
            setImageDrawable(null);
        }
        invalidate();
    }

    /** The view as shown: the image with its annotations, or null while there is no image. */
    public Bitmap getBitmap() {
        if (getDrawable() == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        int selected = currentSelctedItm;
        currentSelctedItm = -1;
        draw(new Canvas(bitmap));
        currentSelctedItm = selected;
        return bitmap;
    }

    /** getBitmap for a view built off screen: it is laid out at its layout params' size first. */
    public Bitmap getBitmapWithAnnot() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if ((getWidth() <= 0 || getHeight() <= 0) && params != null && params.width > 0 && params.height > 0) {
            measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
            layout(0, 0, params.width, params.height);
        }
        return getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < historyPointer; i++) {
            drawObject(canvas, annotations.get(i));
        }
        if (current != null) {
            drawObject(canvas, current);
        }
        if (isShown(currentSelctedItm)) {
            RectF bounds = annotations.get(currentSelctedItm).bounds(paint);
            bounds.inset(-touchSlop / 2, -touchSlop / 2);
            canvas.drawRect(bounds, selectionPaint);
        }
    }

    private void drawObject(Canvas canvas, CustomObject object) {
        paint.setColor(object.color);
        paint.setStrokeWidth(object.strokeWidth);
        ArrayList<Float> p = object.points;
        if (object.type == TYPE.TEXT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(object.textSize);
            canvas.drawText(object.text, p.get(0), p.get(1), paint);
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(p.get(0), p.get(1));
        for (int i = 2; i + 1 < p.size(); i += 2) {
            path.lineTo(p.get(i), p.get(i + 1));
        }
        if (object.type == TYPE.ARROW && p.size() >= 4) {
            float x = p.get(p.size() - 2), y = p.get(p.size() - 1);
            double angle = Math.atan2(y - p.get(p.size() - 3), x - p.get(p.size() - 4));
            float head = object.strokeWidth * 5;
            path.moveTo(x, y);
            path.lineTo((float) (x - head * Math.cos(angle - Math.PI / 6)), (float) (y - head * Math.sin(angle - Math.PI / 6)));
            path.moveTo(x, y);
            path.lineTo((float) (x - head * Math.cos(angle + Math.PI / 6)), (float) (y - head * Math.sin(angle + Math.PI / 6)));
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                if (mode == Mode.DRAW) {
                    current = new CustomObject(currentShapeType == TYPE.ARROW ? TYPE.ARROW : TYPE.FREEHAND,
                            paintStrokeColor, strokeWidth);
                    current.addPoint(x, y);
                } else {
                    currentSelctedItm = annotationAt(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (current != null) {
                    if (current.type == TYPE.ARROW && current.points.size() >= 4) {
                        current.points.set(2, x);
                        current.points.set(3, y);
                    } else {
                        current.addPoint(x, y);
                    }
                } else if (moved && isShown(currentSelctedItm)) {
                    annotations.get(currentSelctedItm).offset(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    if (moved) {
                        add(current);
                    }
                    current = null;
                } else if (!moved && isShown(currentSelctedItm)
                        && annotations.get(currentSelctedItm).type == TYPE.TEXT
                        && getContext() instanceof CanvasActionsListener) {
                    ((CanvasActionsListener) getContext()).onTextSelected(annotations.get(currentSelctedItm), currentSelctedItm);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    private void add(CustomObject object) {
        while (annotations.size() > historyPointer) {
            annotations.remove(annotations.size() - 1);
        }
        annotations.add(object);
        historyPointer = annotations.size();
    }

    private boolean isShown(int index) {
        return index >= 0 && index < historyPointer;
    }

    /** The topmost shown annotation within a touch's reach of x, y, or -1. */
    private int annotationAt(float x, float y) {
        for (int i = historyPointer - 1; i >= 0; i--) {
            RectF bounds = annotations.get(i).bounds(paint);
            bounds.inset(-touchSlop, -touchSlop);
            if (bounds.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
