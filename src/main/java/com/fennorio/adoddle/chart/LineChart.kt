/*
 * Draws a multi-line chart of per-status counts over weekly buckets and fills a separate flexbox
 * legend with matching coloured labels. A caller runs initGraph once for axis and touch styling,
 * then setChartData with a FormByStatusVO. setChartData calls jsonToMap, which parses the VO's
 * status_chart JSON into one float list per status and refills the shared color, title and xLabels
 * lists. setChartData then builds one coloured line per title, keeping title, color and legend
 * views aligned by index. Any exception, or data whose values are all zero, clears the chart so
 * the no-data message shows instead.
 */
package com.fennorio.adoddle.chart

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.models.FormByStatusVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclass of the MPAndroidChart LineChart. The shared color, title and xLabels lists stay empty
 * until jsonToMap runs, so setChartData must drive that call before anything reads them.
 * findViewById<LineChart>(R.id.lineChart) searches this view and its children, so it yields this
 * chart itself when the chart carries that id.
 */
class LineChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :com.github.mikephil.charting.charts.LineChart(context,attrs,defStyleAttr) {
    /**
     * Hex colour strings such as "#2fb560", one per status, in the same order as title; each one
     * is passed to Color.parseColor for both the line and its legend swatch.
     */
    var color = ArrayList<String>()
    /**
     * Bottom-axis labels, read by index through IndexAxisValueFormatter, so label k sits under the
     * points whose x is k.
     */
    val xLabels = java.util.ArrayList<String>()
    /**
     * Status names in status_color order; each name keys into the map from jsonToMap and names one
     * line.
     */
    val title = java.util.ArrayList<String>()
    //open,fixed,resolve,close,other
    var open = floatArrayOf(30f, 6f, 15f,20f)
    var fixed = floatArrayOf(28f,5f, 17f,4f)
    var resolved = floatArrayOf(26f, 14f, 2f,22f)
    var closed = floatArrayOf(23f,16f, 9f,18f)
    var other = floatArrayOf(22f, 14f, 10f,15f)
    /**
     * Sets static styling only and needs no data; call it before setChartData so the axis, zoom
     * and paint settings are already in place when data arrives.
     */
    fun initGraph() {
        setDrawGridBackground(false)
        this.description.isEnabled = false
        setDrawBorders(false)
        axisRight.isEnabled = false
        axisRight.setDrawAxisLine(false)
        axisRight.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        setTouchEnabled(true);

        // Starting at 0 with a forced count of 6 gives six evenly spaced left-axis labels from
        // zero up to the axis maximum.
        axisLeft.axisMinimum = 0f
        axisLeft.setLabelCount(6, true);
        isDragEnabled = true;
        setScaleEnabled(true);
        setPinchZoom(true);
        axisLeft.setDrawAxisLine(false)
        // In MPAndroidChart these spaces are percentages of the data range, added above the
        // highest value and below the lowest.
        axisLeft.spaceTop = 1f;
        axisLeft.spaceBottom = 5f;
        axisLeft.xOffset =6f;
        xAxis.xOffset =4f;
        xAxis.spaceMax = 0.2f;
        axisLeft.spaceMax = 0.2f;
        axisLeft.spaceMin = 0.2f;
        xAxis.yOffset = 8f
        findViewById<LineChart>(R.id.lineChart).setNoDataTextColor(resources.getColor(R.color.chart_label_clr))
        // The info paint draws the no-data message, so this sets that message's text size.
        val p: Paint = findViewById<LineChart>(R.id.lineChart).getPaint(Chart.PAINT_INFO)
        p.textSize = resources.getDimension(R.dimen._11asp)
        findViewById<LineChart>(R.id.lineChart).axisLeft.textColor = resources.getColor(R.color.chart_label_clr);
    }


    /**
     * Sample in the same shape jsonToMap expects from status_chart: week keys, each mapping status
     * names to counts.
     */
    var strJson = " {\n" +
            "        \"W1\": {\n" +
            "            \"Verified\": 25,\n" +
            "            \"Resolved\": 50,\n" +
            "            \"Open\": 50,\n" +
            "            \"Closed\": 0 \n" +
            "        },\n" +
            "        \"W2\": {\n" +
            "            \"Verified\": 75,\n" +
            "            \"Resolved\": 21,\n" +
            "            \"Open\": 11, \n" +
            "            \"Closed\": 5 \n" +
            "        },\n" +
            "        \"W3\": {\n" +
            "            \"Verified\": 23,\n" +
            "            \"Resolved\": 21,\n" +
            "            \"Open\": 0,\n" +
            "            \"Closed\": 24\n" +
            "        },\n" +
            "        \"W4\": {\n" +
            "            \"Open\": 50,\n" +
            "            \"Verified\": 10,\n" +
            "            \"Closed\": 30,\n" +
            "            \"Resolved\": 21\n" +
            "        }\n" +
            "    }"
    /**
     * Sample in the same shape as status_color: one object per status with its name and background
     * colour.
     */
    val strJsonArray = " [\n" +
            "        {\n" +
            "            \"statusId\": 0,\n" +
            "            \"statusName\": \"Open\",\n" +
            "            \"statusTypeId\": 0,\n" +
            "            \"bgColor\": \"#ff9e9e\",\n" +
            "            \"generateURI\": true\n" +
            "        }, {\n" +
            "            \"statusId\": 0,\n" +
            "            \"statusName\": \"Resolved\",\n" +
            "            \"statusTypeId\": 0,\n" +
            "            \"statusCount\": 288,\n" +
            "            \"bgColor\": \"#2fb560\",\n" +
            "            \"generateURI\": true\n" +
            "        }, {\n" +
            "            \"statusId\": 0,\n" +
            "            \"statusName\": \"Closed\",\n" +
            "            \"statusTypeId\": 0,\n" +
            "            \"statusCount\": 1,\n" +
            "            \"bgColor\": \"#cffcdd\",\n" +
            "            \"generateURI\": true\n" +
            "        }, {\n" +
            "            \"statusId\": 0,\n" +
            "            \"statusName\": \"Rectified\",\n" +
            "            \"statusTypeId\": 0,\n" +
            "            \"statusCount\": 0,\n" +
            "            \"bgColor\": \"#cffcdd\",\n" +
            "            \"generateURI\": true\n" +
            "        }, {\n" +
            "            \"statusId\": 0,\n" +
            "            \"statusName\": \"Verified\",\n" +
            "            \"statusTypeId\": 0,\n" +
            "            \"statusCount\": 165,\n" +
            "            \"bgColor\": \"#cffcdd\",\n" +
            "            \"generateURI\": true\n" +
            "        }, {\n" +
            "            \"statusId\": 0,\n" +
            "            \"statusName\": \"Others\",\n" +
            "            \"statusTypeId\": 0,\n" +
            "            \"statusCount\": 29,\n" +
            "            \"bgColor\": \"#cffcdd\",\n" +
            "            \"generateURI\": true\n" +
            "        }\n" +
            "    ]"

    /**
     * Does nothing when the VO or its status_color is null. Otherwise the legend is rebuilt from
     * scratch through removeAllViews on each call, and the chart gets one LineDataSet per status.
     */
    fun setChartData(flexLayout: FlexboxLayout?, formByStatusVO: FormByStatusVO?) {
        try {
            if (formByStatusVO != null && formByStatusVO.status_color != null) {
                val params: HashMap<String, java.util.ArrayList<Float>> = jsonToMap(formByStatusVO)

                val dataSets: MutableList<ILineDataSet> = ArrayList()
                flexLayout?.removeAllViews();
                flexLayout?.flexDirection = FlexDirection.ROW
                flexLayout?.flexWrap = FlexWrap.WRAP
                flexLayout?.justifyContent = JustifyContent.SPACE_BETWEEN
                // Fallback text size of 13 is kept only when title is empty. Otherwise it becomes
                // the last legend label's size converted from px to dp, because MPAndroidChart's
                // setTextSize takes dp values.
                var f=13f
                for (i in title.indices) {
                    val view: View = LayoutInflater.from(context).inflate(R.layout.layout_legend_label, null);
                    view.findViewById<TextView>(R.id.tvLabel).text = title.get(i);
                    f= CommonUtilities.pxToDp(view.findViewById<TextView>(R.id.tvLabel).textSize.toInt()).toFloat()
                    // color and title are filled together in jsonToMap, so index i gives each
                    // label its own status colour.
                    view.findViewById<TextView>(R.id.tvBg).setBackgroundColor(Color.parseColor(color.get(i)));
                    flexLayout?.addView(view);
                }
                for (i in title.indices) {
                    val values = ArrayList<Entry>()
                    // The !! holds for every title because jsonToMap seeds an empty list for each
                    // status_color name before it reads any week. For example, if W1 has Open 50
                    // and W2 has Open 11, the list is [50, 11], giving the points (0, 50) and (1,
                    // 11).
                    for (j in 0 until params[title[i]]!!.size) {
                        val d = params[title[i]]!![j].toDouble();
                        values.add(Entry(j.toFloat(), d.toFloat()));
                    }
                    val set1 = LineDataSet(values, title[i])
                    set1.lineWidth = 2.5f
                    set1.setCircleRadius(3f)
                    set1.label = title[i]
                    set1.setDrawCircleHole(false)
                    set1.color = Color.parseColor(color.get(i))
                    set1.setDrawValues(false)
                    set1.setCircleColor(Color.parseColor(color.get(i)))
                    dataSets.add(set1) // add the data sets
                }
                // jsonToMap appends labels for offsets 0, 7, 14, and so on, in that order;
                // reversing puts the last one appended at x index 0.
                Collections.reverse(xLabels)
                xAxis.valueFormatter = IndexAxisValueFormatter(xLabels)
                xAxis.isGranularityEnabled = true;
                // The custom axis and line renderers are installed before setData so that they,
                // not the defaults, draw this data.
                findViewById<LineChart>(R.id.lineChart).setXAxisRenderer(CustomXAxisRenderer(findViewById<LineChart>(R.id.lineChart).getViewPortHandler(), findViewById<LineChart>(R.id.lineChart).getXAxis(), findViewById<LineChart>(R.id.lineChart).getTransformer(
                    YAxis.AxisDependency.LEFT
                )));
                findViewById<LineChart>(R.id.lineChart).xAxis.textColor = resources.getColor(R.color.chart_label_clr)
                findViewById<LineChart>(R.id.lineChart).legend.isEnabled =false;
                xAxis.textSize = f
                axisLeft.textSize = f
                findViewById<LineChart>(R.id.lineChart).setExtraOffsets(5f,1f,5f,20f)
                setRenderer(CustomLinechartRenderer(this, findViewById<LineChart>(R.id.lineChart).getAnimator(), findViewById<LineChart>(R.id.lineChart).getViewPortHandler()));
                val chart = findViewById<LineChart>(R.id.lineChart)
                chart?.setNoDataText(resources.getString(R.string.data_not_available_message))
                axisLeft.granularity = 1f
                val data = LineData(dataSets)
                findViewById<LineChart>(R.id.lineChart).setData(data);
                val maxY = findViewById<LineChart>(R.id.lineChart).getData().getYMax();
                val minY = findViewById<LineChart>(R.id.lineChart).getData().getYMin();
                // Plays a 1500 ms left-to-right reveal of the lines.
                animateX(1500);
                // Both extremes are zero only when every plotted value is zero. In that case the
                // chart and legend are cleared so only the no-data text appears.
                if (minY == 0f && maxY == 0f) {
                    chart?.setNoDataText(resources.getString(R.string.data_not_available_message))
                    findViewById<LineChart>(R.id.lineChart).clear()
                    flexLayout?.removeAllViews()
                }
            }
        } catch (e: Exception) {
            findViewById<LineChart>(R.id.lineChart)?.setNoDataText(resources.getString(R.string.data_not_available_message))
            findViewById<LineChart>(R.id.lineChart)?.clear()
            e.printStackTrace();
        }
    }
    @Throws(JSONException::class)
    fun jsonToMap(formByStatusVO: FormByStatusVO?): HashMap<String, java.util.ArrayList<Float>> {
        var params: HashMap<String, java.util.ArrayList<Float>>
        try {
            params = HashMap<String, java.util.ArrayList<Float>>()
            var map: MutableMap<String, String> = HashMap<String, String>()
// Convert JSON string to Json object
            val jObject = JSONObject(formByStatusVO?.status_chart)
            AdoddleLog.e("tag", "jObject:===$jObject");

            for (keyStr in jObject.keys()) {
                val keyvalue = jObject.getString(keyStr)
                map.put(keyStr, keyvalue)
            }


            var iterator: Iterator<Map.Entry<String, String>?> =
                    map.entries.iterator()
            var i = 0
            color.clear()
            title.clear();
            // Seeding params here means each status has a list even if no week reports it, so
            // setChartData's lookups find a key.
            for (bean in formByStatusVO?.status_color!!) {
                params.put(bean.statusName, java.util.ArrayList<Float>())
                color.add(bean.bgColor)
                title.add(bean.statusName);
            }

            while (iterator.hasNext()) {
                val entry: Map.Entry<String, String>? = iterator.next()
                // For example, the bucket {"Open":50,"Closed":0} appends 50f to params["Open"] and
                // 0f to params["Closed"].
                var jsonObject = JSONObject(entry?.value)
                val map = HashMap<String, Float>()
                val keys = jsonObject.keys()
                AdoddleLog.e("tag", "XLabel:===" + entry?.key)
                while (keys.hasNext()) {
                    val currentDynamicKey = keys.next()
                    try {
                        if (jsonObject.has(currentDynamicKey)) {
                            // Numbers and numeric strings both pass through toString().toFloat().
                            // A non-numeric value throws NumberFormatException, which the
                            // JSONException catch below does not handle, so it reaches the outer
                            // catch and the method returns an empty map.
                            val value = jsonObject[currentDynamicKey].toString().toFloat()
                            map[currentDynamicKey] = value.toString().toFloat()
                            if (params.containsKey(currentDynamicKey)) {
                                val `val` = params[currentDynamicKey]
                                `val`?.add(value)
                            } else {
                                val statusCountList = java.util.ArrayList<Float>()
                                statusCountList.add(value)
                                params[currentDynamicKey] = statusCountList
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            try {
                // The range is fixed once from the bucket count, so four weeks give four passes.
                // Meanwhile i steps 0, 7, 14, 21 and is passed as the offset for each date label.
                for (j in i..map.entries?.size?.minus(1)!!) {
                    try {
                        xLabels.add(CommonUtilities.getDateBeforeWeek("dd-MMM",i))
                        i += 7
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                xLabels.add("W1")
                xLabels.add("W2")
                xLabels.add("W3")
                xLabels.add("W4")
                e.printStackTrace()
            }
            AdoddleLog.e("tag", "params:===$params")
            AdoddleLog.e("tag", "map:===$map")
        } catch (e: Exception) {
            e.printStackTrace()
            params = HashMap<String, java.util.ArrayList<Float>>()
        }
        return params
    }
    /**
     * Widens the left axis when the data range is smaller than the label count. For example, with
     * max 3, min 0 and labelCount 6, the range is 3, so the maximum becomes 3 + (6 - 3) = 6 and
     * the minimum stays 0.
     */
    private fun calculateMinMax(chart: LineData, labelCount: Int) {
        val max = chart.getYMax();
        val min = chart.getYMin();

        val range = max - min;
        if (range < labelCount) {
            findViewById<LineChart>(R.id.lineChart).axisLeft.axisMaximum = max + (labelCount - range)
            findViewById<LineChart>(R.id.lineChart).axisLeft.axisMinimum = min
        }

        findViewById<LineChart>(R.id.lineChart).axisLeft.setLabelCount(labelCount)
    }
}
