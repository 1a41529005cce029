/*
 * Runs the second login step as a full-screen dialog. It shows a five-minute countdown for an
 * authentication code and lets the user either resend the code or submit a key. Both actions call
 * the hosting LoginActivity's doNormalLogin with this dialog as the change listener. Responses
 * return through updateChange, which parses the XML and then calls the listener stored in the
 * companion, shows a toast or alert, or opens the dashboard when an offline login map exists. The
 * timer saves the remaining milliseconds in currentTimelineMiliseconds, which onResume uses to
 * redraw the label and the resend state.
 */
package com.fennorio.adoddle.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.fennorio.adoddle.BusinessObjects.USP_BO
import com.fennorio.adoddle.R
import com.fennorio.adoddle.activities.DashboardActivity
import com.fennorio.adoddle.activities.LoginActivity
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.constants.IAdoddleURLConstants
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.LoginVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.phone.activities.BasePhoneActivity

import java.util.concurrent.TimeUnit

class TwoFactorAuthenticationDialog : DialogFragment(), NativeChangeListener {
    lateinit var mContext: Context
    var timer: CountDownTimer? = null
    /**
     * Starts equal to authenticationTimeValidityMilliseconds, so a resume before the first tick
     * shows 05:01 and keeps resend disabled.
     */
    var currentTimelineMiliseconds: Long = 301000L
    /**
     * 5*60*1000 + 1000 = 301000 ms; getTimeFromMiliseconds renders this as "05:01".
     */
    val authenticationTimeValidityMilliseconds: Long = (5 * 60 * 1000L) + 1000

    var username: String? = ""
    var rhJessionId: String? = ""
    var samlResponse: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance puts no values into the bundle, so these three stay null unless the caller
        // adds them to arguments before onCreate.
        username = arguments?.getString("username")
        rhJessionId = arguments?.getString("rhJessionId")
        samlResponse = arguments?.getString("samlResponse")
    }

    /**
     * In this class only onSuccess is called, from afterSuccessfulLoginProcess; failures are
     * reported with toasts and alerts instead.
     */
    interface TwoFactorAuthenticationListener {
        fun onSuccess(loginVO: LoginVO, filteredProjects: String)
        fun onFailed(data: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates with a null parent, so the root layout's params are not resolved against any
        // container.
        val li = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View?
        layout = li.inflate(R.layout.layout_twofactorauthentication, null)
        return layout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run after onCreateView because startTimer uses requireView to disable the resend
        // link.
        startTimer()

        requireView().findViewById<AppCompatTextView>(R.id.tvNameMessage)?.apply {
            this.text = "${mContext.resources.getString(R.string.welcome)}, $username"
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvResendNow)?.apply {
            this.setOnClickListener {
                // Operation 1 requests a new code with an empty key and session id, then restarts
                // the countdown so resend is disabled again.
                if(mContext != null && mContext is LoginActivity) {
                    (mContext as LoginActivity).doNormalLogin(1, "", "", samlResponse, this@TwoFactorAuthenticationDialog)
                    startTimer()
                }
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvContactSupport)?.apply {
            this.setOnClickListener {
                if(activity != null && mContext != null && mContext is LoginActivity)
                    (mContext as LoginActivity).openUrlInBrowser(IAdoddleURLConstants.CONTACT_SUPPORT)
            }
        }
        requireView().findViewById<Button>(R.id.btnContinue)?.apply {
            this.setOnClickListener {
                // Whitespace-only input trims to empty and leads to the hint toast rather than a
                // request.
                val authKey = requireView().findViewById<AppCompatEditText>(R.id.edtAuthenticationKey)?.text?.toString()?.trim()
                if(!authKey.isNullOrEmpty()) {
                    // Operation 2 submits the key together with rhJessionId, which may have been
                    // replaced by an earlier response.
                    if(mContext != null && mContext is LoginActivity) {
                        (mContext as LoginActivity).doNormalLogin(2, authKey, rhJessionId, samlResponse, this@TwoFactorAuthenticationDialog)
                    }
                }
                else {
                    showToast(
                        mContext,
                        this@TwoFactorAuthenticationDialog.resources.getString(R.string.hint_enter_authentication_key)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Held statically and set only by newInstance; calling onSuccess before any newInstance
         * throws because the lateinit is unset.
         */
        lateinit var mAuthenticationListener: TwoFactorAuthenticationListener
        @JvmStatic
        fun newInstance(mAuthenticationListener: TwoFactorAuthenticationListener): TwoFactorAuthenticationDialog {
            val f = TwoFactorAuthenticationDialog()
            val args = Bundle()
            f.arguments = args
            Companion.mAuthenticationListener = mAuthenticationListener
            return f
        }
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the label and resend state from the last tick, since ticks stop touching the
        // view while it is absent.
        setTextForTimer(currentTimelineMiliseconds)
        enableDisableResendNow(currentTimelineMiliseconds)
    }

    override fun updateChange(
        data: String?,
        responseVO: ResponseVO?
    ) {
        // Callers must pass a non-null responseVO. Only category "0" with operation type "1" and
        // non-null data is processed; everything else is ignored.
        if (responseVO!!.BUSINESS_CATEGORY != null && responseVO.BUSINESS_CATEGORY == "0") {
            if (responseVO.OPERATION_TYPE == "1" && data != null) {
                afterSuccessfulLoginProcess(data, responseVO)
            }
        }
    }

    override fun showProgressBar(reqVO: RequestVO?): ProgressBar? {
        // Tints and shows the bar, then returns it; it returns null if the layout has no such id.
        var progressBar = requireView().findViewById<ProgressBar>(R.id.pbAuthentication)
        progressBar?.apply {
            this.indeterminateDrawable.setTint(ContextCompat.getColor(mContext, R.color.colorPrimary))
            this.visibility = View.VISIBLE
            return progressBar
        }
        return null
    }

    private fun afterSuccessfulLoginProcess(data: String, responseVO: ResponseVO) {
        try {
            val loginVO: LoginVO? = USP_BO.parseUSPXML(data)
            if (loginVO != null) {
                // Counts as a completed login only when no secondary auth is pending and a usp
                // block is present.
                if (!loginVO.isSecondaryAuthEnabled && loginVO.usp != null) {
                    if(mContext != null && mContext is LoginActivity)
                        mAuthenticationListener.onSuccess(loginVO, responseVO.RESPONSE_DATA.FILTERED_PROJECTS)
                }
                else if (loginVO.isSecondaryAuthEnabled) {
                    showToast(
                        mContext,
                        resources.getString(R.string.msg_email_sent_successfully)
                    )
                }
                // Keeps the newest session id for the next Continue request.
                if (loginVO.usp?.RH_JSessionID != null) {
                    rhJessionId = loginVO.usp?.RH_JSessionID.toString()
                }
            } else {
                var intent: Intent? = null

                // A null parse result with a non-empty stored offline login map sends the user
                // onward: dual-pane layouts get the dashboard opened on "actions", others the
                // phone activity.
                if (ApplicationStore.getApplicationData("offlineLoginMap") != null &&
                    (ApplicationStore.getApplicationData("offlineLoginMap") as HashMap<*, *>)
                        .isNotEmpty()) {
                    if (resources.getBoolean(R.bool.isDualPane)) {
                        intent = Intent(mContext, DashboardActivity::class.java)
                        intent.putExtra("for", "actions")
                    } else {
                        intent = Intent(mContext, BasePhoneActivity::class.java)
                    }
                    mContext.startActivity(intent)
                }
                else {
                    // Posted to the main looper because showAlert builds an AlertDialog.
                    Handler(Looper.getMainLooper()).post(Runnable  {
                        try {
                            // loginVO is null in this branch, so the MDM error parser is what
                            // supplies the value.
                            val loginVOMDM = loginVO ?: USP_BO.parseUSPXMLForMDMError(data)
                            // A missing errorCode makes the !! throw, which the outer catch turns
                            // into the generic login-failed alert.
                            if (loginVOMDM?.usp?.errorCode?.trim()?.isNotEmpty()!!) {
                                try {
                                    // Only error code "231" (any case) also closes this dialog
                                    // when OK is pressed; other codes leave it open.
                                    if (loginVOMDM!!.usp.errorCode.equals("231", ignoreCase = true)) {
                                        showAlert(loginVOMDM!!.usp.errorMsg, true)
                                    } else
                                        showAlert(loginVOMDM!!.usp.errorMsg)
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    // If the fragment is detached, context is null and the
                                    // runnable returns without an alert.
                                    showAlert(context?.getString(R.string.login_failed) ?: return@Runnable, true)
                                }
                            } else
                                showAlert(context?.getString(R.string.login_failed) ?: return@Runnable, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showAlert(context?.getString(R.string.login_failed) ?: return@Runnable, true)
                        }
                    })

                }
            }
        } catch (e: Exception) {
            // Parse failures are logged and the generic failure alert is shown.
            e.printStackTrace()
            // Any parse or navigation failure above ends here and shows the generic alert, which
            // also closes this dialog on OK.
            Handler(Looper.getMainLooper()).post(Runnable {
                showAlert(context?.getString(R.string.login_failed) ?: return@Runnable, true)
            })
        }
    }

    /**
     * With isDismiss true, pressing OK closes both the alert and this fragment's dialog.
     */
    fun showAlert(message: String, isDismiss: Boolean = false) {
        val alert = AlertDialog.Builder(mContext).create()
        alert.setTitle(resources.getString(R.string.app_name))
        alert.setMessage(message)
        alert.setButton(
            AlertDialog.BUTTON_NEUTRAL,
            mContext.resources.getString(R.string.login_ok_title)
        ) { dialog, _ ->
            if(isDismiss)
                this@TwoFactorAuthenticationDialog.dialog?.dismiss()
            dialog.dismiss()
        }
        alert.show()
    }

    fun startTimer() {
        requireView().findViewById<AppCompatTextView>(R.id.tvResendNow)?.run {
            this.isEnabled = false
        }
        // Counts down 301 seconds in 1-second ticks; each tick stores the remaining time and
        // updates the label.
        timer = object : CountDownTimer(authenticationTimeValidityMilliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    currentTimelineMiliseconds = millisUntilFinished
                    setTextForTimer(millisUntilFinished)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                // Passing 0 falls under the 1000 threshold and re-enables resend.
                enableDisableResendNow(0)
            }
        }
        timer?.start()
    }

    fun setTextForTimer(millisUntilFinished: Long) {
        // Posted so it can be called from any thread; view? makes it a no-op once the view is
        // destroyed.
        Handler(Looper.getMainLooper()).post(Runnable {
            mContext?.let {
                view?.findViewById<AppCompatTextView>(R.id.tvNotificationTimeline)?.run {
                    this.text = String.format(
                        this@TwoFactorAuthenticationDialog.resources.getString(R.string.message_authentication_code_validity),
                        getTimeFromMiliseconds(millisUntilFinished)
                    )
                }
            }
        })
    }

    fun enableDisableResendNow(millisUntilFinished: Long) {
        Handler(Looper.getMainLooper()).post(Runnable  {
            mContext?.let {
                // Resend stays disabled while at least one second remains, e.g. 301000 disables it
                // and 0 enables it.
                if (millisUntilFinished >= 1000)
                    view?.findViewById<AppCompatTextView>(R.id.tvResendNow)?.run { this.isEnabled = false }
                else
                    view?.findViewById<AppCompatTextView>(R.id.tvResendNow)?.run { this.isEnabled = true }
            }
        })
    }

    /**
     * Formats mm:ss from the remaining time. For 125000 ms, minutes = 2, hours = 0, seconds = 125
     * - 120 = 5, giving "02:05". Hours are subtracted from the minutes and never shown, so 3700000
     * ms gives "01:40".
     */
    fun getTimeFromMiliseconds(millisUntilFinished: Long): String {
        val milli = millisUntilFinished
        var minutes = TimeUnit.MILLISECONDS.toMinutes(milli)
        val hours = TimeUnit.MILLISECONDS.toHours(milli)
        minutes -= hours * 60
        var second = TimeUnit.MILLISECONDS.toSeconds(milli) - TimeUnit.MILLISECONDS.toMinutes(milli) * 60
        return (if (minutes < 10) "0$minutes" else minutes.toString()) + ":" + if (second < 10) "0$second" else second.toString()
    }

    fun showToast(mContext: Context, msg: String) {
        // Posted to the main looper so network callbacks can call it from any thread.
        Handler(Looper.getMainLooper()).post(Runnable {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
        })
    }

    override fun onDestroyView() {
        // Stops the timer held in the field so its ticks end together with the view.
        timer?.cancel()
        super.onDestroyView()
    }
}
