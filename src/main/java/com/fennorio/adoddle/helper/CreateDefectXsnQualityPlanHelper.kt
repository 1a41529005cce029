package com.fennorio.adoddle.helper

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.QualityPlanEventParametersVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities

/**
 * Collects what the create-defect form of a quality plan activity needs (all location paths,
 * recent defects, manage types and the defect form's parameter JSON) and, once all four answers
 * are in, hands them to the listener in one bundle.
 */
class CreateDefectXsnQualityPlanHelper(
    private val mActivity: Activity,
    projectId: String,
    qualityPlanEventParametersVO: QualityPlanEventParametersVO,
    private val listener: CreateDefectQualityPlanListener
) : NativeChangeListener {

    interface CreateDefectQualityPlanListener {
        fun onNavigateToCreateDefectFragment(bundle: Bundle)
        fun onError()
    }

    /** Bundle key of each answer, by the operation type of its request. */
    private val keysByOperation = mapOf(
        "17" to "defectAllLocationPathJson",
        "19" to "recentDefectList",
        "16" to "defectManageTypeJson",
        "6" to "defectParamJsonList"
    )
    private val bundle = Bundle()

    init {
        try {
            Quality_BO.getAllLocationsWithPath(this, projectId)
            val recentParams = hashMapOf<String?, Any?>("projectId" to projectId,
                "recordBatchSize" to CommonUtilities.getRecentDefectCount(mActivity))
            Quality_BO.getRecentDefectsForDefectXSN(this, recentParams, false)
            Quality_BO.getManageTypeListForDefectXsn(this, hashMapOf("projectId" to projectId), false)
            val formParams = hashMapOf<String?, Any?>("projectId" to projectId,
                "instanceGroupId" to qualityPlanEventParametersVO.activity.instanceGroupId)
            Quality_BO.getDefectFormJsonByInstanceGroupId(this, formParams, true)
        } catch (e: Exception) {
            e.printStackTrace()
            listener.onError()
        }
    }

    override fun updateChange(responseData: String?, responseVO: ResponseVO?) {
        val key = keysByOperation[responseVO?.getOPERATION_TYPE()] ?: return
        mActivity.runOnUiThread {
            // Without the form's parameter JSON the create form cannot be built
            if (key == "defectParamJsonList" && responseData.isNullOrEmpty()) {
                listener.onError()
                return@runOnUiThread
            }
            bundle.putString(key, responseData ?: "")
            if (keysByOperation.values.all { bundle.containsKey(it) }) {
                listener.onNavigateToCreateDefectFragment(bundle)
            }
        }
    }

    override fun getContext(): Context = mActivity

    override fun getActivity(): Activity = mActivity

    override fun showProgressBar(request: RequestVO?): ProgressBar? = null
}
