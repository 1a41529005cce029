// Stand-in for kotlinx.android.synthetic (Kotlin Android Extensions), a compiler plugin that the Maven
// Kotlin compiler cannot run: the views of layout item_hns_formtype.xml as properties of the inflated row, looked up by id.
package kotlinx.android.synthetic.main.item_hns_formtype.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.views.SyncDonutProgress
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox

val View.cardViewLocation: MaterialCardView get() = findViewById<MaterialCardView>(R.id.cardViewLocation)!!
val View.viewVerticalLine: View get() = findViewById<View>(R.id.viewVerticalLine)!!
val View.tvLocationTitle: TextView get() = findViewById<TextView>(R.id.tvLocationTitle)!!
val View.tvIncompleteActionCount: TextView get() = findViewById<TextView>(R.id.tvIncompleteActionCount)!!
val View.ivHasSubLocation: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.ivHasSubLocation)!!
val View.ivFavLocation: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.ivFavLocation)!!
val View.ivOffline: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.ivOffline)!!
val View.dpProcess: SyncDonutProgress get() = findViewById<SyncDonutProgress>(R.id.dpProcess)!!
val View.chkSync: MaterialCheckBox get() = findViewById<MaterialCheckBox>(R.id.chkSync)!!
