// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions), a compiler plugin that the Maven
// Kotlin compiler cannot run: the views of layout activity_view_attachment.xml as properties of the activity, looked up by id.
package kotlinx.android.synthetic.main.activity_view_attachment

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.fennorio.adoddle.R

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.tvTitleDoc: TextView get() = findViewById<TextView>(R.id.tvTitleDoc)!!
val Activity.tvDocPagingNumber: TextView get() = findViewById<TextView>(R.id.tvDocPagingNumber)!!
val Activity.viewPager2: ViewPager2 get() = findViewById<ViewPager2>(R.id.viewPager2)!!
