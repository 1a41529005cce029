/*
 * Places defect pins on a PDF viewer and restyles location annotations in the document. Pins are
 * Android views drawn inside a BottomCenterAnchoredCustomLayout overlay, which is added as a child
 * of PDFViewCtrl; annotations are recolored through Markup. The isPdfAnnot custom-data flag
 * separates annotations that came with the PDF from those added later: mergeAnnotations flags
 * every existing annotation before merging XFDF, so only merged annotations stay unflagged, and
 * those are the ones the highlight and remove helpers act on. createPushPinAnnot removes any view
 * already tagged with the id, adds a new overlay and calls the draw helper chosen by
 * markerFormsList. Most methods print exceptions instead of passing them on.
 */
package com.soldebex.pdf.customize

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.soldebex.common.PDFNetException
import com.soldebex.fdf.FDFDoc
import com.soldebex.pdf.Annot
import com.soldebex.pdf.ColorPt
import com.soldebex.pdf.Element
import com.soldebex.pdf.ElementBuilder
import com.soldebex.pdf.ElementWriter
import com.soldebex.pdf.Font
import com.soldebex.pdf.PDFDoc
import com.soldebex.pdf.PDFViewCtrl
import com.soldebex.pdf.annots.Markup
import com.soldebex.pdf.tools.R
import com.soldebex.sdf.Doc

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.UUID

class DefectPinUtils {
    companion object {
        /**
         * Multiplier applied to the pin_half_width or pin_half_width_rect dimension to size a
         * normal pin image; a 10px dimension gives a 20px square.
         */
        @JvmStatic
        val pinSize = 2.0
        /**
         * Multiplier for highlighted pins, twice pinSize, so a highlighted pin image is twice as
         * wide and tall.
         */
        @JvmStatic
        val highLightPinSize = 2.0 * 2
        /**
         * Custom-data key that setFlagPdfAnnotations writes with the value "true" and isPdfAnnot
         * reads back.
         */
        @JvmStatic
        val isPdfAnnotFlag = "isPdfAnnot"
        /**
         * Default pin label and default formTypeCode argument; Kotlin evaluates default arguments
         * at each call, so reassigning this var changes the default for later calls.
         */
        @JvmStatic
        var DEF_FORM_TYPE_CODE = "DEF"
        /**
         * Default appBuilderID; it is in markerFormsList, so calls that omit appBuilderID draw the
         * marker-style pin.
         */
        @JvmStatic
        var DEF_APP_BUILDER_ID = "SNG-DEF"
        @JvmStatic
        var FORM_DEFECT = 2
        @JvmStatic
        var FORM_OTHER = 1
        /**
         * App builder ids whose pins use drawMarkerPinAsView; any other id falls back to
         * drawRectPinAsView.
         */
        @JvmStatic
        var markerFormsList = listOf("SNG-DEF", "ASI-SITE")

        /**
         * Restyles one unflagged annotation: it fills the annotation with colorPt and sets opacity
         * 0.55 when isCalibratedLocation is true or 0.1 otherwise, so the chosen location stands
         * out from the rest. The interior color is always set with 3 components.
         */
        @JvmStatic
        fun highlightSelectedAnnotation(
            mPDFViewCtrl: PDFViewCtrl,
            annot: Annot,
            colorPt: ColorPt?,
            colorComponentNumber: Int,
            pageNum: Int,
            isShowRect: Boolean,
            isCalibratedLocation: Boolean
        ) {
            try {
                // Annotations flagged as original to the PDF are left as they are.
                if (!isPdfAnnot(annot)) {
                    val markup: Markup = Markup(annot)
                    // A null color keeps the existing fill and changes only the opacity.
                    colorPt?.let { markup.setInteriorColor(it, 3) }
                    if (isCalibratedLocation) {
                        markup.opacity = 0.55
                    } else {
                        markup.opacity = 0.1
                    }
                    // The new color and opacity show in the drawn annotation only after its
                    // appearance is regenerated.
                    markup.refreshAppearance()
                    if (isShowRect && annot.rect != null && colorPt != null) {
                        mPDFViewCtrl.showRect(pageNum, annot.rect)
                        // showRect can zoom in on a small rect; the zoom is capped at 4.0
                        // afterwards, so a rect that needs more magnification is shown at 4.0.
                        if (mPDFViewCtrl.zoom > 4.0) {
                            mPDFViewCtrl.zoom = 4.0
                        }
                        annot.refreshAppearance()
                    }

                }
            } catch (e: Exception) {
                // Failures are only printed, so callers get no signal that the styling did not
                // apply.
                e.printStackTrace()
            }
        }

        /**
         * Applies colorPt as the interior fill (3 components) at opacity 0.2 and as the annotation
         * color with colorComponentNumber components. Unlike highlightSelectedAnnotation, it does
         * not check the PDF flag, so it also recolors original annotations.
         */
        @JvmStatic
        fun setAnnotColor(
            mPDFViewCtrl: PDFViewCtrl,
            annot: Annot,
            colorPt: ColorPt,
            colorComponentNumber: Int,
            pageNum: Int
        ) {
            try {

                val markup: Markup = Markup(annot)
                markup.setInteriorColor(colorPt, 3)
                markup.opacity = 0.2
                annot.setColor(colorPt, colorComponentNumber)
                annot.refreshAppearance()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Places a pin overlay at page point (x, y) on mDownPageNum and returns the id stored on
         * it. That id is annotationId when non-empty; otherwise it is a random UUID, a dash and
         * the current time in milliseconds. Returns an empty string when pdfViewCtrl is null.
         */
        @JvmStatic
        fun createPushPinAnnot(
            pdfViewCtrl: PDFViewCtrl?,
            x: Double, y: Double,
            mDownPageNum: Int,
            annotationId: String,
            isHighLight: Boolean,
            appBuilderID: String = DEF_APP_BUILDER_ID,
            formTypeCode: String = DEF_FORM_TYPE_CODE
        ): String {
            if (pdfViewCtrl == null) {
                return ""
            }
            try {
                // Removing the view already tagged with this id keeps a re-placed pin from leaving
                // a duplicate. If the tagged view is of another type, the cast throws; the
                // exception is caught and the new pin is still added.
                if (!TextUtils.isEmpty(annotationId)) {
                    val existingView =
                        pdfViewCtrl.findViewWithTag<View>(annotationId) as BottomCenterAnchoredCustomLayout?
                    if (existingView != null) {
                        pdfViewCtrl.removeView(existingView)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            val newLayout = BottomCenterAnchoredCustomLayout(
                pdfViewCtrl.context,
                pdfViewCtrl, x, y, mDownPageNum, CustomPan.defectOperationListener
            )
            // The overlay is added before drawing, so the child views and the screen rect are set
            // on an attached layout.
            pdfViewCtrl.addView(newLayout)
            // The local val shadows the companion property, so this.pinSize is needed to read it;
            // the result is 4.0 for highlighted pins and 2.0 otherwise.
            val pinSize = ((if (isHighLight) highLightPinSize else this.pinSize))
            // Marker pins get isShowDottedLine false, so the solid oval is drawn behind the label.
            if (markerFormsList.contains(appBuilderID)) {
                drawMarkerPinAsView(
                    pdfViewCtrl,
                    newLayout,
                    x,
                    y,
                    mDownPageNum,
                    pinSize,
                    "#479BBD",
                    formTypeCode,
                    isHighLight,
                    false
                )
            } else {
                drawRectPinAsView(
                    pdfViewCtrl,
                    newLayout,
                    x,
                    y,
                    mDownPageNum,
                    pinSize,
                    "#479BBD",
                    formTypeCode,
                    isHighLight
                )
            }

            var defectId = annotationId
            if (TextUtils.isEmpty(annotationId)) {
                defectId = UUID.randomUUID().toString() + "-" + Calendar.getInstance().timeInMillis
            }
            newLayout.setAnnotationId(defectId)
            return defectId
        }

        /**
         * Order matters: every annotation already in the document is flagged first, so the
         * annotations merged from the XFDF are the only unflagged ones and isPdfAnnot treats them
         * as app annotations. If the file is missing, only the flagging runs.
         */
        @JvmStatic
        fun mergeAnnotations(mPDFViewCtrl: PDFViewCtrl, xfdfFilePath: String) {
            try {
                setFlagPdfAnnotations(mPDFViewCtrl)
                val xfdfFile = File(xfdfFilePath)
                if (xfdfFile.exists()) {
                    // The whole XFDF file is read into memory as one string before it is parsed.
                    val fdfDoc: FDFDoc? = FDFDoc.createFromXFDF(getStringFromFile(xfdfFilePath))
                    mPDFViewCtrl.doc.fdfMerge(fdfDoc)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Reads a whole file as text through convertStreamToString; a missing file makes
         * FileInputStream throw to the caller.
         */
        @Throws(Exception::class)
        fun getStringFromFile(filePath: String): String {
            val fl = File(filePath)
            val fileInputStream: InputStream = FileInputStream(fl)
            val ret = convertStreamToString(fileInputStream)
            //Make sure you close all streams.
            fileInputStream.close()
            return ret
        }

        //convert inputStream to String
        @Throws(Exception::class)
        fun convertStreamToString(inputStream: InputStream): String {
            // Each line is re-joined with "\n", so "\r\n" endings become "\n" and every line,
            // including the last, ends with a newline; an empty stream yields an empty string.
            // InputStreamReader uses the platform default charset.
            val reader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            var line: String? = reader.readLine()
            while (line != null) {
                sb.append(line).append("\n")
                line = reader.readLine()
            }
            // Closing the reader also closes the wrapped stream.
            reader.close()
            return sb.toString()
        }

        /**
         * Walks one page's annotations and highlights the one whose NM entry equals annotationId,
         * ignoring case, with opacity 0.55 and an optional showRect. All other valid, unflagged
         * non-stamp annotations get opacity 0.1. A null annotationId never matches, so every
         * annotation gets the dim style.
         */
        @JvmStatic
        fun highLightLocationWithAnnotationId(
            mPDFViewCtrl: PDFViewCtrl,
            colorPt: ColorPt,
            pageNum: Int, annotationId: String?,
            isShowRect: Boolean,
            isRemoveStampAnnot: Boolean
        ) {
            try {
                val page = mPDFViewCtrl.doc.getPage(pageNum)
                // Iterating from the last index down means annotRemove(i) only shifts annotations
                // already visited, so no index is skipped.
                for (i in (page.numAnnots - 1) downTo 0) {
                    val annot: Annot = page.getAnnot(i)
                    if (!isPdfAnnot(annot)) {
                        // The isValid check comes first, so an invalid annotation is neither
                        // removed nor restyled.
                        if (annot.isValid && annot.type == Annot.e_Stamp && isRemoveStampAnnot) { // Remove stamp annots already embedded in the document
                            page.annotRemove(i)
                        } else if (annot.isValid && annot.type != Annot.e_Stamp) {
                            // The null check keeps asPDFText from being called on an annotation
                            // that has no NM entry.
                            if (annot.sdfObj.findObj("NM") != null && annot.sdfObj.findObj("NM").asPDFText.equals(
                                    annotationId, ignoreCase = true
                                )
                            ) { // Show calibrated  annot
                                highlightSelectedAnnotation(
                                    mPDFViewCtrl,
                                    annot,
                                    colorPt,
                                    3,
                                    pageNum,
                                    isShowRect,
                                    true
                                )
                            } else { // Show other annot
                                highlightSelectedAnnotation(
                                    mPDFViewCtrl,
                                    annot,
                                    colorPt,
                                    3,
                                    pageNum,
                                    false,
                                    false
                                )
                            }
                        }
                        // update runs once per unflagged annotation, including removed stamps and
                        // invalid ones, rather than once per page.
                        mPDFViewCtrl.update()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Dims every unflagged non-stamp annotation on the page to opacity 0.1 and never scrolls.
         * Page numbers start at 1, so pages below 1 return at once.
         */
        @JvmStatic
        fun highLightAllLocations(
            mPDFViewCtrl: PDFViewCtrl,
            colorPt: ColorPt,
            pageNum: Int,
            isRemoveStampAnnot: Boolean
        ) {
            if (pageNum < 1) {
                return
            }
            try {
                // A null page ends the call without error.
                val page = mPDFViewCtrl.doc.getPage(pageNum) ?: return
                for (i in (page.numAnnots - 1) downTo 0) {
                    val annot: Annot = page.getAnnot(i)
                    if (!isPdfAnnot(annot)) {
                        if (annot.type == Annot.e_Stamp && isRemoveStampAnnot) { // Remove stamp annots already embedded in the document
                            page.annotRemove(i)
                        } else if (annot.type != Annot.e_Stamp) {
                            highlightSelectedAnnotation(
                                mPDFViewCtrl,
                                annot,
                                colorPt,
                                3,
                                pageNum,
                                false,
                                false
                            )
                        }
                    }
                }
                // A single update after the loop redraws the page once all changes are made.
                mPDFViewCtrl.update()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Removes every overlay whose content is "Annot Paste", the value set by
         * createPushPinAnnotForPaste; other children, including normal pins, stay.
         */
        @JvmStatic
        fun removeAllPasteAnnotations(mPDFViewCtrl: PDFViewCtrl, pageNum: Int) {
            try {
                // Counting down from the last child keeps indices valid while removeView shifts
                // the later children.
                var i = mPDFViewCtrl.childCount - 1
                while (i >= 0) {
                    val child: View = mPDFViewCtrl.getChildAt(i)
                    if (child is BottomCenterAnchoredCustomLayout) {
                        if (child.content.equals("Annot Paste", ignoreCase = true)) {
                            mPDFViewCtrl.removeView(child)
                        }
                    }
                    i--
                }
                mPDFViewCtrl.update()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Deletes the annotation under page point (x1, y1) on the current page unless it is
         * flagged as original to the PDF. The point is converted to screen coordinates and
         * truncated to Int, because getAnnotationAt takes screen positions.
         */
        @JvmStatic
        fun removeAnnotFromXYCoordinate(mPDFViewCtrl: PDFViewCtrl, x1: Double, y1: Double) {
            try {
                val pageNum = mPDFViewCtrl.currentPage
                val points = mPDFViewCtrl.convPagePtToScreenPt(x1, y1, pageNum)
                val annotation: Annot = mPDFViewCtrl.getAnnotationAt(points[0].toInt(), points[1].toInt())
                if (!isPdfAnnot(annotation)) {
                    mPDFViewCtrl.doc.getPage(pageNum).annotRemove(annotation)
                    mPDFViewCtrl.update(annotation, pageNum)
                }
            } catch (e: PDFNetException) {
                e.printStackTrace()
            }
        }

        /**
         * Builds a paste pin: a dashed marker at the normal size, drawn before the overlay is
         * added, then given the content "Annot Paste" and the tag "isDefect:Yes" so
         * removeAllPasteAnnotations can find it. Unlike createPushPinAnnot, it does not remove an
         * existing view with the same id, and PDFNetException propagates.
         */
        @JvmStatic
        @Throws(PDFNetException::class)
        fun createPushPinAnnotForPaste(
            pdfViewCtrl: PDFViewCtrl,
            xCord: Double, yCord: Double,
            mDownPageNum: Int,
            annotationId: String
        ) {
            val newLayout = BottomCenterAnchoredCustomLayout(
                pdfViewCtrl.context,
                pdfViewCtrl, xCord, yCord, mDownPageNum, CustomPan.defectOperationListener
            )
            drawMarkerPinDashAsView(
                pdfViewCtrl,
                newLayout,
                xCord,
                yCord,
                mDownPageNum,
                pinSize,
                "#FF0000",
                DEF_FORM_TYPE_CODE
            )
            pdfViewCtrl.addView(newLayout)
            // removeAllPasteAnnotations matches this exact string, ignoring case.
            newLayout.content = "Annot Paste"
            newLayout.setAnnotationId(annotationId)
            newLayout.tag = "isDefect:Yes"
            pdfViewCtrl.update()
        }

        /**
         * Writes one text run at page point (x, y) through the caller's builder and writer. It
         * moves to the point, begins text at the given size, sets a matrix with no scale or
         * rotation and a translation of (x, y), then writes the run, flushes and ends the text
         * object.
         */
        @JvmStatic
        fun setTextOnAnnot(
            doc: PDFDoc,
            build: ElementBuilder,
            writer: ElementWriter,
            x: Double, y: Double,
            text: String,
            fontSize: Double,
        ) {
            try {
                build.moveTo(x, y)
                val txt_font = Font.create(doc as Doc, 9)
                val element: Element = build.createTextBegin(txt_font, fontSize)
                // Path fill makes the glyphs filled rather than only outlined.
                element.setPathFill(true)
                element.setTextMatrix(1.0, 0.0, 0.0, 1.0, x, y)
                writer.writeElement(element)
                writer.writeElement(build.createTextRun(text.toString()))
                writer.flush()
                writer.writeElement(build.createTextEnd())
            } catch (e: PDFNetException) {
                e.printStackTrace()
            }
        }

        /**
         * Picks a pixel font size by text length: 1 to 3 characters use three_char_pin_font_size,
         * exactly 4 use four_char_pin_font_size, and 0 or 5 or more keep default_pin_font_size.
         * Highlighted pins get twice the value, so "DEF" (length 3) highlighted gives twice
         * three_char_pin_font_size.
         */
        fun getFontSize(context: Context, textlength: Int, isHighLight: Boolean): Double {
            var fontSize = context.resources.getDimension(R.dimen.default_pin_font_size)
            when (textlength) {
                1, 2, 3 -> {
                    fontSize = context.resources.getDimension(R.dimen.three_char_pin_font_size)
                }
                4 -> {
                    fontSize = context.resources.getDimension(R.dimen.four_char_pin_font_size)
                }
                else -> {
                    //do nothing
                }
            }
            if (isHighLight) {
                return ((fontSize.toDouble() * 2.0))
            }
            return fontSize.toDouble()
        }

        /**
         * Parses six hex digits with no leading # as RGB and scales each channel to 0..1: "FF8000"
         * gives r 1.0, g 128/255 ≈ 0.502 and b 0.0. A # prefix, other non-hex text, or eight
         * digits starting with 8 to F (above Int.MAX_VALUE) throws NumberFormatException rather
         * than PDFNetException.
         */
        @JvmStatic
        @Throws(PDFNetException::class)
        fun convertHexColorToColorPt(hexColorCode: String): ColorPt {
            val color = Integer.parseInt(hexColorCode, 16)
            val r = android.graphics.Color.red(color) / 255.toDouble()
            val g = android.graphics.Color.green(color) / 255.toDouble()
            val b = android.graphics.Color.blue(color) / 255.toDouble()
            return ColorPt(r, g, b)
        }

        /**
         * Builds a marker pin inside overlay: a tinted marker image sized pin_half_width × pinSize
         * and a bold label showing formTypeCode on a solid or dashed oval. It then positions the
         * overlay so its bottom center sits on the page point.
         */
        @JvmStatic
        fun drawMarkerPinAsView(
            pdfViewCtrl: PDFViewCtrl,
            overlay: BottomCenterAnchoredCustomLayout,
            x: Double,
            y: Double,
            mDownPageNum: Int,
            pinSize: Double,
            colorCode: String,
            formTypeCode: String,
            isHighlight: Boolean,
            isShowDottedLine: Boolean
        ) {
            val context = pdfViewCtrl.context
            val halfSize = context.resources.getDimension(R.dimen.pin_half_width)
            val imageView = ImageView(context)
            // For example, a 10px dimension with pinSize 2.0 gives a 20×20 image; a highlighted
            // pin (4.0) gives 40×40.
            imageView.minimumHeight = (halfSize * pinSize).toInt()
            imageView.minimumWidth = (halfSize * pinSize).toInt()
            imageView.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources, R.drawable.marker,
                    null
                )
            )
            val textView = TextView(context)
            textView.text = formTypeCode
            // Highlighted labels take half the image size (20px in the 40px example) instead of
            // the plain dimension, so they grow with the pin.
            if (isHighlight) {
                textView.minimumHeight = imageView.minimumHeight / 2
                textView.minimumWidth = imageView.minimumWidth / 2
            } else {
                textView.minimumHeight = halfSize.toInt()
                textView.minimumWidth = halfSize.toInt()
            }

            // Padding is in raw pixels and is not scaled by density.
            textView.setPadding(6, 6, 6, 6)
            // COMPLEX_UNIT_PX fits because getFontSize returns getDimension values, which are
            // already in pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(context, formTypeCode.length, isHighlight).toFloat())
            textView.gravity = Gravity.CENTER
            textView.setBackgroundResource(
                if (isShowDottedLine) R.drawable.dash_shape_oval
                else R.drawable.shape_oval
            )
            textView.setTypeface(null, Typeface.BOLD)
            textView.setTextColor(Color.parseColor(colorCode))

            // SRC_ATOP tints only the drawable's opaque pixels, so the marker shape is kept.
            imageView.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP)
            // The image is added first, so the label is drawn on top of it.
            overlay.addView(imageView)
            overlay.addView(textView)
            //set margin
            val layoutParams = textView.layoutParams
            // The cast assumes overlay gives its children RelativeLayout.LayoutParams; any other
            // params type throws ClassCastException here.
            val params = layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, (if (isHighlight) 12 else 6), 0, 0)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            textView.layoutParams = params
            // The point is converted on mDownPageNum, while the rect is registered with the
            // viewer's current page.
            val screenPt = pdfViewCtrl.convPagePtToScreenPt(x, y, mDownPageNum)
            val downX = screenPt[0]
            val downY = screenPt[1]
            // The rect is anchored at its bottom center: with point (100, 200) and a 20px image it
            // spans left 90, top 180, right 110 and bottom 200.
            val left = downX - imageView.minimumWidth / 2
            val top = downY - imageView.minimumHeight
            val right = downX + imageView.minimumWidth / 2
            val bottom = downY
            overlay.setScreenRect(left, top, right, bottom, pdfViewCtrl.currentPage)
            overlay.setZoomWithParent(false)
        }

        /**
         * Anchors the pin the same way as drawMarkerPinAsView but uses the dashed marker drawable
         * and a fixed, non-highlighted label size, with no label background or bold face.
         */
        @JvmStatic
        fun drawMarkerPinDashAsView(
            pdfViewCtrl: PDFViewCtrl,
            overlay: BottomCenterAnchoredCustomLayout,
            x: Double, y: Double,
            mDownPageNum: Int,
            pinSize: Double,
            colorCode: String,
            formTypeCode: String,
        ) {
            val context = pdfViewCtrl.context
            val halfSize = context.resources.getDimension(R.dimen.pin_half_width)
            val imageView = ImageView(context)
            imageView.minimumHeight = (halfSize * pinSize).toInt()
            imageView.minimumWidth = (halfSize * pinSize).toInt()

            imageView.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources, R.drawable.dashed_marker,
                    null
                )
            )
            imageView.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP)

            val textView = TextView(context)
            textView.text = formTypeCode
            textView.minimumHeight = halfSize.toInt()
            textView.minimumWidth = halfSize.toInt()
            textView.setPadding(6, 6, 6, 8)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(context, formTypeCode.length, false).toFloat())
            textView.gravity = Gravity.CENTER
            textView.setTextColor(Color.parseColor(colorCode))
            // Here the label is added before the image, so the image is drawn over the label, the
            // reverse of drawMarkerPinAsView.
            overlay.addView(textView)
            overlay.addView(imageView)
            //set margin
            val layoutParams = textView.layoutParams
            val params = layoutParams as RelativeLayout.LayoutParams
            // A fixed 5px top margin, together with the bottom padding of 8, shifts the label
            // within the marker.
            params.setMargins(0, 5, 0, 0)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            textView.layoutParams = params
            val screenPt = pdfViewCtrl.convPagePtToScreenPt(x, y, mDownPageNum)
            val downX = screenPt[0]
            val downY = screenPt[1]
            val left = downX - imageView.minimumWidth / 2
            val top = downY - imageView.minimumHeight
            val right = downX + imageView.minimumWidth / 2
            val bottom = downY
            overlay.setScreenRect(left, top, right, bottom, pdfViewCtrl.currentPage)
            overlay.setZoomWithParent(false)
        }

        /**
         * Draws a rectangle-style pin: the image is sized from pin_half_width_rect, the label sits
         * on a rect background, and the overlay uses the same bottom-center anchoring.
         */
        @JvmStatic
        fun drawRectPinAsView(
            pdfViewCtrl: PDFViewCtrl,
            overlay: BottomCenterAnchoredCustomLayout,
            x: Double,
            y: Double,
            mDownPageNum: Int,
            pinSize: Double,
            colorCode: String,
            formTypeCode: String,
            isHighLight: Boolean
        ) {
            val context = pdfViewCtrl.context
            val halfSize = context.resources.getDimension(R.dimen.pin_half_width_rect)
            val imageView = ImageView(context)
            imageView.minimumHeight = (halfSize * pinSize).toInt()
            imageView.minimumWidth = (halfSize * pinSize).toInt()
            imageView.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources, R.drawable.pin,
                    null
                )
            )

            val textView = TextView(context)
            textView.text = formTypeCode
            if (isHighLight) {
                // With a 10px dimension and pinSize 4.0, the image is 40px and the label height is
                // 40 / 1.8 = 22.2, truncated to 22.
                textView.minimumHeight = (imageView.minimumHeight / 1.8).toInt()
            } else {
                textView.minimumHeight = halfSize.toInt()
            }

            // The label width is the image width minus half the dimension: 20 − 5 = 15 for a
            // normal pin with a 10px dimension, and 40 − 5 = 35 when highlighted.
            textView.minimumWidth = (imageView.minimumWidth - halfSize / 2).toInt()
            textView.setPadding(4, 4, 4, 4)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getFontSize(context, formTypeCode.length, isHighLight).toFloat())
            textView.gravity = Gravity.CENTER
            textView.setBackgroundResource(R.drawable.shape_rect)
            textView.setTypeface(null, Typeface.BOLD)
            textView.setTextColor(Color.parseColor(colorCode))

            imageView.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP)
            overlay.addView(imageView)
            overlay.addView(textView)
            //set margin
            val layoutParams = textView.layoutParams
            val params = layoutParams as RelativeLayout.LayoutParams
            // The top margin doubles from 4 to 8 when highlighted, matching the doubled pin.
            params.setMargins(0, (if (isHighLight) 8 else 4), 0, 0)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            textView.layoutParams = params
            val screenPt = pdfViewCtrl.convPagePtToScreenPt(x, y, mDownPageNum)
            val downX = screenPt[0]
            val downY = screenPt[1]
            val left = downX - imageView.minimumWidth / 2
            val top = downY - imageView.minimumHeight
            val right = downX + imageView.minimumWidth / 2
            val bottom = downY
            overlay.setScreenRect(left, top, right, bottom, pdfViewCtrl.currentPage)
            overlay.setZoomWithParent(false)
        }

        /**
         * Draws only the tinted dashed pin image, with no label, anchored like the other pins.
         */
        @JvmStatic
        fun drawRectPinDashAsView(
            pdfViewCtrl: PDFViewCtrl,
            overlay: BottomCenterAnchoredCustomLayout, x: Double, y: Double,
            mDownPageNum: Int,
            pinSize: Double,
            colorCode: String
        ) {
            val context = pdfViewCtrl.context
            val halfSize = context.resources.getDimension(R.dimen.pin_half_width_rect)
            val imageView = ImageView(context)
            imageView.minimumHeight = (halfSize * pinSize).toInt()
            imageView.minimumWidth = (halfSize * pinSize).toInt()

            val resourceId = R.drawable.dashed_pin
            imageView.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    resourceId,
                    null
                )
            )
            imageView.setColorFilter(Color.parseColor(colorCode), PorterDuff.Mode.SRC_ATOP)
            overlay.addView(imageView)
            val screenPt = pdfViewCtrl.convPagePtToScreenPt(x, y, mDownPageNum)
            val downX = screenPt[0]
            val downY = screenPt[1]
            val left = downX - imageView.minimumWidth / 2
            val top = downY - imageView.minimumHeight
            val right = downX + imageView.minimumWidth / 2
            val bottom = downY
            overlay.setScreenRect(left, top, right, bottom, pdfViewCtrl.currentPage)
            overlay.setZoomWithParent(false)
        }

        /**
         * Marks every annotation on pages 1 through pageCount with the flag while the document is
         * locked, then redraws each one; a null document does nothing.
         */
        @JvmStatic
        fun setFlagPdfAnnotations(mPDFViewCtrl: PDFViewCtrl) {
            try {
                if (mPDFViewCtrl.doc != null) {
                    var isLocked = false
                    try {
                        // The unlock in finally runs only once lock has returned, so a
                        // lock this method never got is never released.
                        mPDFViewCtrl.doc.lock()
                        isLocked = true
                        val pageCount: Int = mPDFViewCtrl.pageCount
                        // Pages are 1-based, so the range includes pageCount.
                        for (i in 1..pageCount) {
                            val page = mPDFViewCtrl.doc.getPage(i)
                            for (j in (page.numAnnots - 1) downTo 0) {
                                val annot: Annot = page.getAnnot(j)
                                annot.setCustomData(isPdfAnnotFlag, "true")
                                // Each annotation is redrawn individually while the lock is still
                                // held.
                                mPDFViewCtrl.update(annot, i)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        if (isLocked) {
                            try {
                                mPDFViewCtrl.doc.unlock()
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns true only for a valid annotation whose flag value is "true", ignoring case.
         * Invalid or unflagged annotations count as app annotations, so callers that skip flagged
         * ones still act on them.
         */
        @JvmStatic
        @Throws(PDFNetException::class)
        fun isPdfAnnot(annot: Annot): Boolean {
            return annot.isValid && annot.getCustomData(isPdfAnnotFlag) != null && annot.getCustomData(
                isPdfAnnotFlag
            ).equals("true", ignoreCase = true)
        }

    }
}
