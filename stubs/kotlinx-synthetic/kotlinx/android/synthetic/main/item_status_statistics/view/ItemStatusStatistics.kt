// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions), a compiler plugin that the Maven
// Kotlin compiler cannot run: the views of layout item_status_statistics.xml as properties of the inflated row, looked up by id.
package kotlinx.android.synthetic.main.item_status_statistics.view

import android.view.View
import android.widget.TextView
import com.fennorio.adoddle.R

val View.tvStatusName: TextView get() = findViewById<TextView>(R.id.tvStatusName)!!
val View.tvStatusCount: TextView get() = findViewById<TextView>(R.id.tvStatusCount)!!
val View.viewLine: View get() = findViewById<View>(R.id.viewLine)!!
