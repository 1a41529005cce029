package com.fennorio.adoddle.imageannotations;

import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One annotation drawn on a CanvasView: a freehand stroke, an arrow or a text, in the view's
 * coordinates. Serializable, so a page's annotations travel in CustomFilePathClass's parcel.
 */
public class CustomObject implements Serializable {

    final CanvasView.TYPE type;
    int color;
    final float strokeWidth;
    /** x, y pairs: the stroke's points, the arrow's tail and head, or the text's baseline start. */
    final ArrayList<Float> points = new ArrayList<>();
    String text;
    float textSize;

    CustomObject(CanvasView.TYPE type, int color, float strokeWidth) {
        this.type = type;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    public String getText() {
        return text;
    }

    void addPoint(float x, float y) {
        points.add(x);
        points.add(y);
    }

    void offset(float dx, float dy) {
        for (int i = 0; i < points.size(); i++) {
            points.set(i, points.get(i) + (i % 2 == 0 ? dx : dy));
        }
    }

    /** The area the annotation covers, for picking it with a touch. */
    RectF bounds(android.graphics.Paint textPaint) {
        RectF r = new RectF(points.get(0), points.get(1), points.get(0), points.get(1));
        for (int i = 2; i + 1 < points.size(); i += 2) {
            r.union(points.get(i), points.get(i + 1));
        }
        if (type == CanvasView.TYPE.TEXT && text != null) {
            textPaint.setTextSize(textSize);
            r.set(r.left, r.top - textSize, r.left + textPaint.measureText(text), r.top);
        }
        return r;
    }
}
