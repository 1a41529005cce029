/*
 * Compares two local files and shows each one beside a computed difference view. onCreate reads
 * the two paths and display names from the intent and labels the first two tabs.
 * downloadAndCompareFiles then turns the paths into FileProvider URIs and starts a comparison in
 * red and blue. compareFiles runs DiffUtils off the main thread. On success, loadDataToViewPager
 * builds a CompareViewPageAdapter over the two originals plus the result, and tab selection drives
 * the pager. Rotation clicks reach the adapter only once it exists, and onDestroy cancels pending
 * work before deleting the files.
 */
package com.fennorio.adoddle.fragment.soldebex

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.loge
import com.google.android.material.tabs.TabLayout
import com.soldebex.pdf.annots.Ink
import com.soldebex.pdf.dialog.diffing.DiffOptionsDialogFragment
import com.soldebex.pdf.dialog.diffing.DiffUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class CompareFileActivity : AppCompatActivity() {


    /**
     * Both are assigned during onCreate before any asynchronous work starts, and onDestroy reads
     * their paths when deleting files.
     */
    lateinit var fileUri1: Uri
    lateinit var fileUri2: Uri
    /**
     * Holds the diff result URI. It stays null while the comparison runs or if it fails, and
     * cleanup then skips it.
     */
    private var tempFileUri: Uri? = null
    private val mDisposable = CompositeDisposable()
    private lateinit var adapter: CompareViewPageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_compare_file)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_compare)
        setSupportActionBar(toolbar)

        val progress = findViewById<ProgressBar>(R.id.progress_compare)
        progress.visibility = View.VISIBLE
        val filePath1 = intent.getStringExtra("FilePathKey1")
        val filePath2 = intent.getStringExtra("FilePathKey2")

        findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)
            ?.setText(intent.getStringExtra("FilenameKey1"))

        findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)
            ?.setText(intent.getStringExtra("FilenameKey2"))

        // Both paths must be present in the intent, or the assertion throws here before any
        // comparison starts.
        downloadAndCompareFiles(filePath1!!, filePath2!!)

        // adapter is assigned only once a diff result arrives, so rotating before then is ignored.
        findViewById<ImageView>(R.id.img_r_left).setOnClickListener {
            if (::adapter.isInitialized) adapter.setRotatePage(false)
        }
        findViewById<ImageView>(R.id.img_r_right).setOnClickListener {
            if (::adapter.isInitialized) adapter.setRotatePage(true)
        }


    }

    /**
     * Call this only after a diff result has arrived, since reading the lateinit adapter earlier
     * throws UninitializedPropertyAccessException.
     */
    fun changePage(page: Int, fromFrag: Int) {
        adapter.changePage(page, fromFrag)
    }

    private fun downloadAndCompareFiles(filePath1: String, filePath2: String) {
        // The third tab labels the difference page, which is the third URI handed to the adapter.
        findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)?.setText("Difference")

        fileUri1 = FileProvider.getUriForFile(
            this,
            "com.fennorio.Adoddle.fileprovider",
            File(filePath1)
        )
        fileUri2 = FileProvider.getUriForFile(
            this,
            "com.fennorio.Adoddle.fileprovider",
            File(filePath2)
        )
        // The first comparison uses red for the first file and blue for the second, with the
        // COMPATIBLE ink blend mode.
        compareFiles(
            this,
            arrayListOf(fileUri1, fileUri2),
            resources.getColor(R.color.red),
            resources.getColor(R.color.blue),
            Ink.BlendMode.COMPATIBLE.value
        )
    }

    /**
     * Opens a non-cancelable options dialog for the first two URIs, so files must hold at least
     * two entries. The colors and blend mode chosen in the dialog start a new comparison through
     * compareFiles.
     */
    fun show(
        context: Context,
        fragmentManager: FragmentManager,
        files: ArrayList<Uri>
    ) {
        val fragment = DiffOptionsDialogFragment.newInstance(files[0], files[1])
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAppTheme)
        fragment.setDiffOptionsDialogListener { fileColor: Int, proposedFileColor: Int, blendMode: Int ->
            compareFiles(
                context,
                files,
                fileColor,
                proposedFileColor,
                blendMode
            )
        }
        fragment.isCancelable = false
        fragment.setMenuVisibility(false)
        fragment.show(fragmentManager, DiffOptionsDialogFragment.TAG)
    }

    private fun compareFiles(
        context: Context,
        files: ArrayList<Uri>,
        fileColor: Int,
        proposedFileColor: Int,
        blendMode: Int
    ) {
        // The diff is subscribed on the io scheduler so it runs in the background. It is observed
        // on the main thread because both callbacks touch views.
        val task = DiffUtils.compareFiles(
            context,
            files,
            fileColor,
            proposedFileColor,
            blendMode
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // On error the failure is logged and reported, and no adapter or pages are set up.
        mDisposable.add(
            task.subscribe(
                { uri: Uri ->
                    loadDataToViewPager(uri)
                }
            ) { e: Throwable ->
                this.loge(e.message)
                findViewById<ProgressBar>(R.id.progress_compare).visibility = View.GONE
                Toast.makeText(this, getString(R.string.error_message), Toast.LENGTH_LONG).show()
            }
        )
    }

    fun loadDataToViewPager(fileUri: Uri) {
        tempFileUri = fileUri
        findViewById<ProgressBar>(R.id.progress_compare).visibility = View.GONE
        // Pages are ordered first file, second file, diff result, so tab index n selects page n.
        val uriList = mutableListOf<Uri>(fileUri1, fileUri2, fileUri)
        adapter = CompareViewPageAdapter(uriList, supportFragmentManager)

        findViewById<NonScrollableViewPager>(R.id.viewpager_compare).adapter = adapter
        // A limit of 3 keeps all three pages alive while the user switches tabs.
        findViewById<NonScrollableViewPager>(R.id.viewpager_compare).offscreenPageLimit = 3


        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<NonScrollableViewPager>(R.id.viewpager_compare).currentItem =
                    findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition

            }


            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    override fun onDestroy() {
        // Clearing comes first so a still-running comparison no longer delivers results into this
        // destroyed activity.
        mDisposable.clear()
        super.onDestroy()
        cleanUpTempFile(tempFileUri?.path)
        cleanUpTempFile(fileUri1.path)
        cleanUpTempFile(fileUri2.path)
    }

    /**
     * Null paths are ignored, and a file is deleted only if it exists. Any exception is logged and
     * swallowed so cleanup never aborts onDestroy.
     */
    fun cleanUpTempFile(uri: String?) {
        uri?.let {
            try {
                val fdelete = File(uri)
                if (fdelete.exists() && fdelete.delete()) {
                    this.loge("TempFileCleared${uri}")

                }
            } catch (e: Exception) {
                this.loge(e.message)
            }


        }
    }
}
