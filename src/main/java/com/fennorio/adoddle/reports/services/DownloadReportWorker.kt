package com.fennorio.adoddle.reports.services

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import android.widget.ProgressBar

import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters

import com.fennorio.adoddle.BusinessObjects.Apps_BO
import com.fennorio.adoddle.BusinessObjects.Quality_BO
import com.fennorio.adoddle.BusinessObjects.Reports_BO
import com.fennorio.adoddle.Native.AdoddleUtilities
import com.fennorio.adoddle.R
import com.fennorio.adoddle.filechooser.DownloadFileUtils
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.reports.models.ReportData
import com.fennorio.adoddle.reports.utilities.ReportUtilities
import com.fennorio.adoddle.utilities.CommonUtilities
import com.fennorio.adoddle.utilities.KeyUtilities
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.File

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

import net.grandcentrix.tray.AppPreferences

import org.json.JSONObject

class DownloadReportWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params), NativeChangeListener {


    private val notificationManager: NotificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val randomNumber: Random = Random.Default
    private var reportData: ReportData? = null
    private var reportNameDisplay: String = ""
    private var notificationId: Int = 0
    private var isSiteReport: Boolean = false
    private var formId: String = ""
    private var filePath: String? = null

    init {

        AdoddleUtilities.setLogActive(
            AppPreferences(appContext).getBoolean(KeyUtilities.getUserEnableLogKey(), false),
            AdoddleLog.isDebuggable
        )
    }


    override suspend fun doWork(): Result {
        return withContext(Dispatchers.Unconfined) {
            try {
                isSiteReport = inputData.getBoolean("KEY_IS_SITE_REPORT", false)
                if (isSiteReport) {
                    val reportTypeToken = object : TypeToken<ReportData>() {}.type
                    reportData =
                        Gson().fromJson<ReportData>(inputData.getString("KEY_REPORT_DATA"), reportTypeToken)
                    reportNameDisplay = ReportUtilities.getReportDisplayName(reportData?.reportName!!)
                    // The numeric report id is the part before the "$$" separator
                    notificationId = reportData?.reportId?.split("\$\$")?.get(0)?.toInt()!! +
                        randomNumber.nextInt()
                    reportData?.notificationId = notificationId
                    createAndShowForegroundNotification(
                        1,
                        R.string.str_download_progress,
                        R.string.str_empty
                    )

                    async { downloadSiteReports() }.await()
                } else {
                    if (inputData.getBoolean("KEY_IS_WORK_PACK_LITE_PDF", false)) {
                        notificationId = inputData.getInt("formId", 0)
                        reportNameDisplay = inputData.getString("KEY_FORM_GADGET_REPORT_NAME")!!

                        createAndShowForegroundNotification(
                            1,
                            R.string.str_download_progress,
                            R.string.str_empty
                        )

                        async { downloadWorkPackLitePdf(inputData.getString("KEY_PARAM_DATA")) }.await()

                    } else if (inputData.getBoolean(
                            "KEY_IS_EXPORT_QUALITY_PLAN",
                            false
                        )
                    ) {
                        notificationId = inputData.getInt("planId", 0)
                        reportNameDisplay = inputData.getString("KEY_FORM_GADGET_REPORT_NAME")!!

                        createAndShowForegroundNotification(
                            1,
                            R.string.str_download_progress,
                            R.string.export_quality_is_in_progress
                        )

                        async { exportQualityPlan(inputData.getString("KEY_PARAM_DATA")) }.await()

                    }else {
                        notificationId = randomNumber.nextInt() + 19977
                        reportNameDisplay = inputData.getString("KEY_FORM_GADGET_REPORT_NAME")!!

                        createAndShowForegroundNotification(
                            1,
                            R.string.str_download_progress,
                            R.string.str_empty
                        )

                        async { downloadFormByLocationReport() }.await()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext Result.success()
        }
    }

    private fun downloadSiteReports() {
        ReportUtilities.generateReportDownloadParam(context, reportData!!)
        ReportUtilities.putReportDownloadingInProgressFromPref(context, reportData)
    }

    private fun downloadFormByLocationReport() {
        val parmsMap = HashMap<Any, Any>()
        parmsMap["recordBatchSize"] = "-1"
        parmsMap["folderTypeId"] = 1
        parmsMap["recordStartFrom"] = 0
        parmsMap["appTypes"] = "2"
        parmsMap["sortOrder"] = "asc"
        parmsMap["statusName"] = "Open"
        parmsMap["filePath"] =
            ReportUtilities.getDownloadFilePath(appContext, reportNameDisplay, ReportUtilities.getReportDirectory())

        Reports_BO.downloadReportFormByLocation(this, parmsMap, false)

        val notificationDataMap = HashMap<String, String>()
        notificationDataMap["notificationId"] = "" + notificationId
        AdoddleLog.e("BackgroundManager", "Map Content Notification Id: $notificationId")
        notificationDataMap["reportName"] = reportNameDisplay
        notificationDataMap["requestParams"] = Gson().toJson(parmsMap)
        CommonUtilities.putPrefString(
            context,
            "KEY_PREF_FOMR_BY_LOCATION_REPORT",
            Gson().toJson(notificationDataMap)
        )
    }

    private fun downloadWorkPackLitePdf(paramJson: String?) {

        try {
            val type = object : TypeToken<HashMap<Any, Any>>() {}.type
            val parammap: HashMap<Any, Any> = Gson().fromJson(paramJson, type)

            val fileName = "${reportNameDisplay}.pdf"
            filePath = ReportUtilities.getWorkPackLitePDFDownloadFilePath(appContext, fileName)
            parammap["filePath"] = "$filePath"
            // Gson reads every number as Double; send them as Int
            for (entry in parammap.entries) {

                if (entry.value is Double) {
                    val newValue = (entry.value as Double).toInt()
                    parammap[entry.key] = newValue
                }
            }
            formId = parammap["formId"]!!.toString().split("\$\$")[0]

            ReportUtilities.putPrefWorkPackPdfDownloadingInProgress(context, formId, paramJson!!)

            if (inputData.getInt("fromTab", 0) == 21) {
                Quality_BO.downloadWorkPackLitePdf(this, parammap)
            } else {
                Apps_BO.downloadWorkPackLitePdf(this, parammap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun exportQualityPlan(paramJson: String?) {
        try {
            val type = object : TypeToken<HashMap<Any, Any>>() {}.type
            val paramMap: HashMap<Any, Any> = Gson().fromJson(paramJson, type)

            if (paramMap.containsKey("url")) {
                paramMap["url"] = paramMap["url"].toString().replace(" ", "%20")
            }

            val planId = paramMap["planId"].toString()
            ReportUtilities.putPrefQualityPlanExportInProgress(context, planId, paramJson!!)

            if (inputData.getInt("fromTab", 0) == 21) {
                Quality_BO.exportQualityPlan(this, paramMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createAndShowForegroundNotification(
        downloadStatus: Int,
        notificationTitle: Int, message: Int
    ): ForegroundInfo {

        val notification = ReportUtilities.createOrUpdateReportNotification(appContext, reportNameDisplay,
            downloadStatus, notificationId, filePath,
            inputData.getString("KEY_REPORT_DATA"),
            isSiteReport, notificationTitle, message)

        notificationManager.notify(notificationId, notification)

        return ForegroundInfo(notificationId, notification)
    }


    override fun showProgressBar(req: RequestVO?): ProgressBar? = null

    override fun updateChange(
        responseData: String?,
        responseVO:
        ResponseVO?
    ) {
        if (!TextUtils.isEmpty(responseVO!!.BUSINESS_CATEGORY) && responseVO.BUSINESS_CATEGORY == "10") {
            if (!TextUtils.isEmpty(responseVO.OPERATION_TYPE) && responseVO.OPERATION_TYPE == "3") {
                CommonUtilities.removePrefString(
                    context,
                    "KEY_PREF_FOMR_BY_LOCATION_REPORT"
                )
                handleResponse(responseVO, true)
            }
        } else if (!TextUtils.isEmpty(responseVO.BUSINESS_CATEGORY) && responseVO.BUSINESS_CATEGORY == "2") {
            if (!TextUtils.isEmpty(responseVO.OPERATION_TYPE) && responseVO.OPERATION_TYPE == "34") {
                handleWorkPackLitePdfResponse(responseVO)
            }
        } else if (!TextUtils.isEmpty(responseVO.BUSINESS_CATEGORY) && responseVO.BUSINESS_CATEGORY == "11") {
            if (!TextUtils.isEmpty(responseVO.OPERATION_TYPE) && responseVO.OPERATION_TYPE == "50") {
                handleWorkPackLitePdfResponse(responseVO)
            } else if (!TextUtils.isEmpty(responseVO.OPERATION_TYPE) && responseVO.OPERATION_TYPE == "53") {
                handleExportQualityPlanResponse(responseVO)
            }
        }
    }

    private fun handleWorkPackLitePdfResponse(responseVO: ResponseVO) {
        ReportUtilities.removeWorkPackPdfDownloadingInProgressFromPref(context, formId)
        handleResponse(responseVO)
    }


    private fun handleExportQualityPlanResponse(
        responseVO: ResponseVO
    ) {
        try {
            val pObj = JSONObject(responseVO.RESPONSE_DATA.PARAMDATA)
            ReportUtilities.removeQualityPlanExportInProgressFromPref(context, pObj.get("planId").toString())
            val obj = JSONObject(responseVO.RESPONSE_DATA.DATA)

            val fullPath = obj.getString("filePath")
            val fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1)
            DownloadFileUtils.copyFileToExternalDownload(context, fullPath, fileName)
            filePath = fullPath

            createAndShowForegroundNotification(
                2,
                R.string.str_download_success,
                R.string.str_empty
            )

            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            createAndShowForegroundNotification(
                3,
                R.string.str_download_failure,
                R.string.str_empty
            )

            Result.failure()
        }
    }

    private fun handleResponse(responseVO: ResponseVO, isReportFileResponse: Boolean = false) {
        if (responseVO.RESPONSE_DATA.CODE == 200.0) {

            if (responseVO.RESPONSE_DATA.PARAMDATA != null) {

                val parmsTypeToken = object : TypeToken<HashMap<String, String>>() {}.type
                val parammap = Gson().fromJson<HashMap<String, String>>(
                    responseVO.RESPONSE_DATA.PARAMDATA,
                    parmsTypeToken
                )
                val existingFilePath = parammap["filePath"]

                var folderName = when (isReportFileResponse) {
                    true -> ReportUtilities.getReportDirectory()
                    else -> ReportUtilities.getWorkpackLitePdfDirectory()
                }

                val fileName = File(existingFilePath).name
                val newFilePath = DownloadFileUtils.getFilePath(folderName, fileName)

                DownloadFileUtils.deleteFile(context, File(newFilePath))
                filePath = DownloadFileUtils.copyFileToExternalDownload(
                    context, existingFilePath!!,
                    fileName, false, folderName
                )

                if (filePath == null || filePath!!.isEmpty()) {
                    filePath = existingFilePath
                } else {
                    try {
                        File(existingFilePath).delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }


            }

            createAndShowForegroundNotification(
                2,
                R.string.str_download_success,
                R.string.str_empty
            )
            Result.success()
        } else {

            createAndShowForegroundNotification(
                3,
                R.string.str_download_failure,
                R.string.str_empty
            )
            Result.failure()
        }
    }


    override fun getActivity(): Activity? = null

    override fun getContext(): Context {
        return appContext
    }
}
