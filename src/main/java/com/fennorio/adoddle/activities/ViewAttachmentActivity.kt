/*
 * Shows a swipeable set of attachments, one fragment per page. openActivity passes the list, the
 * start position and the project id as intent extras. onCreate reads them, builds the pager
 * adapter and jumps to the start page. A page-change callback keeps the toolbar title and the
 * "n/total" counter in step with the current page. Before the adapter is attached, the pager's
 * swipe threshold is raised by reflection.
 */
package com.fennorio.adoddle.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fennorio.adoddle.R
import com.fennorio.adoddle.fragment.AttachmentViewFragment
import com.fennorio.adoddle.models.AttachmentVO
import kotlinx.android.synthetic.main.activity_view_attachment.*

class ViewAttachmentActivity : AppCompatActivity() {

    // If the intent carries no list this stays empty, so the pager has no pages and setHeaderData
    // leaves the header untouched.
    var attachmentList: ArrayList<AttachmentVO> = ArrayList()
    var projectId: String? = null

    fun openActivity(
        activity: Activity,
        attachmentList: ArrayList<AttachmentVO>,
        selectedAttachmentPos: Int = 0,
        projectId: String
    ) {
        // These extra keys must match the ones onCreate reads. The list travels as a Serializable
        // extra, so its elements have to be serializable at runtime.
        val intent = Intent(activity, ViewAttachmentActivity::class.java)
        intent.putExtra("selectedAttachmentPos", selectedAttachmentPos)
        intent.putExtra("attachmentList", attachmentList)
        intent.putExtra("projectId", projectId)
        activity.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_attachment)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            this.finish()
        }

        if(intent != null && intent.hasExtra("attachmentList")) {
            attachmentList = ArrayList()
            attachmentList =  intent.getSerializableExtra("attachmentList") as ArrayList<AttachmentVO>
        }

        // The projectId extra is required, because the !! below throws when it was not supplied.
        projectId = intent.getStringExtra("projectId")

        // Keeps one page on each side of the visible one alive.
        viewPager2.offscreenPageLimit = 1
        viewPager2.reduceDragSensitivity()
        viewPager2.adapter = AttachmentViewPagerAdapter(this, attachmentList, projectId!!)

        if(intent != null && intent.hasExtra("selectedAttachmentPos")) {
            // This is set after the adapter is attached so the pager has items to move to. For
            // example, position 2 in a list of 5 opens on the third attachment.
            viewPager2.currentItem = intent.getIntExtra("selectedAttachmentPos", 0)
        }

        // With a single attachment the "1/1" counter is hidden.
        if (attachmentList.size == 1){
            tvDocPagingNumber.visibility = View.GONE
        }

        // Fills the header for the first page, and the callback below refreshes it on each later
        // page change.
        setHeaderData()

        viewPager2.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setHeaderData()
            }
        })

    }

    // FragmentStateAdapter asks for pages lazily, and each call builds a fresh
    // AttachmentViewFragment from the attachment at that position and the shared project id.
    class AttachmentViewPagerAdapter(fa: FragmentActivity, var attachmentList: ArrayList<AttachmentVO>,var projectId :String) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int = attachmentList.size
        override fun createFragment(position: Int): Fragment {
           return AttachmentViewFragment.newInstance(attachmentList[position], projectId)
        }
    }


    fun setHeaderData() {
        if (attachmentList != null && !attachmentList!!.isEmpty()) {
            tvTitleDoc.text = attachmentList[viewPager2.currentItem].fileName
            // The counter is 1-based, so currentItem 0 in a list of 3 shows "1/3".
            tvDocPagingNumber.text = (viewPager2.currentItem + 1).toString() + "/" + attachmentList.size
        }
    }

    // Scales the inner RecyclerView's touch slop so a swipe must travel further before paging.
    fun ViewPager2.reduceDragSensitivity() {

        // Reads ViewPager2's private inner RecyclerView. getDeclaredField throws
        // NoSuchFieldException if a field with this name is not declared.
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(this) as RecyclerView

        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        val touchSlop = touchSlopField.get(recyclerView) as Int
        // Multiplies the existing slop by 8, so a slop of 16 px becomes 128 px before a drag turns
        // into a page swipe.
        touchSlopField.set(recyclerView, touchSlop * 8)
    }
}
