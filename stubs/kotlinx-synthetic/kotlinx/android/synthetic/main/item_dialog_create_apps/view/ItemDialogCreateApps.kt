// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions), a compiler plugin that the Maven
// Kotlin compiler cannot run: the views of layout item_dialog_create_apps.xml as properties of the inflated row, looked up by id.
package kotlinx.android.synthetic.main.item_dialog_create_apps.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R

val View.llTitleHeader: LinearLayout get() = findViewById<LinearLayout>(R.id.llTitleHeader)!!
val View.tvProjectName: TextView get() = findViewById<TextView>(R.id.tvProjectName)!!
val View.recyclerApps: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerApps)!!
