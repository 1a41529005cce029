/*
 * Draws annotations over an image inside MultipleImageDrawActivity, which it casts its host to.
 * The host sets customFilePathClass before the activity-created step. onActivityCreated then
 * restores any saved path list and history pointer into the CanvasView, and Glide loads the image
 * file into it. The host calls openColorPickerDialogue and showDialogue to change the stroke
 * colour and to add, edit or remove text items.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.fennorio.adoddle.R
import com.fennorio.adoddle.dms.picture.CustomFilePathClass
import com.fennorio.adoddle.dms.picture.MultipleImageDrawActivity
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.imageannotations.CanvasView
import com.fennorio.adoddle.imageannotations.colorpicker.ColorPickerDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

private val ARG_CUSTOM_FILE_PATH = "imageFilePathClass"

/**
 * A simple [Fragment] subclass.
 */
class CanvasImageViewFragment : Fragment() {
    /**
     * Cached root view: onCreateView inflates only when this is null and otherwise returns the
     * same view, so canvas and progressBar keep their objects.
     */
    var v : View? = null
    private var isFromCamera : Boolean = false

     var customFilePathClass: CustomFilePathClass? = null

    var canvas: CanvasView? = null

    private var isDualPen : Boolean = false
    var mActivity:Activity? = null
    var requestOptions = RequestOptions()
    private var progressBar : ProgressBar? = null
    var isRetried : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the context is not an Activity.
        mActivity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (v ==null) {
            v = inflater.inflate(R.layout.fragment_canvas_image_view, container, false)

            canvas = v?.findViewById<View>(R.id.canvas) as CanvasView

            progressBar = v?.findViewById<View>(com.fennorio.Adoddle.R.id.progressBar) as ProgressBar
        }
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be a MultipleImageDrawActivity, or this cast throws.
        isFromCamera = (mActivity as MultipleImageDrawActivity).isFromCamera
        try {
            // Restores drawing state only when saved paths exist. The history pointer is copied
            // with them so the canvas's position in its history matches the restored list.
            if (customFilePathClass?.mPathList != null && customFilePathClass?.mPathList!!.size > 0) {
                canvas?.setAnnotationMpathlist(customFilePathClass?.mPathList)
                canvas?.historyPointer = customFilePathClass!!.historyPointer
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even when customFilePathClass is null, passing a null path to Glide.
        loadImageToCanvas(customFilePathClass?.filepath)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isDualPen = resources.getBoolean(R.bool.isDualPane)

        // Every newly created view starts in freehand pen drawing.
        canvas?.isDrawingCacheEnabled = true
        canvas?.set_CurrentshapeType(CanvasView.TYPE.FREEHAND)
        canvas?.drawer = CanvasView.Drawer.PEN

        // A signature of the current time gives each fragment instance a new Glide cache key, so a
        // changed file at the same path is loaded afresh. onViewCreated runs before
        // onActivityCreated starts the load, so the signature is in place first.
        requestOptions.signature(ObjectKey(System.currentTimeMillis()))

    }

     override fun onPause() {
         super.onPause()
     }

     override fun onResume() {
         super.onResume()
     }

    override fun onDestroy() {
        super.onDestroy()
        AdoddleLog.e("LOG", "==Fragment canvas destroy==")
        try {
            // Empties the canvas when the fragment is destroyed; failures are ignored.
            canvas?.clear(true)
        } catch (e: Exception) {

        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }


     private fun loadImageToCanvas(filepath : String?) {

         // dontTransform drops earlier transformations, then fitCenter applies the only one.
         // ARGB_8888 decodes at full colour depth for drawing over.
         val builder = Glide.with(this)
             .load(filepath)
             .dontTransform()
             .fitCenter()
             .format(DecodeFormat.PREFER_ARGB_8888)
             .apply(requestOptions)

         // canvas!! throws if the view was never created. Glide loads asynchronously, so the
         // spinner is hidden and the host's attach button enabled once the request is queued,
         // before the image arrives.
         builder.into(canvas!!)
         try {
             canvas?.isDrawingCacheEnabled = true
             progressBar?.visibility = View.GONE
             val view = (mActivity as MultipleImageDrawActivity).findViewById<ImageView>(R.id.ivAttachImage)
             view?.isEnabled = true
         } catch (e: Exception) {
             e.printStackTrace()
         }
    }

    private fun addTextview(textString: String) {
        canvas?.addTextview(textString)
    }

    /**
     * Opens with the canvas's current stroke colour. The chosen colour reaches changeSelectedColor
     * through _mColorChangeListener.
     */
    fun openColorPickerDialogue(context: Context) {
        val cpd = ColorPickerDialog(context, canvas!!.paintStrokeColor)
        cpd.setOnColorChangedListener(_mColorChangeListener)
        cpd.show()
    }

    val _mColorChangeListener =
        ColorPickerDialog.OnColorChangedListener { color -> canvas?.changeSelectedColor(color) }

    /**
     * When change is true, the dialog is prefilled with currenttext and offers Remove, and OK
     * rewrites item _pos. Otherwise OK adds a new text item.
     */
    fun showDialogue(context: Context, change: Boolean, _pos: Int, currenttext: String) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.textselectdialogue)
        dialog.setTitle("Enter Text Here")
        val text = dialog.findViewById(R.id.text) as EditText
        // if button is clicked, close the custom dialog
        val dialogButton = dialog.findViewById<View>(R.id.dialogButtonOK) as Button
        val dialogButtonCancle = dialog.findViewById<View>(R.id.dialogButtonCancle) as Button

        val removetext = dialog.findViewById(com.fennorio.Adoddle.R.id.remove) as Button
        if (change) {
            text.setText(currenttext)
            removetext.visibility = View.VISIBLE
        } else {
            text.hint = "Add text here"
            removetext.visibility = View.GONE
        }// if edittext already have a text asign text to fild.

        removetext.setOnClickListener {
            canvas?.currentSelctedItm = _pos
            canvas?.removeselected()
            dialog.dismiss()
        }

        dialogButton.setOnClickListener {
            dialog.dismiss()
            // The dialog is dismissed before the canvas is updated. An empty entry is passed on
            // unchanged.
            if (change)
                canvas?.onTextChangeListener(text.text.toString(), _pos)
            else
                addTextview(text.text.toString())

        }
        dialogButtonCancle.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(): CanvasImageViewFragment =
            CanvasImageViewFragment()
    }
}
