/*
 * Draws MPAndroidChart x-axis labels that may hold two lines: the formatted label is split at
 * newlines, the first line is drawn at the usual position and the second one a text height lower,
 * using the same anchor and rotation.
 */
package com.fennorio.adoddle.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomXAxisRenderer extends XAxisRenderer {

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }


    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // A label without a newline gives a one-element array, so only the first line is drawn;
        // anything after a second newline is dropped.
        String[] lineList = formattedLabel.split("\n");

        Utils.drawXAxisValue(c, lineList[0], x, y, mAxisLabelPaint, anchor, angleDegrees);

        if (lineList.length > 1) {
            // If we have an additional line we place it below the first one

            String secondLine = lineList[1];

            // With 30 px label text and y at 500, the second line is drawn at y 530; the offset is
            // added straight to y and is not rotated with the label.
            Utils.drawXAxisValue(c, secondLine, x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);


        }
    }
}
