/*
 * Builds and runs the app's side navigation drawer: it shows the signed-in user, a message badge
 * and a project filter label, and lists drawer items grouped into sections, then passes every tap
 * on to the host activity. The item list comes from JSON, either cached in preferences under
 * "key_navigationjson" or delivered through updateChange. processNavigationList parses it, filters
 * it by subscription plan, keeps a pinned default item, groups it and hands it to the adapter.
 * Each open* method picks the tablet listener or the phone listener from the isDualPane resource.
 * onAttach must resolve the listeners and read the login before onActivityCreated creates the
 * adapter, because processNavigationList only shows data once mAdapter exists.
 */
package com.fennorio.adoddle.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.DashboardActivity
import com.fennorio.adoddle.adapter.Adapter_NavigationDrawer
import com.fennorio.adoddle.constants.IAdoddleConstants
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.event.BadgeEvent
import com.fennorio.adoddle.event.InCompleteActionServiceEvent
import com.fennorio.adoddle.fragment.tablet.OnClickListener
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.fennorio.adoddle.helper.getDptoFloat
import com.fennorio.adoddle.helper.getFilteredProjectList
import com.fennorio.adoddle.helper.loge
import com.fennorio.adoddle.helper.makeRoundShape
import com.fennorio.adoddle.models.DrawerItem
import com.fennorio.adoddle.models.LoginVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.models.SectionModel
import com.fennorio.adoddle.models.UserSessionProfile
import com.fennorio.adoddle.phone.activities.BasePhoneActivity
import com.fennorio.adoddle.phone.interfaces.ISlideMenuItemClickListener
import com.fennorio.adoddle.utilities.CommonUtilities
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Takes no constructor arguments. All of its state comes from lifecycle callbacks and from the
 * public methods updateChange, updateBadges and setSelectedProjectText.
 */
class NavigationDrawerFragment() : Fragment() {
    /**
     * Holds the last defect count from updateBadges, so processNavigationList can put it on the
     * tab id 2 item when it rebuilds the list. It starts at 0.
     */
    private var tmpDefectCount = 0
    /**
     * Holds the last action count from updateBadges, which processNavigationList puts on the tab
     * id 10 item.
     */
    private var tmpActionCount = 0
    /**
     * Set by getMenuListener only when the tablet branch is not taken. Every phone-side branch
     * below reads it, so that branch must have run first or the lateinit read throws.
     */
    lateinit var mPhoneMenuListener: ISlideMenuItemClickListener
    /**
     * Set only when the layout is dual pane and the host is a DashboardActivity. Every dual-pane
     * branch below reads it.
     */
    lateinit var mTabletMenuListener: OnClickListener
    /**
     * Set in onAttach from the attaching context. It is used for the user id and session profile
     * lookups.
     */
    private var mActivity: Activity? = null
    var mAdapter: Adapter_NavigationDrawer? = null
    /**
     * Replaced with a new list on each processNavigationList run. updateBadges walks it to change
     * badge counts in place.
     */
    private var sectionList: MutableList<SectionModel> = ArrayList()
    private var mClickedMenuItem: DrawerItem? = null
    var loginVO: LoginVO? = null
    /**
     * Holds the elapsedRealtime value of the last accepted project-filter tap, used to ignore
     * repeated taps.
     */
    private var mLastClickTime: Long = 0
    /**
     * Set by updateChange when an operation "15" response has code 200. The next list response
     * then rebuilds the drawer even when JSON is cached, and processNavigationList skips
     * auto-navigation once and clears the flag.
     */
    var isFromSetFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdoddleLog.e("Setup Navigation start", "======")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
    }

    /**
     * A dual-pane host that is not a DashboardActivity gets the phone listener, yet the open*
     * methods choose by isDualPane alone. Dual-pane hosts must therefore be DashboardActivity for
     * clicks to reach a listener. The cast throws if the host does not implement the interface.
     */
    fun getMenuListener() {
        if (activity != null) {
            if (resources.getBoolean(R.bool.isDualPane) && activity is DashboardActivity) {
                mTabletMenuListener = activity as OnClickListener
            } else {
                mPhoneMenuListener = activity as ISlideMenuItemClickListener
            }
        }
    }

    /**
     * Listeners are resolved before EventBus registration, and the registration is paired with
     * unregister in onDestroy. If reading the login fails, the stack trace is printed and
     * subscriptionPlanId stays -1.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mActivity = context as Activity
        getMenuListener()
        EventBus.getDefault().register(this)

        try {
            loginVO = CommonUtilities.getLoginVO()
            if (loginVO != null) {
                val usp: UserSessionProfile? = loginVO!!.usp
                if (usp != null) {
                    // This value only drives callDefaultNavigation. processNavigationList reads
                    // the plan again from the session profile.
                    subscriptionPlanId = usp.subscriptionPlanId
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Builds the red rounded background for the message badge, passing 4dp converted to
        // pixels. API 23 and above uses Context.getColor, and older versions use
        // Resources.getColor. Without an activity the shape is null and the badge gets no
        // background.
        val shApe: GradientDrawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null) {
                activity!!.makeRoundShape(
                    activity?.getColor(R.color.red),
                    activity?.getDptoFloat(4f))
            } else
                null
        } else {
            if (activity != null) {
                activity!!.makeRoundShape(
                    activity?.resources?.getColor(R.color.red),
                    activity?.getDptoFloat(4f))
            } else
                null
        }

        val badgeText = requireView().findViewById<TextView>(R.id.txt_nav_badge)
        badgeText?.background = shApe

        // click type 0 opens the item, 1 pins it as the default item
        mAdapter = Adapter_NavigationDrawer() { clickType, data, fromOut, view ->
            when (clickType) {
                // A plain tap opens the item by its own tab id and toggles the drawer, since
                // isNeedtoToggle defaults to true.
                0 -> this.handleOnDrawerItemClick(data, (data as DrawerItem).tabId)
                1 -> saveDefaultItem(data as DrawerItem)
            }

        }
        // The adapter is attached here, before the cached list is processed below, so setData in
        // processNavigationList reaches a live RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rv_nav).setAdapter(mAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_nav)
            .setLayoutManager(LinearLayoutManager(activity))
        // Fills in the name and organisation from the login read in onAttach, or shows blanks when
        // it is missing. setProfilePictureToImage later refreshes both from the session profile.
        requireView().findViewById<TextView>(R.id.txt_user_name)
            .setText(loginVO?.usp?.userName ?: "")
        requireView().findViewById<TextView>(R.id.txt_companyname)
            .setText(loginVO?.usp?.tpdOrgName ?: "")

        requireView().findViewById<ConstraintLayout>(R.id.cl_amsg).setOnClickListener { v -> openAmessage() }
        requireView().findViewById<ConstraintLayout>(R.id.cl_help).setOnClickListener { v -> showHelp() }
        requireView().findViewById<ConstraintLayout>(R.id.cl_logout).setOnClickListener { v -> logout() }
        requireView().findViewById<ImageView>(R.id.img_setting)
            .setOnClickListener { view -> openSettingActivity() }
        requireView().findViewById<CardView>(R.id.img_frame)
            .setOnClickListener { view -> openProfileActivity() }
        // Project filter taps count only while online and at least 1000 ms after the last accepted
        // tap. With a last accepted tap at 5000 ms, a tap at 5600 is ignored and one at 6100 is
        // accepted and recorded.
        requireView().findViewById<TextView>(R.id.txt_filteredproj).setOnClickListener { v ->
            if (CommonUtilities.isUserOnline(activity)) {
                if (SystemClock.elapsedRealtime() - this.mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime()
                    openProjectFilter(false)
                }
            }
        }
        // A cached list from an earlier response fills the drawer before the server replies. A
        // missing or empty value is skipped, and the drawer stays empty until updateChange
        // delivers data.
        val strNavigationList =
            CommonUtilities.getPrefString(activity, "key_navigationjson")
        if (!strNavigationList.isNullOrEmpty()) {
            processNavigationList(strNavigationList)
        }
        setSelectedProjectText(activity?.getFilteredProjectList())
    }

    /**
     * Dual pane goes to the tablet listener's settings callback. Phone asks the phone listener to
     * select the settings tab and toggle the drawer.
     */
    private fun openSettingActivity() {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onSettingsClick(IAdoddleConstants.SETTINGS)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.SETTINGS, true)
        }
    }

    private fun openProfileActivity() {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onProfileClick(IAdoddleConstants.PROFILE)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.PROFILE, true)
        }
    }

    /**
     * Unregisters here, in onDestroy rather than onDetach, to pair with the registration in
     * onAttach.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Loads the profile photo only while the fragment is not detached and a session profile
     * exists. The request carries a Cookie header built from the profile's ASessionID and
     * JSESSIONID values. Glide.with(this) ties the load to this fragment's lifecycle. The user
     * name and organisation labels are refreshed from the same profile. Any exception is printed
     * and the view is left as it was.
     */
    fun setProfilePictureToImage() {
        try {
            val profilePhotoURL = CommonUtilities.getProfileImageFromUserId(
                CommonUtilities.getUserID(
                    mActivity,
                    false
                ), System.currentTimeMillis()
            )
            if (!this.isDetached && profilePhotoURL != null
                && CommonUtilities.getUsp(mActivity) != null
            ) {
                val glideUrl = GlideUrl(
                    profilePhotoURL,
                    LazyHeaders.Builder()
                        .addHeader(
                            "Cookie",
                            "ASessionID=" + CommonUtilities.getUsp(
                                mActivity
                            ).aSessionId + "; JSESSIONID=" + CommonUtilities.getUsp(mActivity)
                                .getRH_JSessionID()
                        )
                        .build()
                )

                val requestBuilder: RequestBuilder<Drawable> = Glide.with(this).load(glideUrl)
                requestBuilder.into(requireView().findViewById<ImageView>(R.id.img_user)!!)
                requireView().findViewById<TextView>(R.id.txt_user_name)
                    .setText(CommonUtilities.getUsp(activity)?.userName ?: "")
                requireView().findViewById<TextView>(R.id.txt_companyname)
                    .setText(CommonUtilities.getUsp(activity)?.tpdOrgName ?: "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When online, a null list leaves the label unchanged and an empty list shows the
     * favourite-projects string. A non-empty list shows its items joined by commas: ["A", "B"]
     * becomes "[A, B]", which is cut to "A, B". When offline the label always shows the "all"
     * string, whatever the list holds.
     */
    fun setSelectedProjectText(selectedNames: List<String>?) {
        if (CommonUtilities.isUserOnline(activity)) {
            if (selectedNames != null) {
                if (selectedNames!!.size > 0) {
                    val selectedLongString: String = selectedNames.toString()
                    // strip the surrounding brackets of the list's string form
                    requireView().findViewById<TextView>(R.id.txt_filteredproj).setText(
                        selectedLongString.substring(
                            1,
                            selectedLongString.length - 1
                        )
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.txt_filteredproj)
                        .setText(resources.getString(R.string.favorite_projects))
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.txt_filteredproj)
                .setText(getString(R.string.all))
        }
    }

    @Subscribe
    fun onEvent(inCompleteActionServiceEvent: InCompleteActionServiceEvent) {
        mActivity!!.runOnUiThread {
        }
    }

    @Subscribe
    fun onEvent(event: String) {
    }

    /**
     * Sends a tab id to the matching open* method. Ids not listed here do nothing. isNeedtoToggle
     * only reaches the phone listener, because the tablet callbacks take just the tab id.
     */
    private fun handleOnDrawerItemClick(data: Any? = null, tabId: Int, isNeedtoToggle: Boolean = true) {
            when (tabId) {
                IAdoddleConstants.SITE_DASHBOARD_TAB -> openSiteDashboard(isNeedtoToggle)
                IAdoddleConstants.SNAGGING_TAB -> openSnagging(isNeedtoToggle)
                IAdoddleConstants.QUALITY_TAB -> openQuality(isNeedtoToggle)
                IAdoddleConstants.HEALTH_SAFETY_TAB -> openHelthNSafety(isNeedtoToggle)
                IAdoddleConstants.CDE_DASHBOARD_TAB -> openCDEDashboard(isNeedtoToggle)
                IAdoddleConstants.FILETAB -> openFile(isNeedtoToggle)
                IAdoddleConstants.APPTAB -> openApp(isNeedtoToggle)
                IAdoddleConstants.MODELTAB -> openModel(isNeedtoToggle)
                IAdoddleConstants.ACTIONTAB -> openTask(isNeedtoToggle)

            }
    }


    /**
     * The help URL differs between dual-pane and phone layouts. Any exception from startActivity,
     * such as no app handling ACTION_VIEW, is caught and printed.
     */
    private fun showHelp() {
        try {
            if (resources.getBoolean(R.bool.isDualPane)) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(IAdoddleURLConstants.HELP1_URL)
                    )
                )
            } else {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(IAdoddleURLConstants.HELP1_Phone_URL)
                    )
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The tablet callback receives the literal 7, while the phone listener receives the LOGOUT
     * constant and a drawer toggle.
     */
    fun logout() {
        if (resources.getBoolean(R.bool.isDualPane))
            mTabletMenuListener.onLogoutClick(7)
        else
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.LOGOUT, true)


    }

    /**
     * A long-press pin is handed to the host's setDefaultPin. Hosts that are neither
     * BasePhoneActivity nor DashboardActivity ignore it.
     */
    fun saveDefaultItem(pinItem: DrawerItem) {
        if (activity != null) {
            if (activity is BasePhoneActivity) {
                (activity as BasePhoneActivity).setDefaultPin(pinItem)
            } else if (activity is DashboardActivity) {
                (activity as DashboardActivity).setDefaultPin(pinItem)
            }
        }
    }


    fun openFile(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onFileClick(IAdoddleConstants.FILETAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.FILETAB, needtoToggle)
        }
    }

    /**
     * On dual pane only a DashboardActivity host reacts, by fetching its project list. Other
     * dual-pane hosts do nothing.
     */
    fun openProjectFilter(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            if (activity is DashboardActivity) {
                (activity as DashboardActivity).getProjectList()
            }
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.PROJECT_FILTER, needtoToggle)
        }
    }

    fun openApp(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onAppClick(IAdoddleConstants.APPTAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.APPTAB, needtoToggle)
        }
    }

    fun openModel(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onModelClick(IAdoddleConstants.MODELTAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.MODELTAB, needtoToggle)
        }
    }

    fun openTask(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onActionClick(IAdoddleConstants.ACTIONTAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.ACTIONTAB, needtoToggle)
        }

    }


    /**
     * Unlike the tab openers, this always asks the phone listener to toggle the drawer.
     */
    fun openAmessage() {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onDiscussionClick(IAdoddleConstants.DISCUSSIONSTAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.DISCUSSIONSTAB, true)
        }
    }

    fun openSiteDashboard(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onNewNavigationItemClick(IAdoddleConstants.SITE_DASHBOARD_TAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.SITE_DASHBOARD_TAB, needtoToggle)
        }
    }

    fun openQuality(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onNewNavigationItemClick(IAdoddleConstants.QUALITY_TAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.QUALITY_TAB, needtoToggle)
        }
    }

    fun openHelthNSafety(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onNewNavigationItemClick(IAdoddleConstants.HEALTH_SAFETY_TAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(
                IAdoddleConstants.HEALTH_SAFETY_TAB,
                needtoToggle
            )
        }
    }


    fun openSnagging(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onNewNavigationItemClick(IAdoddleConstants.SNAGGING_TAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.SNAGGING_TAB, needtoToggle)
        }
    }


    /**
     * Plans 15 and 1 open tab id 10, and every other plan, including the unread value -1, opens
     * tab id 1. Neither path toggles the drawer.
     */
    fun callDefaultNavigation() {
        if (subscriptionPlanId == 15 || subscriptionPlanId == 1) {
            handleOnDrawerItemClick(tabId = 10, isNeedtoToggle = false)
        } else {
            handleOnDrawerItemClick(tabId = 1, isNeedtoToggle = false)
        }
    }

    /**
     * Handles two operation types. Operation "14" carries the drawer list JSON, and operation "15"
     * only sets isFromSetFlag. Any other type, or a null response, does nothing. An exception in
     * the list branch falls back to callDefaultNavigation.
     */
    fun updateChange(strData: String?, responseVO: ResponseVO?) {
        try {
            val operationType = responseVO?.operatioN_TYPE
            if (operationType == "14") {

                try {
                    val strNavigationList = CommonUtilities.getPrefString(
                        activity,
                        "key_navigationjson"
                    )
                    if (responseVO != null && responseVO.responsE_DATA != null) {
                        // When a cached list exists, onActivityCreated has already built the
                        // drawer from it. The fresh data is then only cached for next time, unless
                        // isFromSetFlag asks for a rebuild.
                        if (strNavigationList.isNullOrEmpty() || isFromSetFlag) {
                            processNavigationList(responseVO.responsE_DATA.data)
                        }
                        // Only a success value whose text is "false", in any letter case, stops
                        // caching. Any other value stores the new JSON.
                        val strSuccess = responseVO.success.toString().lowercase()
                        if (strSuccess != "false") {
                            CommonUtilities.putPrefString(
                                activity,
                                "key_navigationjson", responseVO.responsE_DATA.data
                            )
                        }
                    } else {
                        // Without response data no list can be built, so the plan's default tab is
                        // opened instead.
                        callDefaultNavigation()
                    }
                } catch (e: Exception) {
                    callDefaultNavigation()
                    loge(e.message)
                }

            } else if (operationType == "15") {
                // A code that is not numeric throws here. The outer catch logs it and leaves the
                // flag unchanged.
                isFromSetFlag = responseVO!!.responsE_DATA.code.toInt() == 200
            }
        } catch (e: Exception) {
            AdoddleLog.e("NavigationDrawer", e.message)
        }
    }

    /**
     * Parses the JSON into items, drops tab id 9 and lets NavigationSlideMenuHelper filter the
     * rest by plan and layout. It then makes sure a default item is pinned, applies the stored
     * badge counts, groups the items into sections and gives them to the adapter. Finally it may
     * auto-open the pinned item. Any failure, including malformed JSON, is only logged.
     */
    fun processNavigationList(strData: String) {
        try {
            AdoddleLog.e("Process Navigation data", "======")

            val savedKey =
                CommonUtilities.getUserSpecificKey(activity, "Key_pinned_item")
            val navigationList = Gson().fromJson<MutableList<DrawerItem>>(
                strData, object :
                    TypeToken<MutableList<DrawerItem>>() {}.type
            )
            // When no item has tab id 9, find returns null and remove(null) just returns false.
            navigationList.remove(navigationList.find { it.tabId == 9 })

            sectionList = java.util.ArrayList()

            val planId = CommonUtilities.getUsp(mActivity).subscriptionPlanId
            val finalList = NavigationSlideMenuHelper.getDrawerListBySubscriptionKey(
                planId,
                navigationList, resources.getBoolean(R.bool.isDualPane)
            )

            // make sure a default item is pinned depending on the subscription plan
            when (planId) {
                // For plan 1, pins tab id 6 on dual pane or tab id 10 on phone, but only if
                // nothing is pinned yet. Plan 15 always falls back to tab id 10.
                1 -> {
                    if (resources.getBoolean(R.bool.isDualPane)) {
                        if (finalList.filter { item -> item.isPinned }.count() == 0) {
                            finalList.find { item -> item.tabId == 6 }?.isPinned =
                                true
                        }
                    } else if (finalList.filter { item -> item.isPinned }.count() == 0) {
                        finalList.find { item -> item.tabId == 10 }?.isPinned =
                            true
                    }
                }
                15 -> {
                    if (finalList.filter { item -> item.isPinned }.count() == 0) {
                        finalList.find { item -> item.tabId == 10 }?.isPinned =
                            true
                    }
                }
                else -> {
                    // For other plans no pin is added. When tab id 1 is pinned, the pin on tab id
                    // 6 is cleared, so that tab id 6 cannot stay pinned alongside it.
                    val defaultItem = finalList.find { item -> item.tabId == 1 }
                    if (defaultItem?.isPinned == true) {
                        val cdeItem = finalList.find { item -> item.tabId == 6 }
                        cdeItem?.isPinned = false
                    }
                }
            }
            var savedItem: DrawerItem? = null

            // Only the "site" and "common-data-environment" keys are merged into an existing
            // section of that name. Any other key starts a new section for each item. For example,
            // keys site, site, common-data-environment, x, x give four sections holding 2, 1, 1
            // and 1 items.
            finalList.forEach { item ->
                if (item.tabId == 10) {
                    item.setBadges(tmpActionCount)
                } else if (item.tabId == 2) {
                    item.setBadges(tmpDefectCount)
                }
                if (sectionList.any { f -> f.name == "site" } && "site" == item.adoddleEdition.langaugeKey) {

                    val models =
                        sectionList.filter { f -> f.name == "site" }
                    if (models.size > 0)
                        models.get(0).items.add(item)
                } else {
                    if (sectionList.isNotEmpty() && sectionList.filter { a -> a.name == "common-data-environment" }.count() > 0 && "common-data-environment" == item.adoddleEdition.langaugeKey
                    ) {
                        var models =
                            sectionList.filter { f -> f.name == "common-data-environment" }
                        if (models.size > 0)
                            models.get(0).items.add(item)
                    } else {
                        val newItems: MutableList<DrawerItem> = ArrayList<DrawerItem>()
                        newItems.add(item)
                        sectionList.add(
                            SectionModel(
                                item.adoddleEdition.langaugeKey, newItems
                            )
                        )
                    }
                }

                // When several items are pinned, savedItem ends up as the last one in list order.
                if (item.isPinned) savedItem =
                    item
            }

            mAdapter?.setData(sectionList)

            // Auto-opens the pinned item only when its tab id differs from the one last stored.
            // With stored 1 and pinned 10, tab 10 opens and 10 is stored, so a later rebuild with
            // the same pin opens nothing. A notification launch or a just-set flag skips this step
            // once and clears both flags.
            if (!CommonUtilities.isFromNotification && !isFromSetFlag) {
                val prefPinnedTabId = CommonUtilities.getPrefInt(activity, savedKey)
                val pinnedItem = savedItem
                if (pinnedItem != null && prefPinnedTabId != pinnedItem.tabId) {
                    handleOnDrawerItemClick(pinnedItem, pinnedItem.tabId, false)
                }
            } else {
                CommonUtilities.isFromNotification = false
                isFromSetFlag = false
            }

            // When no item is pinned, the stored tab id is left as it was.
            savedItem?.let { CommonUtilities.putPrefInt(activity, savedKey, it.tabId) }

        } catch (e: Exception) {
            loge(e.message)
        }
    }

    /**
     * An action and defect update changes the counts on tab ids 10 and 2 in place and redraws the
     * adapter. A message count of -1 leaves the badge untouched. Counts from 1 to 98 show as
     * digits, 99 and above show "99+" with a bold plus, and 0 or any other negative value hides
     * the badge. For example, 5 shows "5" and 150 shows "99+".
     */
    fun updateBadges(badgeEvent: BadgeEvent) {
        val unreadedCount: Spanned =
            HtmlCompat.fromHtml("99<b>+</b>", HtmlCompat.FROM_HTML_MODE_COMPACT)
        try {
            if (!badgeEvent.isFromMessageBadgeCountUpdate()) {
                // Kept so processNavigationList can apply the counts when the list is built or
                // rebuilt, also when they come before the list.
                tmpActionCount = badgeEvent.getActionBadgeCount()
                tmpDefectCount = badgeEvent.getDefectBadgeCount()
                // Updates the items already in the adapter's sections, so notifyDataSetChanged is
                // enough and no rebuild is needed.
                for (sectionModel in sectionList) {
                    sectionModel.items.forEach { item ->
                        if (item.tabId == 10) {
                            item.setBadges(badgeEvent.getActionBadgeCount())
                        }
                        if (item.tabId == 2) {
                            item.setBadges(badgeEvent.getDefectBadgeCount())
                        }
                    }
                }
                mAdapter?.notifyDataSetChanged()
            }
            // Message counts are checked even for non-message events, so any event carrying -1
            // leaves the badge as it is.
            if (badgeEvent.getMessageBadgeCount() != -1) {
                if (badgeEvent.getMessageBadgeCount() > 0) {
                    requireView().findViewById<TextView>(R.id.txt_nav_badge).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_nav_badge).text =
                        if (badgeEvent.getMessageBadgeCount() < 99) badgeEvent.getMessageBadgeCount()
                            .toString() else unreadedCount
                } else {
                    requireView().findViewById<TextView>(R.id.txt_nav_badge).visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            loge(e.message)
        }
    }

    fun openCDEDashboard(needtoToggle: Boolean) {
        if (resources.getBoolean(R.bool.isDualPane)) {
            mTabletMenuListener.onNewNavigationItemClick(IAdoddleConstants.CDE_DASHBOARD_TAB)
        } else {
            mPhoneMenuListener.onTabSelectedListener(IAdoddleConstants.CDE_DASHBOARD_TAB, needtoToggle)
        }
    }

    /**
     * Stays -1 until onAttach reads the login's plan. Only callDefaultNavigation uses it.
     */
    private var subscriptionPlanId: Int = -1


}
