/*
 * Shows the phone quality layout, inflating it once and then reusing it, and makes sure the host
 * activity's app bar is fully expanded once the activity exists. newInstance puts the selected tab
 * and the filtered project string into the arguments bundle. onAttach keeps the host as an
 * Activity so that onActivityCreated can find the coordinator and app bar views. Errors from those
 * lookups are caught and only printed.
 */
package com.fennorio.adoddle.phone.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.fennorio.adoddle.R
import com.google.android.material.appbar.AppBarLayout

class PhoneQualityFragment : Fragment() {

    var rootView: View? = null
    var mActivity: Activity? = null

    companion object {

        var ARGS_INSTANCE = "com.fennorio.adoddle"

        @JvmStatic
        fun newInstance(from: Int, filteredprojectStr: String?): PhoneQualityFragment {
            val args = Bundle()
            args.putInt("selectedTab", from)
            args.putString("filteredprojectStr", filteredprojectStr)

            val fragment = PhoneQualityFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the context is not an Activity; mActivity is needed later for
        // findViewById on the host views.
        mActivity = context as Activity
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in rootView, so a later onCreateView returns the same view
        // instead of inflating again; attachToRoot is false because the fragment manager attaches
        // the view.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_phone_quality, container, false)
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ADJUST_PAN moves the window up when the keyboard opens, instead of resizing the window.
        activity!!.window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // If a view is missing or has an unexpected type, the cast fails and the exception is only
        // printed.
        try {
            val mCoordinatorLayout = mActivity!!.findViewById<View>(R.id.myCoordinator) as CoordinatorLayout
            val appBarLayout = mActivity!!.findViewById<View>(R.id.appBarLayout) as AppBarLayout
            appBarLayout.setExpanded(true, true)
            val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams

            // The cast allows null because no behavior may be set; the null check below then skips
            // the pre-scroll.
            val behavior = params.behavior as AppBarLayout.Behavior?
            val consumed = IntArray(2)
            // Simulate an upward pre-scroll so the app bar is fully shown
            if ((rootView != null) && (behavior != null)) {
                // A negative dy means an upward scroll; the behavior records the pixels it takes
                // in consumed.
                behavior.onNestedPreScroll(
                    mCoordinatorLayout,
                    appBarLayout,
                    rootView as View,
                    0,
                    -1000,
                    consumed
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
