/*
 * CardView that draws a straight line at border_TopMargin across its top, inset by the corner
 * radius at each end. Width, colour and margin come from the TopBorderCardView XML attributes when
 * the view is inflated, and otherwise from the field defaults.
 */
package com.fennorio.adoddle.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.cardview.widget.CardView

import com.fennorio.adoddle.R

class TopBorderCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CardView(context, attrs, defStyle) {

    var border_Width: Float = 5f
    var border_Color: Int = 0xFF00FF00.toInt()
    var border_TopMargin: Float = 0f

    init {
        attrs?.let {
            val styledAttributes = context.obtainStyledAttributes(it, R.styleable.TopBorderCardView)
            // When inflated from XML without borderWidth, the width becomes 0 rather than the
            // field default of 5.
            border_Width = styledAttributes.getDimension(R.styleable.TopBorderCardView_borderWidth, 0f)

            border_Color = styledAttributes.getColor(
                R.styleable.TopBorderCardView_borderColor,
                0xFF00FF00.toInt()
            )

            border_TopMargin = styledAttributes.getDimension(
                R.styleable.TopBorderCardView_borderTopMargin,
                0f
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A new Paint is built on every draw from the current fields, so changes to them show at
        // the next redraw.
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = border_Width
            color = border_Color
        }
        val radius = radius
        // With width 300 and radius 8, the line runs from x=8 to x=292 at y=border_TopMargin,
        // which keeps it off the rounded corners.
        canvas.drawLine(
            radius, border_TopMargin, width.toFloat() - radius,
            border_TopMargin, paint
        )
        // The line is drawn before super.onDraw, so anything the card draws afterwards appears on
        // top of it.
        super.onDraw(canvas)
    }
}
