/*
 * Adds no behaviour of its own to LineChartRenderer. Its one constructor passes the chart,
 * animator and viewport handler straight to the library, so all drawing is done by the library.
 */
package com.fennorio.adoddle.chart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The site dashboard line chart's data renderer, set by LineChart.setChartData.
 */
public class CustomLinechartRenderer extends LineChartRenderer {

    public CustomLinechartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
