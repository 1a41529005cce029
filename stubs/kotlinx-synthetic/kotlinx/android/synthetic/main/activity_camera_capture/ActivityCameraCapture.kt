// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions), a compiler plugin that the Maven
// Kotlin compiler cannot run: the views of layout activity_camera_capture.xml as properties of the activity, looked up by id.
package kotlinx.android.synthetic.main.activity_camera_capture

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.fennorio.adoddle.R
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

val Activity.cameraView: CameraView get() = findViewById<CameraView>(R.id.cameraView)!!
val Activity.focusView: FocusView get() = findViewById<FocusView>(R.id.focusView)!!
val Activity.capture: ImageView get() = findViewById<ImageView>(R.id.capture)!!
val Activity.switchCamera: ImageView get() = findViewById<ImageView>(R.id.switchCamera)!!
val Activity.zoomSeekBar: SeekBar get() = findViewById<SeekBar>(R.id.zoomSeekBar)!!
val Activity.zoomLvl: TextView get() = findViewById<TextView>(R.id.zoomLvl)!!
val Activity.llImageCount: LinearLayout get() = findViewById<LinearLayout>(R.id.llImageCount)!!
val Activity.tvImgCount: TextView get() = findViewById<TextView>(R.id.tvImgCount)!!
