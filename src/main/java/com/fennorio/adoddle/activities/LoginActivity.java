/*
 * Runs the sign-in screen. A spinner picks which set of server URLs the native core uses, and a
 * login starts from the typed fields, an SSO page, a stored session or an incoming VIEW link.
 * Requests go out through business-object helpers with this activity as listener, and answers may
 * arrive off the UI thread, so updateChange and getSSOLoginDetail post them there and route them
 * by business category and operation type. A good profile is kept in memory and preferences, may
 * be written to the local database for offline use, and then the home activity replaces this task.
 * loginType and strEmailLinkData are shared across these steps, and the login buttons stay
 * disabled while a request is pending.
 */
package com.fennorio.adoddle.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.fennorio.adoddle.BusinessObjects.EmailNotification_BO;
import com.fennorio.adoddle.BusinessObjects.Login_BO;
import com.fennorio.adoddle.BusinessObjects.USP_BO;
import com.fennorio.adoddle.Native.AdoddleUtilities;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.Adapter_Spinner_Login;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.dialog.SSODialog;
import com.fennorio.adoddle.dialog.TwoFactorAuthenticationDialog;
import com.fennorio.adoddle.enums.ELoginType;
import com.fennorio.adoddle.fragment.ForgotPasswordWebViewFragment;
import com.fennorio.adoddle.fragment.NewPasswordWebViewFragment;
import com.fennorio.adoddle.fragment.QRCodeWebViewFragment;
import com.fennorio.adoddle.interfaces.QRCodeOperationListener;
import com.fennorio.adoddle.fragment.SSOWebViewFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.listeners.ILoginSSOListener;
import com.fennorio.adoddle.listeners.ISSOClientListener;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.LoginVO;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.SSOModel;
import com.fennorio.adoddle.phone.activities.BasePhoneActivity;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.KeyUtilities;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import net.grandcentrix.tray.AppPreferences;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Launcher. Picks the cloud, logs the user in with email and password or through SSO (with the
 * optional second factor), logs in again on its own from the stored session (offline from the
 * stored user), and hands email links on: public share links to PublicFileViewActivity, the rest to
 * the dashboard after the login. Server answers arrive in updateChange.
 */
public class LoginActivity extends AppCompatActivity implements NativeChangeListener, ISSOClientListener,
        ILoginSSOListener, TwoFactorAuthenticationDialog.TwoFactorAuthenticationListener, QRCodeOperationListener {

    /**
     * The clouds in the order of the "loginUserType" preference; each names its
     * assets/properties/<cloud>_live.properties file.
     */
    private static final String[] CLOUDS = {"asite", "mta", "uae", "ksa", "sandbox", "canada", "hongkong"};

    // Bound by LoginActivity_ViewBinding.
    LinearLayout loginLayout;
    /**
     * Enabled and disabled together with btnLogin, so neither login path can start while a request
     * is pending.
     */
    View btnLoginSSO;
    TextInputLayout txtInputLayoutPwd;
    RelativeLayout rootLayout;
    EditText txtEmail;
    EditText txtPassword;
    TextView btnForgotPwd;

    /**
     * Found with findViewById in setLayout, so these four stay null until setLayout runs from
     * onCreate.
     */
    private Button btnLogin;
    private ProgressBar pbLogin;
    private Spinner spinnerCloud;
    /**
     * Assigned only in openSSOPage and holds the most recent SSO page shown.
     */
    private SSOWebViewFragment mSSOWebViewFragment;
    /**
     * Replaced each time afterLoginResponse meets a second factor, and kept so onSuccess can
     * dismiss the open dialog.
     */
    private TwoFactorAuthenticationDialog mTwoFactorDialog;
    /**
     * Reset to the cloud type by a typed login, set to the SSO type by getSSOLoginDetail and
     * reloaded by autoLogin. Each request sends it, and it is stored under "loginType".
     */
    private int loginType = ELoginType.CLOUD_LOGIN_TYPE.getValue();
    /**
     * Link data of the email link that started the app; it goes to the dashboard after the login.
     */
    private String strEmailLinkData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The native libraries load only when checkLibraryLoaded reports them missing. They must
        // be in place before setLayout calls selectCloud, which calls into native code.
        if (!CommonUtilities.checkLibraryLoaded()) {
            System.loadLibrary("json");
            System.loadLibrary("http");
            System.loadLibrary("AsiteSqlite");
            System.loadLibrary("myLib");
        }
        setContentView(R.layout.activity_login);
        // ButterKnife can bind only after setContentView has inflated the views, and setLayout
        // relies on those bound fields.
        ButterKnife.bind(this);
        setLayout();

        // Runs only on a fresh start, so a recreated activity neither repeats the link request nor
        // logs in again. A link takes priority, and autoLogin runs only when the intent is not
        // one.
        if (savedInstanceState == null) {
            if (!handleLink(getIntent())) {
                autoLogin();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets later getIntent calls, such as the notification check in openHome, see
        // this newest intent.
        setIntent(intent);
        // Unlike onCreate, no autoLogin fallback happens here when the intent is not a link.
        handleLink(intent);
    }

    private void setLayout() {
        btnLogin = findViewById(R.id.btnLogin);
        pbLogin = findViewById(R.id.pbLogin);
        spinnerCloud = findViewById(R.id.spinnerCloud);

        // Each spinner position is used as the index into CLOUDS and as the value stored in
        // "loginUserType", so the name array and CLOUDS share one order.
        String[] cloudNames = getResources().getStringArray(R.array.login_cloud_names);
        LinkedHashMap<Integer, String> mapLoginType = new LinkedHashMap<>();
        for (int i = 0; i < cloudNames.length; i++) {
            mapLoginType.put(i, cloudNames[i]);
        }
        Adapter_Spinner_Login adapter = new Adapter_Spinner_Login(this, R.layout.list_item_row_spinner_logintype, R.id.tvName, mapLoginType);
        spinnerCloud.setAdapter(adapter);
        int cloud = CommonUtilities.getPrefInt(this, "loginUserType", 0);
        // A stored index outside the list falls back to the first cloud. For example, a stored 9
        // with seven names selects 0.
        spinnerCloud.setSelection(cloud < cloudNames.length ? cloud : 0);
        // Called once directly so the URLs and native paths are set before the selection listener
        // is attached.
        selectCloud(spinnerCloud.getSelectedItemPosition());
        spinnerCloud.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectCloud(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick(v);
            }
        });
    }

    /**
     * Loads the cloud's URLs and hands them and the storage paths to the native core.
     */
    private void selectCloud(int position) {
        // Written first so later requests read the same index as their "userCloud" parameter.
        CommonUtilities.putPrefInt(this, "loginUserType", position);
        IAdoddleURLConstants.loadProperty(CLOUDS[position], "live", this);
        // An UnsatisfiedLinkError from the native calls is only logged, so the screen still opens.
        try {
            AdoddleUtilities.setApplicationPath(IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH,
                    IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);
            AdoddleUtilities.setApplicationUrls(IAdoddleURLConstants.ADODDLE_URL, IAdoddleURLConstants.COLLAB_URL,
                    IAdoddleURLConstants.TASK_URL, IAdoddleURLConstants.MESSENGER_URL, IAdoddleURLConstants.DOWNLOAD_URL);
            // The core is put in mobile view when the layout is not dual-pane.
            AdoddleUtilities.setIsMobileView(!getResources().getBoolean(R.bool.isDualPane));
            // The log switch comes from the Tray preferences and defaults to off.
            AdoddleUtilities.setLogActive(new AppPreferences(this).getBoolean(KeyUtilities.getUserEnableLogKey(), false),
                    AdoddleLog.isDebuggable);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private String getUserAgent() {
        // Builds a throwaway WebView only to read the platform's default user agent string.
        return new WebView(this).getSettings().getUserAgentString();
    }

    /**
     * A stored session logs in again by itself: online through the server (0/2/3), offline from
     * the user stored on this device (0/2/10).
     */
    private void autoLogin() {
        // With no stored session JSON nothing happens, and the form stays for a manual login.
        if (TextUtils.isEmpty(CommonUtilities.getPrefString(this, "loginVOJson"))) {
            return;
        }
        // The type of the last login is restored so the resumed session is sent as the same kind.
        loginType = CommonUtilities.getPrefInt(this, "loginType", ELoginType.CLOUD_LOGIN_TYPE.getValue());
        HashMap<String, String> params = new HashMap<>();
        if (CommonUtilities.isUserOnline(this)) {
            params.put("UserAgent", getUserAgent());
            // Both login buttons stay disabled until an answer or failure calls enableLoginButton.
            disableLoginButton();
            Login_BO.autoLoggedInUser(this, params, true);
        } else {
            // Offline, the stored user is looked up by id and cloud index. The answer comes back
            // to updateChange as category "0", operation "10", and then goes to offlineLogin.
            params.put("userId", CommonUtilities.getUserID(this));
            params.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(this, "loginUserType", 0)));
            Login_BO.getLoginUserFromDB(this, params, false);
        }
    }

    /**
     * An email link (a VIEW intent) asks the server what it points at; the answer arrives as
     * -1/6/2. A link to set a new password opens its page.
     */
    private boolean handleLink(Intent intent) {
        // Only a VIEW intent with data counts as a link. Returning false lets onCreate fall back
        // to autoLogin.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return false;
        }
        Uri uri = intent.getData();
        String link = uri.toString();
        // A plain substring test on the whole URL, so the words also match when they appear in a
        // query string.
        if (link.contains("reset_password") || link.contains("new_password")) {
            Bundle bundle = new Bundle();
            bundle.putString("linkUrl", link);
            Fragment fragment = new NewPasswordWebViewFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
            return true;
        }
        // String.matches needs the whole host to fit the QR code pattern, not just part of it.
        if (uri.getHost() != null && uri.getHost().matches(IAdoddleConstants.QR_CODE_PATTERN_MATCH)) {
            // A scanned QR code's page; the file view links on it come back to onQRCodeFileViewLinkClick.
            Bundle bundle = new Bundle();
            bundle.putString("linkUrl", link);
            QRCodeWebViewFragment fragment = new QRCodeWebViewFragment();
            fragment.setArguments(bundle);
            fragment.setQrCodeOperationListener(this);
            showFragment(fragment);
            return true;
        }
        // Any other link is sent to the server. openEmailLink handles the answer from the "-1"
        // branch of updateChange.
        HashMap<String, String> params = new HashMap<>();
        params.put("linkUrl", link);
        EmailNotification_BO.getEmailLinkInfo(this, params, true);
        return true;
    }

    /** A file view link on a QR code's page goes on as an e-mail link does. */
    @Override
    public void onQRCodeFileViewLinkClick(String qrCodeLink) {
        // The request is the same as the one handleLink sends, so the answer takes the same route
        // through openEmailLink.
        HashMap<String, String> params = new HashMap<>();
        params.put("linkUrl", qrCodeLink);
        EmailNotification_BO.getEmailLinkInfo(this, params, true);
    }

    private void onLoginClick(View v) {
        CommonUtilities.hideKeyboard(this, v);
        // The email is trimmed but the password is not, so spaces in a password are kept.
        String email = txtEmail.getText().toString().trim();
        String password = txtPassword.getText().toString();
        // Checks run in order: both empty, email, password, then connectivity. Only the first
        // failing check shows its toast.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
            CommonUtilities.showToast(this, getString(R.string.enter_username_passward), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(email)) {
            CommonUtilities.showToast(this, getString(R.string.enter_email), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(password)) {
            CommonUtilities.showToast(this, getString(R.string.enter_password), Toast.LENGTH_SHORT);
        } else if (!CommonUtilities.isUserOnline(this)) {
            CommonUtilities.showToast(this, getString(R.string.internet_connection_not_available), Toast.LENGTH_SHORT);
        } else {
            // A typed login always counts as a cloud login, even if the stored session was an SSO
            // one.
            loginType = ELoginType.CLOUD_LOGIN_TYPE.getValue();
            // Step 0 with no key, session or SAML response. No dialog is passed, so this activity
            // receives the answer.
            doNormalLogin(0, "", "", "", null);
        }
    }

    /**
     * Step 0 logs in with the typed email and password, step 1 sends the same login again so the
     * server mails a new authentication code, step 2 sends the code with the session of the first
     * step. An SSO login sends its SAML response in place of the password. The dialog, when given,
     * receives the answer.
     */
    public void doNormalLogin(int step, String authKey, String rhJessionId, String samlResponse, TwoFactorAuthenticationDialog dialog) {
        HashMap<String, String> params = new HashMap<>();
        // The email is read from the field on every call, so retries from the dialog use whatever
        // the field holds now.
        params.put("emailId", txtEmail.getText().toString().trim());
        // Only one of SAMLResponse or password is sent, never both.
        if (!TextUtils.isEmpty(samlResponse)) {
            params.put("SAMLResponse", samlResponse);
        } else {
            params.put("password", txtPassword.getText().toString());
        }
        // Step 2 alone adds the code and session id, so steps 0 and 1 send identical parameters.
        if (step == 2) {
            params.put("authKey", authKey);
            params.put("RH_JSessionID", rhJessionId);
        }
        params.put("applicationId", "3");
        params.put("applicationTypeId", "3");
        params.put("dbPath", IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH);
        params.put("applicationPath", IAdoddleConstants.LOCAL_STORAGE_DIRECTORY_PATH);
        params.put("Addodle_URL", IAdoddleURLConstants.ADODDLE_URL);
        params.put("Collab_URL", IAdoddleURLConstants.COLLAB_URL);
        params.put("Messenger_URL", IAdoddleURLConstants.MESSENGER_URL);
        params.put("Task_URL", IAdoddleURLConstants.TASK_URL);
        params.put("Download_URL", IAdoddleURLConstants.DOWNLOAD_URL);
        params.put("UserAgent", getUserAgent());
        params.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(this, "loginUserType", 0)));
        params.put("loginType", String.valueOf(loginType));
        // Stored before the request so autoLogin can restore the type on a later start.
        CommonUtilities.putPrefInt(this, "loginType", loginType);
        // With a dialog, the dialog receives the answer and the buttons are left alone. Without
        // one, they are disabled until the answer arrives.
        if (dialog != null) {
            Login_BO.doLogin(dialog, params, true);
        } else {
            disableLoginButton();
            Login_BO.doLogin(this, params, true);
        }
    }

    private void disableLoginButton() {
        // Runs directly rather than being posted, so callers must already be on the UI thread.
        btnLogin.setEnabled(false);
        btnLoginSSO.setEnabled(false);
    }

    public void enableLoginButton() {
        // Posted to the UI thread because callers include listener callbacks such as onFailed. It
        // also hides the progress bar that showProgressBar made visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnLogin.setEnabled(true);
                btnLoginSSO.setEnabled(true);
                pbLogin.setVisibility(View.GONE);
            }
        });
    }

    public void onSSOClick(View view) {
        String email = txtEmail.getText().toString().trim();
        // SSO needs only the email. The server's answer arrives as category "0", operation "12",
        // and goes to openSSOPage.
        if (TextUtils.isEmpty(email)) {
            CommonUtilities.showToast(this, getString(R.string.enter_email), Toast.LENGTH_SHORT);
        } else if (!CommonUtilities.isUserOnline(this)) {
            CommonUtilities.showToast(this, getString(R.string.sso_offline_not_availabel), Toast.LENGTH_SHORT);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("emailId", email);
            Login_BO.getSSOURLDetail(this, params, true);
        }
    }

    public void onForgotPassword(View view) {
        showFragment(new ForgotPasswordWebViewFragment());
    }

    private void showFragment(Fragment fragment) {
        // Each page replaces the container's content and goes on the back stack, so Back returns
        // to the login form. commitAllowingStateLoss lets this run from asynchronous answers after
        // the state is saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLoginContainer, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void openUrlInBrowser(String url) {
        try {
            // If no app can handle the URL, the exception is logged and nothing is shown.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration happens on the web site: the dialog offers to open it.
     */
    public void showSignUpDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.sign_up_message)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> openUrlInBrowser(IAdoddleURLConstants.URL_ASITE_DOT_COM))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    @Override
    public void onLoginClicked(HashMap loginParameters) {
        // The SSO page's own credential dialog hands its fields to the page's web view client.
    }

    @Override
    public void getSSOLoginDetail(String result, ResponseVO responseVO) {
        // The answer comes on the task thread; its dialogs show on the UI thread.
        runOnUiThread(() -> {
            // Set before afterLoginResponse so a second factor takes the SAML response from the
            // request data instead of using the password.
            loginType = ELoginType.SSO_LOGIN_TYPE.getValue();
            afterLoginResponse(result, responseVO);
        });
    }

    @Override
    public void onSuccess(LoginVO loginVO, String filteredProjects) {
        // Null when no second-factor dialog was ever opened.
        if (mTwoFactorDialog != null) {
            mTwoFactorDialog.dismissAllowingStateLoss();
        }
        // The dialog hands on the parsed user only, so no profile XML is stored for an offline login.
        completeLogin(loginVO, null, filteredProjects);
    }

    @Override
    public void onFailed(String data) {
        // Only re-enables the buttons and hides the progress bar. No message is shown here.
        enableLoginButton();
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public android.app.Activity getActivity() {
        return this;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        // The same progress bar serves every request. enableLoginButton hides it again.
        pbLogin.setVisibility(View.VISIBLE);
        return pbLogin;
    }

    @Override
    public void updateChange(final String data, final ResponseVO responseVO) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Codes not listed below fall through with no action.
                    switch (responseVO.getBUSINESS_CATEGORY()) {
                        case "0":
                            switch (responseVO.getOPERATION_TYPE()) {
                                case "1":
                                case "3":
                                    afterLoginResponse(data, responseVO);
                                    break;
                                case "10":
                                    offlineLogin(data);
                                    break;
                                case "12":
                                    openSSOPage(data);
                                    break;
                            }
                            break;
                        case "-1":
                            // In category "-1", only task type "6" with operation "2", the link
                            // lookup, is handled.
                            if ("6".equals(responseVO.getBUSINESS_TASK_TYPE()) && "2".equals(responseVO.getOPERATION_TYPE())) {
                                // When the server refuses the link, its reply is shown as the
                                // message and autoLogin still runs. strEmailLinkData is not set,
                                // so home opens without the link.
                                if (responseVO.getRESPONSE_DATA().getCODE() != 200) {
                                    // a link the server refuses: its message
                                    DialogueHelper.showErrorDialog(LoginActivity.this, data).show();
                                    autoLogin();
                                } else {
                                    openEmailLink(data);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    enableLoginButton();
                }
            }
        });
    }

    /**
     * The answer of a login holds the user's profile XML. A second factor opens its dialog; an
     * error profile shows the server's message and lets the user try again.
     */
    private void afterLoginResponse(String data, ResponseVO responseVO) {
        // The answer text is parsed as the profile XML.
        LoginVO loginVO = USP_BO.parseUSPXML(data);
        if (loginVO != null && loginVO.isSecondaryAuthEnabled()) {
            // The buttons are re-enabled because the dialog now drives the remaining steps.
            enableLoginButton();
            mTwoFactorDialog = TwoFactorAuthenticationDialog.newInstance(this);
            Bundle args = mTwoFactorDialog.getArguments();
            args.putString("username", txtEmail.getText().toString().trim());
            if (loginVO.getUsp() != null) {
                // The session id from this first step is what step 2 sends back as RH_JSessionID.
                args.putString("rhJessionId", loginVO.getUsp().getRH_JSessionID());
            }
            // For SSO, SAMLResponse is read back out of the request's PARAMDATA JSON so the dialog
            // can send it again. For a cloud login it is an empty string, so doNormalLogin sends
            // the password.
            args.putString("samlResponse", loginType == ELoginType.SSO_LOGIN_TYPE.getValue()
                    ? (String) new Gson().fromJson(responseVO.getRESPONSE_DATA().getPARAMDATA(), HashMap.class).get("SAMLResponse") : "");
            mTwoFactorDialog.show(getSupportFragmentManager(), "TwoFactorAuthenticationDialog");
        } else if (loginVO != null && loginVO.getUsp() != null) {
            // The raw XML goes along so completeLogin can store the user for offline logins.
            completeLogin(loginVO, data, responseVO.getRESPONSE_DATA().getFILTERED_PROJECTS());
        } else {
            enableLoginButton();
            LoginVO errorVO = USP_BO.parseUSPXMLForMDMError(data);
            // If the error form yields no message, the generic login_failed string is shown.
            String message = errorVO != null && errorVO.getUsp() != null && !TextUtils.isEmpty(errorVO.getUsp().getErrorMsg())
                    ? errorVO.getUsp().getErrorMsg() : getString(R.string.login_failed);
            DialogueHelper.showErrorDialog(this, message).show();
        }
    }

    private void completeLogin(LoginVO loginVO, String userXml, String filteredProjects) {
        CommonUtilities.putLoginVO(loginVO);
        // autoLogin checks this non-empty preference on later starts to log in again.
        CommonUtilities.putPrefString(this, "loginVOJson", new Gson().toJson(loginVO));
        CommonUtilities.putPrefInt(this, "loginType", loginType);
        // Only a login answer carries the XML. onSuccess passes null, so no database write happens
        // then.
        if (!TextUtils.isEmpty(userXml)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserXml", userXml);
            map.put("userId", loginVO.getUsp().getUser_id());
            map.put("userCloud", String.valueOf(CommonUtilities.getPrefInt(this, "loginUserType", 0)));
            map.put("loginType", String.valueOf(loginType));
            Login_BO.LoadLoginUserToDB(this, map, false);
        }
        // The language fields are wrapped so that a missing value does not stop home from opening.
        try {
            CommonUtilities.putPrefString(this, "PreflanguageKey", loginVO.getUsp().getLanguageId());
            CommonUtilities.putPrefString(this, "dateFormatforLanguage", loginVO.getUsp().getDateFormatforLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        openHome(filteredProjects);
    }

    /**
     * Offline, the user stored at the last login (its profile XML) opens the app in offline mode.
     */
    private void offlineLogin(String data) {
        // Empty or invalid JSON is ignored quietly, and the login form stays.
        if (TextUtils.isEmpty(data) || !CommonUtilities.isJSONValid(data)) {
            return;
        }
        HashMap map = new Gson().fromJson(data, HashMap.class);
        if (map == null || map.get("UserXml") == null) {
            return;
        }
        LoginVO loginVO = USP_BO.parseUSPXML((String) map.get("UserXml"));
        if (loginVO != null && loginVO.getUsp() != null) {
            // The whole stored map is kept in ApplicationStore under "offlineLoginMap" for the
            // offline session.
            ApplicationStore.putApplicationData("offlineLoginMap", map);
            CommonUtilities.putLoginVO(loginVO);
            // Offline, the filtered projects come from the stored profile instead of a server
            // answer.
            openHome(loginVO.getFilterproject());
        }
    }

    private void openSSOPage(String data) {
        SSOModel ssoModel = new Gson().fromJson(data, SSOModel.class);
        // A missing or disabled SSO setup shows the server's message when there is one, then
        // re-enables the buttons.
        if (ssoModel == null || !ssoModel.isSsoEnabled()) {
            if (ssoModel != null && !TextUtils.isEmpty(ssoModel.getMsgDescription())) {
                DialogueHelper.showErrorDialog(this, ssoModel.getMsgDescription()).show();
            }
            enableLoginButton();
            return;
        }
        mSSOWebViewFragment = new SSOWebViewFragment();
        // The page gets the SSO details, this activity as listener, a dialog and the typed email.
        mSSOWebViewFragment.setmSSOModel(ssoModel);
        mSSOWebViewFragment.setLoginSSOListener(this);
        mSSOWebViewFragment.setSSODialog(new SSODialog(this));
        mSSOWebViewFragment.setUserEmailId(txtEmail.getText().toString().trim());
        showFragment(mSSOWebViewFragment);
    }

    /**
     * A public share link opens without a login; any other link, or a share link that needs a
     * login (one to a file's discussion), waits for the login and goes on to the dashboard, or
     * straight there when a session is stored.
     */
    private void openEmailLink(String data) throws Exception {
        // A JSONException thrown here is caught in updateChange, which re-enables the buttons.
        JSONObject linkData = new JSONObject(data);
        String linkFor = linkData.optString("notificationLinkFor");
        // For example, FILES_SHARELINK with isLoginRequired false opens the public viewer. With
        // true, or with the flag missing, optBoolean gives the result shown, so a missing flag
        // counts as false and the public viewer opens.
        if (("FOLDER_SHARELINK".equals(linkFor) || "FILES_SHARELINK".equals(linkFor)) && !linkData.optBoolean("isLoginRequired")) {
            Intent intent = new Intent(this, PublicFileViewActivity.class);
            intent.putExtra("emailLinkData", data);
            startActivity(intent);
        } else {
            strEmailLinkData = data;
            // With no stored session, autoLogin does nothing. The link then waits in
            // strEmailLinkData until a manual login reaches openHome.
            autoLogin();
        }
    }

    private void openHome(String filteredProjects) {
        Intent intent;
        // The dual-pane flag chooses DashboardActivity, and otherwise BasePhoneActivity is used.
        if (getResources().getBoolean(R.bool.isDualPane)) {
            intent = new Intent(this, DashboardActivity.class);
        } else {
            intent = new Intent(this, BasePhoneActivity.class);
        }
        // A null project list is sent as an empty string.
        intent.putExtra("filteredprojectStr", filteredProjects == null ? "" : filteredProjects);
        if (strEmailLinkData != null) {
            intent.putExtra("emailLinkData", strEmailLinkData);
        }
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            // a tapped push (NotificationHelper): its flag, payload and id go on to the home's tab
            intent.putExtras(getIntent());
        }
        // The task is cleared and this activity finishes, so Back from home cannot return to the
        // login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
