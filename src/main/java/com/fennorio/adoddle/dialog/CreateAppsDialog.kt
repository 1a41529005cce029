/*
 * Shows a picker dialog of form types and, once a row is chosen without a fixed project, gathers
 * the data needed to create a defect before handing the choice back. `show` either opens the
 * dialog at once from the list it is given, or requests the list from the server and opens the
 * dialog when that reply arrives in `updateChange`. Choosing a row with no project set starts
 * several `Defect_BO` requests. Each reply, routed through `updateChange`, fills one string or
 * object field and marks one slot in `apiResponseFlag`. When no slot is pending,
 * `updateApiResponseFlag` bundles the results, notifies both listeners and closes the dialog.
 */
package com.fennorio.adoddle.dialog

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fennorio.adoddle.BusinessObjects.Defect_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.adapter.AdapterCreateAppsDialog
import com.fennorio.adoddle.helper.DialogueHelper
import com.fennorio.adoddle.interfaces.ICreateAppDialogListener
import com.fennorio.adoddle.listeners.IRecyclerItemActionListener
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.ProjectDetailsVO
import com.fennorio.adoddle.models.ProjectFormTypeVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Acts as the `NativeChangeListener` for every `Defect_BO` call it makes, so all server replies
 * come back into `updateChange`.
 */
class CreateAppsDialog(
    var mActivity: Activity,
    private val isFullScreen: Boolean,
    var isFromMapView: Boolean,
    var recyclerItemActionListener: IRecyclerItemActionListener,
    var iCreateAppDialogListener: ICreateAppDialogListener
) : NativeChangeListener {

    /**
     * Assigned only in `openDialog`. The completion path in `updateApiResponseFlag` dismisses it,
     * so that path expects the dialog to have been opened first.
     */
    lateinit var dialog: Dialog
    /**
     * True when `show` is asked to fetch the form type list from the server instead of using the
     * list passed in.
     */
    var isFromFabSnagging = false
    var mProjectDetailsVO: ProjectDetailsVO? = null
    var mProjectFormTypeVO: ProjectFormTypeVO? = null
    /**
     * Row index of the last clicked item, replayed to `recyclerItemActionListener` once all
     * create-form data has arrived.
     */
    var position = 0
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Sections for the adapter as (title, items) pairs. An empty title means the list is shown as
     * one untitled section.
     */
    var appTypeList = arrayListOf<Pair<String, ArrayList<ProjectFormTypeVO>>>()

    /**
     * This field and the four below hold raw reply payloads from `updateChange`. Each stays ""
     * when its reply is empty and is passed unchanged in the result bundle.
     */
    var defectAllLocationPathJson = ""
    var allLocationPathJsonOffline = ""
    var recentDefectList = ""
    var defectManageTypeJson = ""
    var defectParamJsonList = ""

    // One completion flag per request needed before the create form can open
    var apiResponseFlag: MutableList<Pair<String, Boolean>> = MutableList(6) {
        Pair("defectAllLocationPathJson", false)
        Pair("allLocationPathJsonOffline", false)
        Pair("recentDefectList", false)
        Pair("defectManageTypeJson", false)
        Pair("defectParamJsonList", false)
        Pair("projectDetails", false)
    }

    /**
     * Entries of `list` that belong to the chosen project, filled in `getResponseForCreateForm`
     * and sent in the bundle.
     */
    var filterProjectFormTypeList = arrayListOf<ProjectFormTypeVO>()

    /**
     * Empty or null means no project is fixed yet. In that state a row click fetches create-form
     * data instead of forwarding the click directly.
     */
    var projectId: String? = ""
    /**
     * Comma-separated project ids used in `groupDataByProject` to keep only matching groups.
     */
    var searchProjectIds: String? = ""
    /**
     * Full form type list. It is replaced by the server reply in the "14" branch of
     * `updateChange`.
     */
    var list = arrayListOf<ProjectFormTypeVO>()

    fun show(
        projectId: String?,
        searchProjectIds: String?,
        list: ArrayList<ProjectFormTypeVO>,
        isExistingDialogLayout: Boolean,
    ) {
        try {
            this.projectId = projectId
            this.searchProjectIds = searchProjectIds
            this.list = list
            isFromFabSnagging = isExistingDialogLayout
            // A project id of "-1" is treated the same as no project.
            if (CommonUtilities.getPlainValue(this.projectId) == "-1") {
                this.projectId = ""
            }
            // The server path opens the dialog later, from `groupDataByProject`, after the "14"
            // reply.
            if (isFromFabSnagging) {
                callFormTypeList()
            } else {
                // If any entry is marked recent, two titled sections are built (recent, then the
                // rest). Otherwise the whole list becomes one untitled section.
                appTypeList = arrayListOf()
                val recentAppList = getRecentAppList(true)
                if (recentAppList.isNotEmpty()) {
                    appTypeList.add(Pair(context.getString(R.string.str_recent_apps), recentAppList))
                    appTypeList.add(Pair(context.getString(R.string.str_other_apps), getRecentAppList(false)))
                } else {
                    appTypeList.add(Pair("", list))
                }
                openDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the dialog from the current `appTypeList` each time it runs. Any exception is
     * swallowed, so a layout problem leaves no dialog showing.
     */
    private fun openDialog() {
        try {
            dialog = Dialog(context, R.style.MyDialog)
            val inflater = LayoutInflater.from(context)
            val view: View = inflater.inflate(R.layout.dialog_location_apps, null)
            CommonUtilities.hideKeyboard(context, view)
            val dm = DisplayMetrics()
            val windowManager = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            windowManager.defaultDisplay.getMetrics(dm)
            val params = dialog.window?.attributes
            if (isFullScreen) {
                params?.width = WindowManager.LayoutParams.MATCH_PARENT
                params?.height = WindowManager.LayoutParams.MATCH_PARENT
            } else {
                // Int division runs before the multiply, so a width of 1080 px gives 1080 / 100 =
                // 10, then 10 * 80 = 800 px.
                params?.width = dm.widthPixels / 100 * 80
                params?.height = dm.heightPixels / 100 * 80
            }
            dialog.setContentView(view)
            dialog.setCancelable(true)
            dialog.show()

            val imvBack = dialog.findViewById<ImageView>(R.id.imvBack)
            imvBack.setOnClickListener { view1 ->
                CommonUtilities.hideKeyboard(context, view1)
                dialog.dismiss()
            }
            val cardView = dialog.findViewById<CardView>(R.id.cardviewCreateDialog)
            val llRecentApps = dialog.findViewById<LinearLayout>(R.id.llRecentApps)
            val recyclerApps = dialog.findViewById<RecyclerView>(R.id.recyclerApps)
            recyclerApps.layoutManager = LinearLayoutManager(mActivity)
            llRecentApps.visibility = View.GONE

            if (!isFullScreen) {
                try {
                    cardView.radius = CommonUtilities.dpToPx(10).toFloat()
                    cardView.elevation = CommonUtilities.dpToPx(5).toFloat()
                } catch (e: Exception) {
                    //Nothing to due
                }
            }
            // The final argument is computed once here. A `projectId` set later by a click does
            // not change what the adapter was given.
            val adapterCreateAppsDialog = AdapterCreateAppsDialog(context, appTypeList, this.projectId,
                object : IRecyclerItemActionListener {
                    override fun onLongClick(view: View, position: Int, itemObject: Any) {
                        CommonUtilities.hideKeyboard(context, view)
                        dialog.dismiss()
                    }

                    override fun onItemClick(view: View, position: Int, itemObject: Any) {
                        CommonUtilities.hideKeyboard(context, view)
                        // With no project fixed, the clicked item supplies the project, and the
                        // click is only forwarded after all requests finish.
                        if (this@CreateAppsDialog.projectId.isNullOrEmpty()) {
                            mProjectFormTypeVO = itemObject as ProjectFormTypeVO
                            // From here on `projectId` is non-empty, so later clicks in this
                            // dialog take the direct-forward branch.
                            this@CreateAppsDialog.projectId = mProjectFormTypeVO?.getProjectID()
                            showProgressDialog()
                            getResponseForCreateForm(position)
                        } else {
                            recyclerItemActionListener.onItemClick(view, position, itemObject)
                            dialog.dismiss()
                        }
                    }
                },
                this.projectId.isNullOrEmpty())
            recyclerApps.adapter = adapterCreateAppsDialog
            val searchView = dialog.findViewById<SearchView>(R.id.edtSearchApps)

            searchView.queryHint = context.resources.getString(R.string.hint_search)
            val searchCompleteText = searchView.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
            val searchIcon = searchView.findViewById<ImageView>(R.id.search_button)
            val clearText = searchView.findViewById<ImageView>(R.id.search_close_btn)
            searchCompleteText.setTextAppearance(context, android.R.style.TextAppearance_Small)
            searchCompleteText.setTextColor(ContextCompat.getColor(context, R.color.white))
            searchCompleteText.setHintTextColor(ContextCompat.getColor(context, R.color.white))
            searchIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.search_icon))
            clearText.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_clear_text))
            try {
                // On API 29 and above the public setter is used. Below that, the private
                // `TextView` field is set by reflection, and a failure there is only printed.
                if(Build.VERSION.SDK_INT >= 29) {
                    searchCompleteText.setTextCursorDrawable(R.drawable.cursor)
                } else if (Build.VERSION.SDK_INT <= 33) {
                    val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                    f.isAccessible = true
                    f[searchCompleteText] = R.drawable.cursor
                }
            } catch (e: Exception){
                e.printStackTrace()
            }

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false keeps the `SearchView` default submit handling.
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Each keystroke refilters the adapter through its `Filter`, which runs
                // asynchronously.
                override fun onQueryTextChange(newText: String): Boolean{
                    adapterCreateAppsDialog.filter.filter(newText)
                    return false
                }
            })

            // Opening the search widens the view to the full parent width. Closing it shrinks it
            // back to content width, still right-aligned.
            searchView.setOnSearchClickListener {
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                searchView.layoutParams = params
            }

            searchView.setOnCloseListener {
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                searchView.layoutParams = params
                // Returning false lets `SearchView` run its default close behaviour of clearing
                // and collapsing.
                false
            }
        } catch (e: Exception) {
            //Nothing to do
        }
    }

    /**
     * Entry point for every `Defect_BO` reply started by this class. The operation type picks
     * which field and completion slot a reply fills.
     */
    override fun updateChange(data: String?, responseVO: ResponseVO?) {
        if (responseVO == null)
            return

        val operationType = responseVO.getOPERATION_TYPE()
        val businessCategory = responseVO.getBUSINESS_CATEGORY()

        // A payload counts as present only if it is not null, not "", not "{}" and not "[]". For
        // example, "[]" leaves the stored field at its old value.
        val status = !data.isNullOrEmpty() && data != "{}" && data != "[]"

        // Field writes and slot updates run on the UI thread, so they do not race with the click
        // handlers.
        mActivity.runOnUiThread {
            // Only replies with business category "3" and task type "2" are handled. All others
            // are ignored.
            if (
                !TextUtils.isEmpty(businessCategory) &&  businessCategory == "3" &&
                responseVO.getBUSINESS_TASK_TYPE() == "2" && operationType != null) {

                when (operationType) {
                    "3" -> {
                        // The offline location tree is kept only when the original request carried
                        // "isAllLocation", which `getAllLocationTree` adds. Slot 1 is marked even
                        // after a parse failure.
                        try {
                            val jsonObject = JSONObject(responseVO.getRESPONSE_DATA().getPARAMDATA()!!)
                            if (jsonObject.has("isAllLocation")) {
                                allLocationPathJsonOffline = data!!
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            allLocationPathJsonOffline = ""
                        }
                        updateApiResponseFlag(1)
                    }
                    "7" -> {
                        // Slot 0 is marked even for an empty reply, so an empty location path does
                        // not block completion.
                        if (status) defectAllLocationPathJson = data!!
                        updateApiResponseFlag(0)
                    }
                    "25" -> {
                        if (status) recentDefectList = data!!
                        updateApiResponseFlag(2)
                    }
                    "21" -> {
                        if (status) defectManageTypeJson = data!!
                        updateApiResponseFlag(3)
                    }
                    "11" -> {
                        // Unlike the other branches, slot 4 is marked only for a non-empty reply.
                        // An empty reply leaves the create flow waiting.
                        if (status) {
                            defectParamJsonList = data!!
                            updateApiResponseFlag(4)
                        }
                    }
                    "14" -> {
                        try {
                            // Peeks at the first JSON token to choose between the two reply shapes
                            // this branch accepts.
                            val value = JSONTokener(data).nextValue()
                            var formTypeListAray:JSONArray? = null
                            if (value is JSONObject) {
                                // Object shape: the list is the "data" array.
                                val jsonObject = JSONObject(data!!)
                                formTypeListAray = jsonObject.getJSONArray("data")
                            } else if (value is JSONArray) {
                                val json = JSONArray(data)
                                // Array shape: the first element is parsed again as an array, and
                                // the list is "formType_List" of its first object.
                                formTypeListAray = JSONArray(json.get(0).toString()).getJSONObject(0).getJSONArray("formType_List")
                            }
                            val formtypeTypeToken = object : TypeToken<ArrayList<ProjectFormTypeVO?>?>() {}.type
                            list = Gson().fromJson(formTypeListAray.toString(), formtypeTypeToken)
                            // Regrouping also opens the dialog, or shows a toast if no group
                            // remains.
                            groupDataByProject()
                            dismissProgressDialog()
                        } catch (e: Exception) {
                            dismissProgressDialog()
                        }
                    }
                    "1" -> {
                        try {
                            if (status) {
                                val token = object : TypeToken<ArrayList<ProjectDetailsVO?>?>() {}.type
                                val list = Gson().fromJson<ArrayList<ProjectDetailsVO>>(data, token)
                                // Only the first project is kept, since the request searches by
                                // the single chosen project id.
                                if(list.isNotEmpty()) {
                                    mProjectDetailsVO = list[0]
                                    updateApiResponseFlag(5)
                                }
                            } else {
                                // An empty project reply only hides the spinner. Slot 5 stays
                                // pending, so the form is not opened.
                                dismissProgressDialog()
                            }
                        }catch (e: Exception) {
                         //Nothing to do
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds `appTypeList` from `list`. `searchProjectIds` is split on commas and each part
     * trimmed, so "5, 12" keeps only projects "5" and "12".
     */
    private fun groupDataByProject() {
        appTypeList = arrayListOf()
        var recentAppList = getRecentAppList(true)
        if (recentAppList.isNotEmpty() && !searchProjectIds.isNullOrEmpty()) {
            recentAppList = recentAppList.filter { app ->
                searchProjectIds!!.split(",").any { it.trim() == app.getProjectID() }
            }.toCollection(ArrayList())
        }
        val otherAppList = getRecentAppList(false)

        // With a fixed project, sections are recent/other as in `show`. When nothing recent
        // remains after filtering, only the non-recent entries appear, untitled.
        if (!this.projectId.isNullOrEmpty()) {
            if (recentAppList.isNotEmpty()) {
                appTypeList.add(Pair(context.getString(R.string.str_recent_apps), recentAppList))
                appTypeList.add(Pair(context.getString(R.string.str_other_apps), otherAppList))
            } else {
                appTypeList.add(Pair("", otherAppList))
            }
        } else {
            // Without a fixed project, non-recent entries are grouped into one section per project
            // id, titled by the first entry's project name.
            otherAppList.groupBy { it.getProjectID() }.forEach { (key, list) ->
                if (list.isNotEmpty()) {
                    if (!searchProjectIds.isNullOrEmpty()) {
                        // Each comma-separated id is compared whole, so "12" does not match
                        // "112,5".
                        if (searchProjectIds!!.split(",").any { it.trim() == key }) {
                            appTypeList.add(Pair(list[0].getProjectName(), list as ArrayList<ProjectFormTypeVO>))
                        }
                    } else {
                        appTypeList.add(Pair(list[0].getProjectName(), list as ArrayList<ProjectFormTypeVO>))
                    }
                }
            }

            // Project sections are ordered by title. The recent section is inserted afterwards so
            // that it stays first.
            if (appTypeList.size > 1) {
                appTypeList.sortBy { it.first }
            }

            if (recentAppList.isNotEmpty()) {
                appTypeList.add(0, Pair(context.getString(R.string.str_recent_apps), recentAppList))
            }
        }

        if (appTypeList.isNotEmpty()) {
            openDialog()
        } else {
            CommonUtilities.showToast(mActivity, mActivity.resources.getString(R.string.string_msg_no_defect_form_available), Toast.LENGTH_SHORT)
        }
    }

    /**
     * Splits `list` by each entry's recent flag. True returns recent entries, false returns the
     * rest, in original order.
     */
    private fun getRecentAppList(isRecent: Boolean): ArrayList<ProjectFormTypeVO> {
        return list.filter { it.isRecent() == isRecent }.toCollection(ArrayList())
    }

    /**
     * Overrides for `NativeChangeListener`. The `context` and `activity` used throughout this
     * class resolve to these and return `mActivity`.
     */
    override fun getActivity(): Activity {
        return mActivity
    }

    override fun getContext(): Context {
        return mActivity
    }

    /**
     * The reply comes back as operation "14". The project id is sent under both key spellings only
     * when one is set.
     */
    private fun callFormTypeList(){
        showProgressDialog()
        val reqParam: HashMap<String, Any?> = HashMap()
        reqParam["isFromMapView"] = isFromMapView
        if(this@CreateAppsDialog.projectId.isNullOrEmpty().not()){
            reqParam["projectId"] = projectId.toString()
            reqParam["project_id"] = projectId.toString()
        }
        Defect_BO.getFieldAppTypeList(this@CreateAppsDialog, reqParam, true)
    }

    /**
     * Starts the requests behind the six completion slots. The slots are reset first, so answers
     * from an earlier selection cannot complete this one.
     */
    fun getResponseForCreateForm(position: Int) {
        resetResponseFlag()
        this.position = position
        getProjectDetails()
        getAllLocationPath()
        getAllLocationTree()
        // Computed before the slot updates below, because those may complete the flow and put this
        // list into the bundle.
        filterProjectFormTypeList = list.filter { it.getProjectID() == projectId }.toCollection(ArrayList())
        val formTypeRowObject = CommonUtilities.checkListAndReturnDefectObject(filterProjectFormTypeList)
        // Only template type 1 needs manage types, form JSON and recent defects. Otherwise slots
        // 2, 3 and 4 are marked done at once.
        if (formTypeRowObject != null && formTypeRowObject.getTemplateType() == 1) {
            getManageTypeList()
            getDefectFormTypeJson()
            getRecentDefectList_2()
        } else {
            updateApiResponseFlag(2)
            updateApiResponseFlag(3)
            updateApiResponseFlag(4)
        }
    }

    /**
     * Keeps each slot's label and sets it back to not done.
     */
    private fun resetResponseFlag() {
        apiResponseFlag.forEachIndexed { index, pair ->
            apiResponseFlag[index] = Pair(pair.first, false)
        }
    }

    /**
     * Reply arrives as operation "1" and fills slot 5. At most 25 records from offset 0 are
     * requested, filtered to the chosen project.
     */
    private fun getProjectDetails(){
        val reqParam: HashMap<String, Any?> = HashMap()
        reqParam["recordBatchSize"] = "25"
        reqParam["recordStartFrom"] = "0"
        reqParam["searchProjectIds"] = projectId.toString()
        Defect_BO.getFieldEnabledProjects(this@CreateAppsDialog, reqParam, false)
    }

    /**
     * Reply arrives as operation "25" and fills slot 2.
     */
    private fun getRecentDefectList_2() {
        val reqParam: HashMap<String, Any?> = HashMap()
        reqParam["projectId"] = projectId!!

        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(mActivity)
            // The count is stored as a string preference defaulting to "5". A non-numeric value
            // throws, and the request is then sent without `recordBatchSize`.
            val recentcount = prefs.getString("pref_recent_defect_count", "5")
            reqParam["recordBatchSize"] = recentcount?.toInt()
        } catch (e: Exception) {
            //Nothing to do
        }
        Defect_BO.getRecentDefects(this@CreateAppsDialog, reqParam, false)
    }

    /**
     * Reply arrives as operation "11" and fills slot 4. The form type id comes from the row
     * clicked in `openDialog`.
     */
    private fun getDefectFormTypeJson() {
        val reqParam: HashMap<String, Any?> = HashMap()
        reqParam["formTypeIds"] = mProjectFormTypeVO?.getFormTypeID().toString()
        reqParam["project_id"] = projectId!!
        reqParam["projectId"] = projectId!!

        Defect_BO.getFormJsonByFormTypeId(this@CreateAppsDialog, reqParam, false)
    }

    /**
     * Reply arrives as operation "7" and fills slot 0.
     */
    private fun getAllLocationPath() {
        Defect_BO.getAllLocationsWithPath(this@CreateAppsDialog, projectId)
    }

    /**
     * The location tree is fetched only when offline. Its reply arrives as operation "3", and
     * "isAllLocation" is what that branch checks for.
     */
    private fun getAllLocationTree() {
        if (!CommonUtilities.isUserOnline(mActivity)) {
            val reqParam: HashMap<String, Any?> = HashMap()
            reqParam["projectId"] = projectId!!
            reqParam["isAllLocation"] = "1"
            Defect_BO.getLocationTree(this@CreateAppsDialog, reqParam, false)
        } else {
            // Online, no tree is needed, so slot 1 is marked done straight away.
            updateApiResponseFlag(1)
        }
    }

    /**
     * Reply arrives as operation "21" and fills slot 3.
     */
    private fun getManageTypeList() {
        val reqParam: HashMap<String, Any?> = HashMap()
        reqParam["projectId"] = projectId.toString()
        Defect_BO.getManageTypeList(this@CreateAppsDialog, reqParam, true)
    }

    /**
     * Slots by index: 0 location path, 1 offline location tree, 2 recent defects, 3 manage types,
     * 4 form JSON, 5 project details. Passing false reopens a slot.
     */
    private fun updateApiResponseFlag(position: Int, flag: Boolean = true) {
        apiResponseFlag[position] = Pair(apiResponseFlag[position].first, flag)
        val listFailStatus = apiResponseFlag.filter { !it.second }.toMutableList()
        // Completion fires when the last pending slot is marked, regardless of the order in which
        // the replies arrived.
        if (listFailStatus.isEmpty()) {
            dismissProgressDialog()
            val bundle = Bundle()
            bundle.putSerializable("projectDetailsVO", mProjectDetailsVO)
            bundle.putString("defectAllLocationPathJson", defectAllLocationPathJson)
            bundle.putString("allLocationPathJsonOffline", allLocationPathJsonOffline)
            bundle.putString("recentDefectList", recentDefectList)
            bundle.putString("defectManageTypeJson", defectManageTypeJson)
            bundle.putString("defectParamJsonList", defectParamJsonList)
            bundle.putSerializable("filterProjectFormTypeList", filterProjectFormTypeList)
            // The bundle keys above are the names the listener receives. Renaming one changes what
            // that listener gets.
            iCreateAppDialogListener.onResponseListener(bundle)
            if (iCreateAppDialogListener != null) {
                // Replays the original click with a null view, the stored row index and the chosen
                // item, then closes the picker.
                recyclerItemActionListener.onItemClick(null, this.position, mProjectFormTypeVO)
                dialog.dismiss()
            }
        }
    }

    /**
     * Creates a new spinner on each call. Only the most recent one is kept for
     * `dismissProgressDialog`.
     */
    fun showProgressDialog() {
        mProgressDialog = ProgressDialog(activity, R.style.CustomProgressSpinner)
        DialogueHelper.showDialog(mProgressDialog, activity, false)
    }

    /**
     * Hides whichever spinner `showProgressDialog` created last.
     */
    private fun dismissProgressDialog() {
        CommonUtilities.dismissDialog(mProgressDialog)
    }

    /**
     * No inline `ProgressBar` is supplied to requests. This class shows its own spinner dialog
     * instead.
     */
    override fun showProgressBar(requestVO: RequestVO?): ProgressBar? {
        return null
    }
}
