/*
 * Lets the user annotate one or more images page by page and hands saved copies back to the screen
 * that opened it. onCreate reads image paths and flags from the launching intent, builds one
 * CanvasImageViewFragment per CustomFilePathClass inside a ViewPager2 plus a matching thumbnail
 * strip, and routes every toolbar button to the canvas of the visible page. Before any page change
 * or save, setCanvasAnnotationList copies the visible canvas's annotations, size and history
 * pointer into that page's CustomFilePathClass, because the save step renders only from those
 * stored values. attachImages then renders, stamps, writes, compresses and EXIF-tags each image on
 * a background task, broadcasts the new paths and returns them as URIs through setResult. The
 * filepath list, filepathUri and the adapter's fragment list are kept in step by position, so
 * adding or deleting a page touches all of them at the same index.
 */
package com.fennorio.adoddle.dms.picture

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.Adapter_Drawing_Image_List
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.filechooser.FileUtils
import com.fennorio.adoddle.fragment.CanvasImageViewFragment
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.helper.ExifInterfaceHelper
import com.fennorio.adoddle.imageannotations.CanvasActionsListener
import com.fennorio.adoddle.imageannotations.CanvasView
import com.fennorio.adoddle.imageannotations.CustomObject
import com.fennorio.adoddle.utilities.CommonUtilities
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.ExecutionException

import kotlinx.coroutines.runBlocking

/**
 * Acts as the click listener for every toolbar button, as the CanvasActionsListener that reports
 * taps on existing text objects, and as the thumbnail strip's click listener, so all user input
 * ends up in this one class.
 */
class MultipleImageDrawActivity : AppCompatActivity(), View.OnClickListener,
    CanvasActionsListener,
    Adapter_Drawing_Image_List.OnImageListItemClickListener {
    /**
     * Replaced by a fresh dialog each time attachImages starts, so the instance built in onCreate
     * is only a placeholder until the first save.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Holds the launching intent's extras; onCreate dereferences it with !!, so the activity needs
     * extras to start.
     */
    private var bundle: Bundle? = null
    /**
     * Read from the "modified" int extra, which getInt reports as 0 when absent; 0 makes a save
     * broadcast the list of new file paths, any other value broadcasts a single "modified" marker
     * instead.
     */
    private var DRAW_MODIFIED_INTENT = 0
    /**
     * One entry per page, in page order; the same list is handed to the thumbnail adapter and used
     * to build the pager fragments, so position i here is page i in both.
     */
    var filepath: ArrayList<CustomFilePathClass>? = ArrayList<CustomFilePathClass>()
    /**
     * Picked files whose MIME type is not one of the accepted image types; they are never shown as
     * pages but are broadcast and appended after the images in the returned result.
     */
    private var otherDocumentUri: ArrayList<Uri>? = ArrayList<Uri>()
    /**
     * Stays null unless the intent carries "drawActivity_uri"; every later add and remove uses ?.,
     * so without that extra it is simply never updated.
     */
    private var filepathUri: ArrayList<Uri>? = null
    /**
     * Canvas of the page the user is working on; most handlers re-fetch it from
     * getCurrentSelectedFragment before use, and onDestroy clears whichever canvas it last pointed
     * to.
     */
    var mCurrentCanvas: CanvasView? = null
    var OVERRIDE_IMAGE_HEIGHT = 666
    var OVERRIDE_IMAGE_WIDTH = 500
    /**
     * Set by setGeoTagEnable from the project id in dataMap; copyExifData does nothing while it is
     * false.
     */
    private var isGeoTaggingEnable = false

    /**
     * Reset in onCreate and never updated afterwards, so every image stamped in one session
     * carries the same time, the moment the screen opened.
     */
    private var currentTime = Calendar.getInstance().time
    /**
     * When true, the add button launches the camera instead of the file picker, saved new images
     * get a timestamp band, and unannotated images are re-encoded as JPEG rather than byte-copied.
     */
    var isFromCamera = false
    var isAllowMultiple = true
    /**
     * Taken from the isDualPane boolean resource; it fixes the orientation to sensor landscape
     * when true and sensor portrait otherwise.
     */
    private var isDualPen = false
    lateinit var canvasAdapter: CanvasViewPagerAdapter
    lateinit var adapterImageList: Adapter_Drawing_Image_List
    /**
     * When true, the total number of pages is capped at 10, checked both before launching a picker
     * and again when its result arrives.
     */
    var isLimit = false
    /**
     * Filled from the intent's "dataMap" extra; its "projectId" drives geotagging and the whole
     * map is forwarded to the camera screen.
     */
    private var dataMap: HashMap<String, String> = HashMap()
    /**
     * The same list object is handed to CanvasViewPagerAdapter, so fragments added or removed
     * through the adapter are visible here too.
     */
    private var canvasImageViewFragmentList: MutableList<Fragment> = ArrayList<Fragment>()

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.multiple_picture_drawactivity)
        bundle = intent.extras
        currentTime = Calendar.getInstance().time
        isDualPen = resources.getBoolean(R.bool.isDualPane)
        this.requestedOrientation = if (isDualPen) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        val filepathlist = intent.getStringArrayListExtra("DrawActivity")
        // The "DrawActivity" string list is required: !! throws if the extra is missing. Each path
        // becomes both the working path and the originalFilePath later used as the EXIF source.
        for (i in filepathlist!!.indices) {
            filepath?.add(
                CustomFilePathClass(
                    filepathlist[i], filePathUniqueId = System.currentTimeMillis().toInt(),
                    originalFilePath = filepathlist[i]
                )
            )
        }
        // Optional parallel list of URIs for the starting images; kept in step with filepath only
        // if present.
        if (bundle!!.containsKey("drawActivity_uri")) {
            filepathUri = intent.getParcelableArrayListExtra("drawActivity_uri")
        }
        if (intent.hasExtra("otherDocumentList")) {
            otherDocumentUri = getIntent().getParcelableArrayListExtra("otherDocumentList")
        }
        // Each flag falls back to its default when the extra is absent: not from camera, multiple
        // allowed, no limit.
        isFromCamera = bundle!!.getBoolean("isFromCamera", false)
        isAllowMultiple = bundle!!.getBoolean("isAllowMultiple", true)
        isLimit = bundle!!.getBoolean("isLimit", false)
        DRAW_MODIFIED_INTENT = bundle!!.getInt("modified")

        // Must run before any save, since copyExifData reads the flag it sets.
        setGeoTagEnable(getIntent())

        progressDialog = ProgressDialog(this, R.style.CustomProgressSpinner)

        if (filepath != null) {
            // The pager must be set up before the thumbnail strip and before
            // getCurrentSelectedFragment below, which reads canvasAdapter.
            setUpViewPager()
            setImageListBottom()
        }

        try {
            supportActionBar!!.hide()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            // The first page's fragment may not have built its canvas yet, so mCurrentCanvas can
            // still be null here; the tool handlers fetch the canvas again on each tap.
            val f: CanvasImageViewFragment? = getCurrentSelectedFragment()
            mCurrentCanvas = f?.canvas
            findViewById<ImageView?>(R.id.ivAttachImage)?.setEnabled(false)

        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        // All tool buttons, the add and attach images and both scroll arrows share onClick, which
        // dispatches on the view id.
        findViewById<Button?>(R.id.freehand)?.setOnClickListener(this)
        findViewById<Button?>(R.id.drawtext)?.setOnClickListener(this)
        findViewById<Button?>(R.id.drawArrow)?.setOnClickListener(this)
        findViewById<Button?>(R.id.undo)?.setOnClickListener(this)
        findViewById<Button?>(R.id.redo)?.setOnClickListener(this)
        findViewById<Button?>(R.id.select)?.setOnClickListener(this)
        findViewById<Button?>(R.id.remove)?.setOnClickListener(this)
        findViewById<Button?>(R.id.clear)?.setOnClickListener(this)
        findViewById<Button?>(R.id.save)?.setOnClickListener(this)
        findViewById<Button?>(R.id.color)?.setOnClickListener(this)
        findViewById<Button?>(R.id.delete)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivAddImage)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.ivAttachImage)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.lllefticonLayout)?.setOnClickListener(this)
        findViewById<LinearLayout?>(R.id.llrighticonLayout)?.setOnClickListener(this)

///scroll listner start
        findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).viewTreeObserver.addOnScrollChangedListener {
            if (findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).scrollX == 0) {
                AdoddleLog.d("LOG", "hsTools starting ")
                findViewById<LinearLayout>(R.id.lllefticonLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.lllefticonLayout).visibility = View.VISIBLE
            }
            hideShowScrollArrows()
        }
        // A global layout listener fires after each layout pass, so the arrows are correct even
        // before the user scrolls, once the button row has been measured.
        val vto: ViewTreeObserver? = findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout)?.viewTreeObserver
        vto?.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            hideShowScrollArrows()
        })
///scroll listner end
        if (!isAllowMultiple) {
            findViewById<ImageView?>(R.id.ivAddImage)?.setVisibility(View.GONE)
        }
    }

    /**
     * Builds the page view: one prebuilt fragment per filepath entry, the arrow buttons, and the
     * page-change handling that keeps tools, arrows and thumbnails in sync.
     */
    fun setUpViewPager() {
        val viewPager = findViewById<ViewPager2?>(R.id.viewPager2)
        // Keeps one page on each side alive, so a neighbouring page's canvas survives a one-step
        // move.
        viewPager?.setOffscreenPageLimit(1)
        canvasAdapter = CanvasViewPagerAdapter(this, canvasImageViewFragmentList)
        canvasAdapter.add(filepath!!)
        viewPager?.setAdapter(canvasAdapter)
        viewPager?.setCurrentItem(0)
        // Swiping is turned off so pages change only through the arrows and thumbnails, each of
        // which stores the current page's annotations before leaving it.
        viewPager?.setUserInputEnabled(false)
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Runs while mCurrentCanvas still points at the page being left, so that canvas is
                // reset to select mode and all tool buttons are deselected before the new canvas
                // is picked up.
                managetTools(false)
                // With no pages left there is no fragment to fetch, so nothing else is updated.
                if (filepath!!.size <= 0) return
                val f: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = f?.canvas
                try {
                    manageToolLayoutVisibility()
                    // Arrow visibility by position, for example with 3 pages: page 0 shows only
                    // the right arrow, page 2 only the left, page 1 both; 0 or 1 page shows
                    // neither.
                    if (filepath!!.size <= 1) {
                        findViewById<ImageView>(R.id.ivLeft).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
                    } else {
                        if (position == 0) {
                            findViewById<ImageView>(R.id.ivLeft).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
                        } else if (filepath!!.size - 1 == position) {
                            findViewById<ImageView>(R.id.ivLeft).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.ivLeft).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
                        }
                    }
                    // Moves the thumbnail highlight to the newly shown page.
                    adapterImageList!!.updateSelectedPosition(position)
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        })
        // Initial arrow state, since onPageSelected has not yet run for the first page.
        if (filepath!!.size <= 1) {
            findViewById<ImageView>(R.id.ivLeft).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(View.OnClickListener {
            try {
                // Called from the main thread, so runOnUiThread runs the save immediately, before
                // the page moves and getCurrentSelectedFragment starts returning the new page.
                runOnUiThread {
                    setCanvasAnnotationList(
                        findViewById<ViewPager2>(R.id.viewPager2)
                            .currentItem,
                        false
                    )
                }
                // Steps back one page with animation; the left arrow is hidden on page 0, so this
                // is not reached from the first page through the visible button.
                findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(
                    findViewById<ViewPager2>(R.id.viewPager2).currentItem - 1,
                    true
                )

                // Reads currentItem after the move, so the thumbnail strip scrolls to the page now
                // shown.
                findViewById<RecyclerView>(R.id.rvImageList).scrollToPosition(
                    findViewById<ViewPager2>(R.id.viewPager2).currentItem
                )
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        })
        findViewById<ImageView>(R.id.ivRight).setOnClickListener(View.OnClickListener {
            try {
                // Same save-then-move order as the left arrow, so the page being left keeps its
                // annotations.
                runOnUiThread {
                    setCanvasAnnotationList(
                        findViewById<ViewPager2>(R.id.viewPager2)
                            .currentItem,
                        false
                    )
                }
                findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(
                    findViewById<ViewPager2>(R.id.viewPager2).currentItem + 1,
                    true
                )
                findViewById<RecyclerView>(R.id.rvImageList).scrollToPosition(
                    findViewById<ViewPager2>(R.id.viewPager2).currentItem
                )
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        })
    }

    /**
     * Resets the current canvas to select mode with freehand as shape type and sets the selected
     * state of every tool button to isSelected; only called with false here, which clears all tool
     * highlights.
     */
    private fun managetTools(isSelected: Boolean) {
        try {
            mCurrentCanvas?.set_CurrentshapeType(CanvasView.TYPE.FREEHAND)
            mCurrentCanvas?.setMode(CanvasView.Mode.SELECT)
            findViewById<Button?>(R.id.freehand)?.setSelected(isSelected)
            findViewById<Button?>(R.id.drawArrow)?.setSelected(isSelected)
            findViewById<Button?>(R.id.drawtext)?.setSelected(isSelected)
            findViewById<Button?>(R.id.undo)?.setSelected(isSelected)
            findViewById<Button?>(R.id.redo)?.setSelected(isSelected)
            findViewById<Button?>(R.id.select)?.setSelected(isSelected)
            findViewById<Button?>(R.id.delete)?.setSelected(isSelected)
            findViewById<Button?>(R.id.remove)?.setSelected(isSelected)
            findViewById<Button?>(R.id.clear)?.setSelected(isSelected)
            findViewById<Button?>(R.id.color)?.setSelected(isSelected)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Hides the saved label and shows the tool row, so a newly shown page always starts with tools
     * available.
     */
    private fun manageToolLayoutVisibility() {
        try {
            findViewById<LinearLayout?>(R.id.tvLabelSaved)?.setVisibility(View.GONE)
            findViewById<LinearLayout?>(R.id.toolLayout)?.setVisibility(View.VISIBLE)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Sets up the horizontal thumbnail strip over the filepath list, with this activity as click
     * listener so taps reach onImageClick.
     */
    private fun setImageListBottom() {
        findViewById<RecyclerView>(R.id.rvImageList).setLayoutManager(
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false
            )
        )
        adapterImageList = Adapter_Drawing_Image_List(this, filepath!!)
        adapterImageList!!.setOnImageListItemClickListener(this)
        findViewById<RecyclerView>(R.id.rvImageList).setAdapter(adapterImageList)
        findViewById<RecyclerView>(R.id.rvImageList).setHasFixedSize(true)
        updateImageCount()
    }

    /**
     * Shows the page count in the badge; with no pages the badge is hidden instead of showing 0.
     */
    private fun updateImageCount() {
        try {
            if (filepath!!.size > 0) {
                findViewById<TextView?>(R.id.tvImageCount)?.setVisibility(View.VISIBLE)
                findViewById<TextView?>(R.id.tvImageCount)?.setText(filepath!!.size.toString())
            } else {
                findViewById<TextView?>(R.id.tvImageCount)?.setVisibility(View.GONE)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Decides whether the left and right scroll arrows of the tool row are needed. getDrawingRect
     * gives the visible part of the row in scrolled content coordinates; toolsBounds is then
     * overwritten by getLocalVisibleRect, whose result only tells whether each end button is on
     * screen at all.
     */
    private fun hideShowScrollArrows() {
        val scrollBounds1 = Rect()
        findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).getDrawingRect(scrollBounds1)
        val toolsBounds = Rect()
        findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).getHitRect(toolsBounds)
        findViewById<LinearLayout>(R.id.lllefticonLayout).elevation = 10.0f
        // The color button marks the right end: if it is off screen the right arrow is shown, if
        // visible the arrow hides only once the button is close enough to the right edge.
        if (findViewById<Button>(R.id.color).getLocalVisibleRect(toolsBounds)) {
            if (isInRightRange(scrollBounds1, findViewById<Button>(R.id.color))) {
                findViewById<LinearLayout>(R.id.llrighticonLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llrighticonLayout).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.llrighticonLayout).visibility = View.VISIBLE
        }
        // The freehand button marks the left end, tested the same way against the left edge.
        if (findViewById<Button>(R.id.freehand).getLocalVisibleRect(toolsBounds)) {
            if (isInLeftRange(scrollBounds1, findViewById<Button>(R.id.freehand))) {
                findViewById<LinearLayout>(R.id.lllefticonLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.lllefticonLayout).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.lllefticonLayout).visibility = View.VISIBLE
        }
    }

    /**
     * True when the visible area's left edge lies within half a button width of the freehand
     * button's left edge. Example: left 0 and width 100 give the range -50 to 50; a visible left
     * of 30 returns true and hides the arrow, 80 returns false.
     */
    private fun isInLeftRange(scrollBounds1: Rect, btnFreeHand: Button): Boolean {
        return btnFreeHand.left - btnFreeHand.width / 2 < scrollBounds1.left && scrollBounds1.left < btnFreeHand.left + btnFreeHand.width / 2
    }

    /**
     * True when the visible area extends past the color button's right edge, or ends within half a
     * button width of it. Example: right 900, width 100: a visible right of 870 or 1000 returns
     * true, 800 returns false and keeps the arrow shown.
     */
    private fun isInRightRange(scrollBounds1: Rect, btnColor: Button): Boolean {
        return scrollBounds1.right > btnColor.right || (btnColor.right - btnColor.width / 2 < scrollBounds1.right && scrollBounds1.right < btnColor.right + btnColor.width / 2)
    }

    /**
     * Each drawing tool first re-fetches the visible page's canvas, so it never acts on a page
     * left earlier; setSelection after the when then leaves only the tapped button highlighted.
     */
    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.freehand -> {
                val fragment: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragment?.canvas
                findViewById<Button>(R.id.freehand).setSelected(true)
                // Draw mode alone is not enough: shape type and drawer are set together so
                // freehand strokes use the pen drawer.
                mCurrentCanvas?.setMode(CanvasView.Mode.DRAW)
                mCurrentCanvas?.set_CurrentshapeType(CanvasView.TYPE.FREEHAND)
                mCurrentCanvas?.setDrawer(CanvasView.Drawer.PEN)
            }

            R.id.drawArrow -> {
                val fragment: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragment?.canvas
                findViewById<Button>(R.id.drawArrow).setSelected(true)
                mCurrentCanvas?.setMode(CanvasView.Mode.DRAW)
                // The arrow tool needs both the ARROW shape type and the ARROW drawer.
                mCurrentCanvas?.set_CurrentshapeType(CanvasView.TYPE.ARROW)
                mCurrentCanvas?.setDrawer(CanvasView.Drawer.ARROW)
            }

            R.id.drawtext -> {
                val fragments: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragments?.canvas
                findViewById<Button>(R.id.drawtext).setSelected(true)
                mCurrentCanvas?.setMode(CanvasView.Mode.TEXT)
                mCurrentCanvas?.set_CurrentshapeType(CanvasView.TYPE.TEXT)
                // Opens the text dialogue as a new entry, with false, index 0 and empty text;
                // onTextSelected opens the same dialogue in edit mode for an existing object.
                getCurrentSelectedFragment()?.showDialogue(this, false, 0, "")
            }

            R.id.undo -> {
                val fragment: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragment?.canvas
                findViewById<Button>(R.id.undo).setSelected(true)
                // Undo and redo move the canvas's history pointer; setCanvasAnnotationList stores
                // that pointer so the same step is rebuilt when the image is saved.
                mCurrentCanvas?.undo()
            }

            R.id.redo -> {
                val fragment: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragment?.canvas
                findViewById<Button>(R.id.redo).setSelected(true)
                mCurrentCanvas?.redo()
            }

            R.id.remove -> {
                val fragment: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragment?.canvas
                findViewById<Button>(R.id.remove).setSelected(true)
                mCurrentCanvas?.removeselected()
            }

            R.id.select -> {
                val fragment: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragment?.canvas
                findViewById<Button>(R.id.select).setSelected(true)
                mCurrentCanvas?.setMode(CanvasView.Mode.SELECT)
            }

            R.id.clear -> {
                val fragment: CanvasImageViewFragment? = getCurrentSelectedFragment()
                mCurrentCanvas = fragment?.canvas
                findViewById<Button>(R.id.clear).setSelected(true)
                // Passes false here, while onDestroy passes true when tearing the canvas down.
                mCurrentCanvas?.clear(false)
            }

            R.id.color -> {
                findViewById<Button>(R.id.color).setSelected(true)
                // The colour picker belongs to the fragment, which applies the chosen colour to
                // its own canvas.
                getCurrentSelectedFragment()?.openColorPickerDialogue(this)
            }

            R.id.ivAddImage -> {
                // With the limit on, a full set of 10 pages blocks adding before any picker opens;
                // onActivityResult checks again against the real number returned.
                if (isLimit && filepath!!.size >= 10) {
                    CommonUtilities.showToast(
                        this@MultipleImageDrawActivity,
                        getString(R.string.err_msg_attachment_count), Toast.LENGTH_LONG
                    )
                    return
                }
                // Both the camera and the file picker come back through onActivityResult with
                // request code 1010.
                if (isFromCamera) {
                    captureImage()
                } else {
                    openFilePicker()
                }
            }

            R.id.ivAttachImage -> {
                if (filepath!!.size > 0) {
                    // Disabled to block repeat taps during the save; it is enabled again on
                    // failure or in setDataForPreviousActivity.
                    findViewById<ImageView?>(R.id.ivAttachImage)?.setEnabled(false)
                    // Pages left earlier were stored when the user moved away from them; this
                    // stores the page still on screen so its annotations are part of the save.
                    setCanvasAnnotationList(
                        findViewById<ViewPager2>(R.id.viewPager2).getCurrentItem(),
                        true
                    )
                    attachImages()
                }
            }

            R.id.lllefticonLayout -> {
                // Moves the tool row by 150 px per tap; the scroll listener then updates the
                // arrows.
                findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).smoothScrollTo(
                    findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).getScrollX() - 150,
                    0
                )
            }

            R.id.llrighticonLayout -> {
                findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).smoothScrollTo(
                    findViewById<HorizontalScrollView>(R.id.buttonohorizontallayout).getScrollX() + 150,
                    0
                )
            }

            R.id.delete -> try {
                findViewById<Button>(R.id.delete).setSelected(true)

                // Removes the current page from every parallel list at the same index, after
                // resetting that page's canvas to an empty annotation list and history pointer 0.
                if (filepath!!.size > 0) {
                    val position = findViewById<ViewPager2>(R.id.viewPager2).currentItem
                    val annotationList =
                        getCurrentSelectedFragment()?.canvas?.getAnnotationList()!!
                    if (annotationList.size > 0) {
                        getCurrentSelectedFragment()?.canvas?.setAnnotationMpathlist(
                            ArrayList()
                        )

                        getCurrentSelectedFragment()?.canvas?.setHistoryPointer(0)
                    }
                    filepath?.removeAt(position)
                    filepathUri?.removeAt(position)
                    canvasAdapter?.remove(position)
                    // The adapter identifies items by fragment hashCode, so after this refresh the
                    // pager drops the removed fragment and keeps the others.
                    canvasAdapter?.notifyDataSetChanged()
                    // Reads currentItem after the refresh, since the pager may have moved to a
                    // neighbouring page.
                    adapterImageList!!.updateSelectedPosition(
                        findViewById<ViewPager2>(R.id.viewPager2).getCurrentItem()
                    )
                }
                if (filepath!!.size <= 1) {
                    findViewById<ImageView>(R.id.ivLeft).visibility = View.GONE
                    findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
                }

                updateImageCount()

                // Deleting the last image closes the screen without calling setResult, so the
                // caller sees the default cancelled result.
                if (filepath!!.size <= 0) finish()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        setSelection(v)
    }

    /**
     * Marks as selected only the child of the button row whose id matches the tapped view; a tap
     * on anything outside that row, such as the add image, leaves every tool unselected.
     */
    private fun setSelection(v: View) {
        try {
            val childCount = findViewById<LinearLayout>(R.id.buttonlaytout).childCount
            for (i in 0..<childCount) {
                findViewById<LinearLayout>(R.id.buttonlaytout).getChildAt(i).setSelected(
                    v.getId() == findViewById<LinearLayout>(R.id.buttonlaytout).getChildAt(
                        i
                    ).getId()
                )
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun attachImages() {
        object : AsyncTask<String?, Void?, Boolean>() {
            /**
             * Filled in doInBackground and read in onPostExecute; it holds the path of every file
             * written, in page order.
             */
            var tmpImageList: ArrayList<String>? = null
            override fun onPreExecute() {
                progressDialog = ProgressDialog(
                    this@MultipleImageDrawActivity,
                    R.style.CustomProgressSpinner
                )
                DialogueHelper.showDialog(
                    progressDialog,
                    this@MultipleImageDrawActivity,
                    false
                )
                try {
                    val f: CanvasImageViewFragment? = getCurrentSelectedFragment()
                    // Refreshes mCurrentCanvas to the visible page before the background work
                    // begins.
                    mCurrentCanvas = f?.canvas
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onPostExecute(isCompleted: Boolean) {
                // Only a false result leaves the attach button enabled again; on success the
                // activity finishes in setDataForPreviousActivity.
                if (isCompleted) Toast.makeText(
                    applicationContext, "Attachment saved to Gallery!", Toast.LENGTH_SHORT
                ).show()
                else {
                    Toast.makeText(
                        applicationContext,
                        "Oops! Something went wrong,image could not be saved.",
                        Toast.LENGTH_SHORT
                    ).show()
                    findViewById<ImageView?>(R.id.ivAttachImage)?.setEnabled(true)
                }
                // Removes the "MyFolder/Images" entry under the download directory if it exists,
                // after every save attempt, successful or not.
                val efolderLog =
                    File(CommonUtilities.getDownloadExternalDir(this@MultipleImageDrawActivity), "MyFolder/Images")
                if (efolderLog.exists()) {
                    efolderLog.delete()
                }
                CommonUtilities.dismissDialog(progressDialog)
                try {
                    if (isCompleted && tmpImageList != null) {
                        if (tmpImageList!!.size > 0) {
                            // With DRAW_MODIFIED_INTENT at 0, non-image documents are broadcast
                            // first, when there are any, then the new image paths, both under the
                            // "image_saved_broadcast" action; otherwise a single "modified" marker
                            // is broadcast.
                            if (DRAW_MODIFIED_INTENT == 0) {
                                if (otherDocumentUri != null && otherDocumentUri!!.size > 0) {
                                    val broadcastIntent = Intent("image_saved_broadcast")
                                    LocalBroadcastManager.getInstance(this@MultipleImageDrawActivity)
                                        .sendBroadcast(
                                            broadcastIntent.putParcelableArrayListExtra(
                                                "documentfilepathList",
                                                otherDocumentUri!!
                                            )
                                        )
                                }
                                val broadcastIntent = Intent("image_saved_broadcast")
                                LocalBroadcastManager.getInstance(this@MultipleImageDrawActivity)
                                    .sendBroadcast(
                                        broadcastIntent.putStringArrayListExtra(
                                            "imagefilepathList",
                                            tmpImageList!!
                                        )
                                    )
                            } else {
                                val broadcastIntent = Intent("image_saved_broadcast")
                                LocalBroadcastManager.getInstance(this@MultipleImageDrawActivity)
                                    .sendBroadcast(
                                        broadcastIntent.putExtra(
                                            "imagefilepath",
                                            "modified"
                                        )
                                    )
                            }
                            AdoddleLog.e("LOG", "Image list size || " + tmpImageList?.size)
                            // Sets the activity result and finishes; reached only when at least
                            // one file was written.
                            setDataForPreviousActivity(tmpImageList!!)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    findViewById<ImageView?>(R.id.ivAttachImage)?.setEnabled(true)
                }
            }

            /**
             * For each page: render with annotations or decode the original, stamp camera images,
             * write and compress, copy EXIF, record the path. A page that yields no bitmap ends
             * the whole batch with false, and files already written for earlier pages remain on
             * disk.
             */
            override fun doInBackground(vararg params: String?): Boolean {
                var b: Bitmap?
                tmpImageList = ArrayList<String>()
                for (i in filepath!!.indices) {
                    b = null
                    var isAnnotContain = false
                    try {
                        // Pages with stored annotations are rebuilt at their saved canvas size by
                        // getAnnotatedCanvas; the rest are decoded from the file at full
                        // resolution.
                        if (filepath!!.get(i).mPathList != null && !filepath!!.get(i).mPathList!!.isEmpty()) {
                            b = getAnnotatedCanvas(filepath!!.get(i))
                        } else {
                            val options = BitmapFactory.Options()
                            b = BitmapFactory.decodeFile(filepath!!.get(i).filepath, options)
                        }
                        AdoddleLog.e("Decode new== Width", "==" + b!!.width)
                        AdoddleLog.e("Decode new== Height", "==" + b.height)
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                    if (b == null) {
                        return false
                    }
                    // Decides the output format in insertImage: annotated pages are written as
                    // PNG, the rest as JPEG or a byte copy.
                    if (filepath!!.get(i).mPathList != null && (filepath!!.get(i).mPathList != null && filepath!!.get(i).mPathList!!.size > 0)) {
                        isAnnotContain = true
                    }
                    var file_path: String
                    if (DRAW_MODIFIED_INTENT == 0) {
                        // Only new camera images get the timestamp band; images from a modify
                        // request are written without it.
                        if (isFromCamera) {
                            if (isAnnotContain) b = drawTimeStampOverImage(
                                b, b.width, b.height
                            )
                            else b = drawTimeStampOverImage(b)
                        }

                        file_path =
                            insertImage(b, filepath!!.get(i).filepath, DRAW_MODIFIED_INTENT, isAnnotContain)
                    } else {
                        file_path = insertImage(b, filepath!!.get(i).filepath, DRAW_MODIFIED_INTENT, isAnnotContain)
                    }
                    AdoddleLog.e("LOG", "New saved file || " + Uri.parse(file_path))
                    // Bitmap.compress writes no EXIF, so metadata is copied from the original file
                    // when geotagging is on.
                    copyExifData(filepath!!.get(i).originalFilePath, file_path)

                    tmpImageList?.add(file_path)
                    // Frees the bitmap's pixel memory before the next page is decoded, keeping at
                    // most one large bitmap alive per iteration.
                    if (b != null) b.recycle()
                }
                // tmpImageList is assigned at the start, so this returns true whenever no page
                // failed to produce a bitmap.
                return tmpImageList != null
            }
        }.execute()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun getAnnotatedCanvas(customFilePath: CustomFilePathClass): Bitmap {
        var bmp = Glide.with(this)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .dontTransform()
            .fitCenter()
            .format(DecodeFormat.PREFER_ARGB_8888)
            .load(customFilePath.filepath)
            .override(customFilePath.canvasWidth, customFilePath.canvasHeight)
            .submit().get()
        val v = CanvasView(this)
        v.layoutParams = LinearLayout.LayoutParams(customFilePath.canvasWidth, customFilePath.canvasHeight)
        v.setAnnotationMpathlist(customFilePath.mPathList)
        v.setHistoryPointer(customFilePath.historyPointer)
        v.scaleType = ImageView.ScaleType.FIT_CENTER
        v.setImageBitmap(bmp)
        bmp = v.bitmapWithAnnot
        return bmp
    }

    /**
     * Builds the activity result: each saved path is turned into a URI, non-image documents follow
     * after the images, and the list is returned under "imagePathList" with RESULT_OK. If building
     * the list throws, RESULT_OK is still sent, without the extra.
     */
    private fun setDataForPreviousActivity(imgPathList: ArrayList<String>) {
        val `val` = Intent()
        try {
            val image_uri = ArrayList<Uri?>()
            findViewById<ImageView?>(R.id.ivAttachImage)?.setEnabled(true)
            for (i in imgPathList.indices) {
                image_uri.add(FileUtils.getUri(File(imgPathList.get(i))))
            }
            if (otherDocumentUri != null) if (otherDocumentUri!!.size > 0) {
                for (i in otherDocumentUri!!.indices) {
                    image_uri.add(otherDocumentUri!!.get(i))
                }
            }
            `val`.putParcelableArrayListExtra("imagePathList", image_uri)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        setResult(RESULT_OK, `val`)
        finish()
    }

    // This method add TimeStamp of current Time to canvas and returns modified Bitmap
    private fun drawTimeStampOverImage(
        bmp: Bitmap,
        img_width: Int = bmp.width,
        img_height: Int = bmp.height
    ): Bitmap {
        // Builds the stamped copy. Example: a 500x666 image with text bounds 30 px high gives a
        // 500x716 bitmap whose band from y 666 to 716 is filled with toolbar_blue; the white date
        // is right-aligned at x 500 with its baseline at y 701.
        val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm zzz")
        val currentDate = sdf.format(currentTime)
        val paint1 = Paint()
        paint1.textSize = 35f
        paint1.color = Color.WHITE
        paint1.style = Paint.Style.FILL
        paint1.textAlign = Paint.Align.RIGHT
        val bounds = Rect()
        paint1.getTextBounds(currentDate, 0, currentDate.length, bounds)
        val x = img_width / 2
        val y = (bounds.right - bounds.left) / 2
        val paint2 = Paint()
        paint2.style = Paint.Style.FILL
        paint2.color = ContextCompat.getColor(this, R.color.toolbar_blue)
        // Adds the text height plus 20 px of padding below the image; a non-positive result falls
        // back to 50 px so createBitmap gets a valid size.
        var targetHeight = img_height + (20 + bounds.height())
        if (targetHeight <= 0) targetHeight = 50
        var targetWidth = img_width
        if (targetWidth <= 0) targetWidth = 50
        val finalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(finalBitmap)
        // The source is drawn unscaled at the top-left, so the band occupies only the added rows
        // below it.
        canvas.drawBitmap(bmp, 0f, 0f, null)
        canvas.drawRect(
            0f, img_height.toFloat(), targetWidth.toFloat(),
            targetHeight.toFloat(), paint2
        )
        // With Align.RIGHT, the x coordinate is where the text ends, so the date sits flush with
        // the right edge, 15 px above the bottom.
        canvas.drawText(currentDate, targetWidth.toFloat(), (targetHeight - 15).toFloat(), paint1)
        return finalBitmap
    }

    // Writes the image into the annotations directory, compresses it and returns the resulting file path
    private fun insertImage(source: Bitmap?, file_path: String?, modifiedIntent: Int, isAnnotAdded: Boolean = false): String {
        try {
            val pictures =
                File(IAdoddleConstants.LOCAL_IMAGEANNOTATIONSPATH_DIRECTORY_PATH).also {
                    if (!it.exists()) {
                        it.mkdir()
                    }
                }

            // The file name comes from the current time in milliseconds, so each page saved in a
            // batch gets its own name as long as the calls fall in different milliseconds.
            val imageFileName = "${System.currentTimeMillis()}.jpg"
            val image: File = if (modifiedIntent == 0) File(pictures, imageFileName) else {
                File(
                    pictures, imageFileName
                )
            }
            var fOut: OutputStream? = null
            try {
                fOut = FileOutputStream(image)
                // Annotated pages are encoded as PNG, where the quality argument has no effect;
                // unannotated camera pages are re-encoded as JPEG at quality 100 so the timestamp
                // band is kept; other unannotated pages are copied byte for byte from their
                // original file.
                if (isAnnotAdded) {
                    source!!.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                } else {
                    if (isFromCamera) {
                        source!!.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    } else {
                        val inStream = FileInputStream(File(file_path))
                        FileUtils.copyFile(inStream, fOut)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AdoddleLog.e("Compresing_image ", e.message)
            } finally {
                try {
                    // Closed in finally so the stream is released whether or not the write failed.
                    fOut?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            var output: String
            try {
                var compressedFile: File? = null
                // compressImage is a suspend function; runBlocking waits for it on this background
                // thread, so the method stays synchronous for doInBackground.
                runBlocking {
                    compressedFile = compressImage(this@MultipleImageDrawActivity, image)
                }
                output = compressedFile!!.absolutePath
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                AdoddleLog.e("Compresing_image ", e.message)
                // If compression throws, the uncompressed file written above is returned instead.
                output = image.absolutePath
            }
            return output
        } catch (e: Exception) {
            throw e
        }
    }

    /**
     * Only the canvas last held in mCurrentCanvas is cleared, with clear(true); the other pages'
     * canvases are left to their fragments.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mCurrentCanvas != null) {
                AdoddleLog.e("LOG", "==Activity canvas destroy==")
                mCurrentCanvas?.clear(true)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Back asks for confirmation instead of leaving at once; yes returns RESULT_CANCELED with null
     * data and finishes, no just closes the dialogue and keeps the screen open.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.app_name))
        builder.setMessage(getString(R.string.err_msg_save_annotation))
        val activity: Activity = this
        builder.setPositiveButton(
            resources.getString(R.string.yes),
            DialogInterface.OnClickListener { dialog, which ->
                var returnIntent = Intent()
                returnIntent.setData(null)
                activity.setResult(RESULT_CANCELED, returnIntent)
                activity.finish()
                dialog.dismiss()
            })
        builder.setNegativeButton(
            resources.getString(R.string.no),
            { dialog, which -> dialog.dismiss() })
        builder.setIcon(android.R.drawable.ic_dialog_alert).create()
        builder.show()
    }

    /**
     * Called by the canvas when an existing text object is tapped; reopens the text dialogue in
     * edit mode with the object's index and current text. obj is dereferenced with !!, so it must
     * not be null.
     */
    override fun onTextSelected(obj: CustomObject?, position: Int) {
        val f: CanvasImageViewFragment? = getCurrentSelectedFragment()
        f?.showDialogue(this, true, position, obj!!.text)
    }

    /**
     * Thumbnail tap: stores the visible page's annotations, jumps to the tapped page without
     * animation and moves the highlight; an empty path is ignored.
     */
    override fun onImageClick(imagePath: String, position: Int) {
        if (imagePath.length > 0) {
            val activity: Activity = this
            // Runs at once on the main thread, before setCurrentItem, so the annotations are
            // stored under the page being left.
            activity.runOnUiThread {
                setCanvasAnnotationList(
                    findViewById<ViewPager2>(R.id.viewPager2)
                        .getCurrentItem(),
                    false
                )
            }
            findViewById<ViewPager2?>(R.id.viewPager2)?.setCurrentItem(position, false)
            adapterImageList.updateSelectedPosition(position)
            manageToolLayoutVisibility()
        }
    }

    /**
     * Looks up the fragment at the pager's current position in the adapter's list; with no pages
     * the lookup throws, and most callers catch that.
     */
    fun getCurrentSelectedFragment(): CanvasImageViewFragment? {
        return canvasAdapter!!.canvasImageViewFragmentList.get(
            findViewById<ViewPager2>(R.id.viewPager2)
                .getCurrentItem()
        ) as CanvasImageViewFragment?
    }

    /**
     * Opens a system picker for one or more files of any type; the result arrives in
     * onActivityResult with request code 1010, where only accepted image types become pages.
     */
    private fun openFilePicker() {
        try {
            val intent: Intent
            // chose file picker
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                )
            } else {
                intent = Intent(Intent.ACTION_GET_CONTENT)
            }
            intent.setType("*/*")
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(intent, 1010)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Launches the app's own camera screen through a custom action, limited to this package with
     * setPackage, and passes the target file URI, the current page count and dataMap. If the DCIM
     * subfolder cannot be created, nothing is launched.
     */
    private fun captureImage() {
        try {
            val folder = File(
                applicationContext.getExternalFilesDir(Environment.DIRECTORY_DCIM),
                "AdoddleField"
            )
            var isfolderSuccess = true
            if (!folder.exists()) {
                isfolderSuccess = folder.mkdirs()
            }
            if (isfolderSuccess) {
                // The target file lives in the app's external DCIM directory and is named from the
                // current time in milliseconds.
                val capturedImageURI =
                    Uri.fromFile(File(folder.toString() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"))
                var intent: Intent? = Intent("action_adoddle_camera_capture")
                intent!!.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI)
                intent.putExtra("capturedimageuri", capturedImageURI.toString())
                if (filepath!!.size > 0) {
                    intent.putExtra("image_count", filepath!!.size)
                }
                if (!dataMap.isEmpty()) {
                    intent.putExtra("dataMap", dataMap)
                }
                intent.putExtra("isFromWebView", false)
                intent.putExtra("isFromWebView", false)

                intent.setPackage(this.packageName)
                startActivityForResult(
                    intent,
                    1010
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            try {
                if (data?.clipData != null) {
                    var image_uri: ArrayList<Uri> = ArrayList<Uri>()
                    val count: Int = data.clipData!!.itemCount
                    // With the limit on, the whole batch is rejected if it alone exceeds 10 or
                    // would push the total past 10; for example 7 pages plus 4 picked gives 11, so
                    // a toast is shown and nothing is added.
                    if (isLimit) {
                        if (count > 10) {
                            CommonUtilities.showToast(
                                this@MultipleImageDrawActivity,
                                getString(R.string.err_msg_attachment_count), Toast.LENGTH_LONG
                            )
                            return
                        }
                        if (filepath!!.size + count > 10) {
                            CommonUtilities.showToast(
                                this@MultipleImageDrawActivity,
                                getString(R.string.err_msg_attachment_count), Toast.LENGTH_LONG
                            )
                            return
                        }
                    }
                    var i = 0
                    while (i < count) {
                        image_uri.add(data.clipData!!.getItemAt(i).getUri())
                        var mimetype: String? = FileUtils.getMimeType(this, image_uri.get(i))
                        if (mimetype != null && (mimetype.equals("image/jpeg", true)
                                    || mimetype.equals("image/png", true)
                                    || mimetype.equals("image/jpg", true)
                                    || mimetype.equals("image/bmp", true))
                        ) {
                            // getPath must resolve to a file path; if it returns null, !! throws,
                            // the catch below stops processing, and items added before this one
                            // stay.
                            val path: String = FileUtils.getPath(this, image_uri.get(i))!!
                            val cfpc: CustomFilePathClass =
                                CustomFilePathClass(
                                    path,
                                    filePathUniqueId = System.currentTimeMillis().toInt(),
                                    originalFilePath = path
                                )
                            filepath?.add(cfpc)
                            filepathUri?.add(image_uri.get(i))
                            canvasAdapter!!.add(cfpc)
                        } else {
                            otherDocumentUri?.add(image_uri.get(i))
                        }
                        i++
                    }
                } else if (data != null && data.hasExtra("imagecapturepathList")) {
                    val image_uri: ArrayList<Uri>? =
                        data.getParcelableArrayListExtra("imagecapturepathList")
                    val image_uri1: ArrayList<Uri> = ArrayList<Uri>()
                    val count: Int = image_uri!!.size
                    if (isLimit) {
                        if (count > 10) {
                            CommonUtilities.showToast(
                                this@MultipleImageDrawActivity,
                                getString(R.string.err_msg_attachment_count), Toast.LENGTH_LONG
                            )
                            return
                        }
                        if (filepath!!.size + count > 10) {
                            CommonUtilities.showToast(
                                this@MultipleImageDrawActivity,
                                getString(R.string.err_msg_attachment_count), Toast.LENGTH_LONG
                            )
                            return
                        }
                    }
                    var i = 0
                    while (i < count) {
                        image_uri1.add(image_uri.get(i))
                        var mimetype = FileUtils.getMimeType(this, image_uri1.get(i))
                        if (mimetype != null && (mimetype.equals("image/jpeg", true)
                                    || mimetype.equals("image/png", true)
                                    || mimetype.equals("image/jpg", true)
                                    || mimetype.equals("image/bmp", true))
                        ) {
                            val path: String = FileUtils.getPath(this, image_uri1.get(i))!!
                            val cfpc: CustomFilePathClass =
                                CustomFilePathClass(
                                    path,
                                    filePathUniqueId = System.currentTimeMillis().toInt(),
                                    originalFilePath = path
                                )
                            filepath?.add(cfpc)
                            filepathUri?.add(image_uri.get(i))
                            canvasAdapter!!.add(cfpc)
                        } else {
                            otherDocumentUri?.add(image_uri1.get(i))
                        }
                        i++
                    }
                } else {
                    if (isLimit) {
                        // A single result is rejected once 10 pages already exist, because size +
                        // 1 would exceed 10.
                        if (filepath!!.size > 10) {
                            CommonUtilities.showToast(
                                this@MultipleImageDrawActivity,
                                getString(R.string.err_msg_attachment_count), Toast.LENGTH_LONG
                            )
                            return
                        }

                        if (filepath!!.size + 1 > 10) {
                            CommonUtilities.showToast(
                                this@MultipleImageDrawActivity,
                                getString(R.string.err_msg_attachment_count), Toast.LENGTH_LONG
                            )
                            return
                        }
                    }
                    var image_uri = arrayOfNulls<Uri>(1)
                    // A picker returns the URI in data; otherwise the URI that CommonUtilities
                    // holds as the captured image URI is used.
                    if (data != null && data.dataString != null) image_uri[0] = data.data
                    else image_uri[0] = CommonUtilities.mCapturedImageURI
                    val path = FileUtils.getPath(this, image_uri[0])!!
                    var mimetype: String? = FileUtils.getMimeType(this, image_uri[0])
                    if (mimetype != null && (mimetype.equals("image/jpeg", true)
                                || mimetype.equals("image/png", true)
                                || mimetype.equals("image/jpg", true)
                                || mimetype.equals("image/bmp", true))
                    ) {
                        val uniqueId: Int = System.currentTimeMillis().toInt()
                        val cfpc: CustomFilePathClass =
                            CustomFilePathClass(
                                path,
                                filePathUniqueId = uniqueId,
                                originalFilePath = path
                            )
                        filepath?.add(cfpc)
                        filepathUri?.add(image_uri[0]!!)
                        canvasAdapter!!.add(cfpc)
                    } else {
                        otherDocumentUri?.add(image_uri[0]!!)
                    }
                }
                // Both adapters are refreshed after all additions, so new thumbnails and pages
                // appear together.
                adapterImageList!!.notifyDataSetChanged()
                canvasAdapter!!.notifyDataSetChanged()
                // Shows the no-image label only when no image pages remain, for example when every
                // picked file was a non-image document.
                if (filepath!!.size <= 0) {
                    findViewById<TextView>(R.id.tvLblNoImg).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvLblNoImg).visibility = View.GONE
                }
                updateImageCount()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Copies the visible canvas's state into filepath[pos]; callers pass the pager's current item,
     * so the canvas and the entry belong to the same page. Canvas width and height are updated
     * only when annotations exist, while mPathList is always replaced, so a cleared canvas stores
     * an empty list and that page is later saved from its original file.
     */
    fun setCanvasAnnotationList(pos: Int, scope: Boolean) {
        try {
            if (getCurrentSelectedFragment()?.canvas != null) {
                getCurrentSelectedFragment()?.canvas?.getBitmap()!!
                val annotationList: ArrayList<CustomObject> = ArrayList<CustomObject>()
                val cfcpClass: CustomFilePathClass = filepath!!.get(pos)
                val obj =
                    getCurrentSelectedFragment()?.canvas?.annotationList!!
                if (obj.size > 0) {
                    // The annotation objects are copied into a new list, so later additions on the
                    // canvas do not grow the stored list.
                    for (customObject in obj) {
                        annotationList.add(customObject)
                    }
                    cfcpClass.canvasWidth =
                        getCurrentSelectedFragment()?.canvas
                            ?.width ?: 0
                    cfcpClass.canvasHeight =
                        getCurrentSelectedFragment()?.canvas
                            ?.height ?: 0
                }
                cfcpClass.mPathList = annotationList
                // The history pointer is stored with the list, so getAnnotatedCanvas replays
                // annotations only up to the undo or redo step shown on screen.
                cfcpClass.historyPointer =
                    getCurrentSelectedFragment()?.canvas
                        ?.getHistoryPointer()!!
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Copies metadata from the original image to the saved one when geotagging is on, skipped when
     * both paths are the same or the new path is empty; failures are only logged, so the save
     * continues.
     */
    fun copyExifData(originalFilePath: String, newFilePath: String) {
        try {
            if (isGeoTaggingEnable) {
                if (originalFilePath != newFilePath && newFilePath.length != 0) {
                    val exifInterfaceHelper: ExifInterfaceHelper = ExifInterfaceHelper(originalFilePath)
                    exifInterfaceHelper.copyExifData(newFilePath)
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reads the serialized "dataMap" extra and, when it holds a non-empty "projectId", asks
     * ApplicationStore whether geotagging is enabled for that project. A missing map or project id
     * leaves geotagging off.
     */
    private fun setGeoTagEnable(intent: Intent?) {
        try {
            if (intent != null) {
                if (intent.hasExtra("dataMap")) {
                    dataMap = intent.getSerializableExtra("dataMap") as HashMap<String, String>
                    if (!dataMap.isEmpty()) {
                        val projectId: String? = dataMap.get("projectId")
                        if (!(projectId == null || projectId.length == 0)) {
                            isGeoTaggingEnable =
                                ApplicationStore.isEnableGeoTaggingAsPerProjectId(this, projectId)
                            Log.e("GeoTaggingEnable", projectId + "_" + isGeoTaggingEnable)
                        }
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Serves prebuilt CanvasImageViewFragment instances from a list shared with the activity, one
     * per image in page order. The list can change, so items are identified by fragment hashCode
     * instead of the default position ids; this lets FragmentStateAdapter recognise which fragment
     * a removed or shifted page belongs to.
     */
    class CanvasViewPagerAdapter(
        fa: FragmentActivity,
        var canvasImageViewFragmentList: MutableList<Fragment>
    ) : FragmentStateAdapter(fa) {

        override fun getItemCount(): Int {
            return canvasImageViewFragmentList!!.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the instance already in the list rather than a new one, so each page's
            // fragment keeps the CustomFilePathClass attached to it in add.
            return canvasImageViewFragmentList!!.get(position)
        }

        /**
         * Creates a fragment for one image and appends it; the caller must call
         * notifyDataSetChanged afterwards.
         */
        fun add(customFilePath: CustomFilePathClass) {
            val canvasImageViewFragment: CanvasImageViewFragment = CanvasImageViewFragment.newInstance()
            canvasImageViewFragment.customFilePathClass = customFilePath
            canvasImageViewFragmentList.add(canvasImageViewFragment)
        }

        /**
         * Appends one fragment per entry, in list order, so fragment index i matches filepath
         * index i.
         */
        fun add(filepath: ArrayList<CustomFilePathClass>) {
            for (i in filepath.indices) {
                val canvasImageViewFragment: CanvasImageViewFragment? = CanvasImageViewFragment.newInstance()
                canvasImageViewFragment?.customFilePathClass = filepath.get(i)
                canvasImageViewFragmentList.add(canvasImageViewFragment!!)
            }
        }

        /**
         * Removes only the fragment; the caller removes the matching entries from the activity's
         * lists and then notifies.
         */
        fun remove(index: Int) {
            canvasImageViewFragmentList!!.removeAt(index)
        }

        /**
         * Gives each fragment its own id that does not change when other pages are removed.
         */
        override fun getItemId(position: Int): Long {
            return canvasImageViewFragmentList!!.get(position).hashCode().toLong()
        }

        /**
         * Pairs with getItemId, which FragmentStateAdapter needs overridden together; an id counts
         * as present while any fragment in the list has that hashCode.
         */
        override fun containsItem(itemId: Long): Boolean {
            return canvasImageViewFragmentList!!.any { f: Fragment -> f.hashCode().toLong() == itemId }
        }
    }

    private val isAllowImageCompress: Boolean
        get() = true
}
