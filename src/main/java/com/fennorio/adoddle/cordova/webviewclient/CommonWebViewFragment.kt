package com.fennorio.adoddle.cordova.webviewclient

import com.fennorio.adoddle.fragment.tablet.CoreWebviewFragment

import org.json.JSONObject

/**
 * Base of the form, defect, quality-plan, public-file and phone web view screens: the common
 * arguments, session cookies and activity of CoreWebviewFragment, and the calls that their web
 * view clients make back into the screen when the page raises an event.
 */
abstract class CommonWebViewFragment : CoreWebviewFragment() {

    /** The page finished its action (saved, submitted). */
    protected abstract fun onActionCompleted()

    /** The page was cancelled or closed. */
    protected abstract fun onActionCancle()

    /** A request to this url is about to go out: its session cookie must be set. */
    protected abstract fun onCookieSet(url: String)

    /** The page asks for attachments; isAllowMultiple tells whether several may be picked. */
    protected abstract fun checkAndOpenFileChooser(isAllowMultiple: Boolean?)

    protected abstract fun removeAttachMentfromform(attachmentId: String)

    /** The page's form data, handed over to be saved offline or sent as a draft or a reply. */
    protected abstract fun passWebviewHtmlData(data: String, isSaveAsDraft: Boolean, replyData: JSONObject)

    protected abstract fun setChatIconEnabled(isEnabled: Boolean)

    protected abstract fun setAssociateIconEnable(isEnabled: Boolean)

    protected abstract fun viewCreateAttachmentOnline(fileName: String?)

    /** The page's download link, with its parameters. */
    protected abstract fun onDownLoadLinkClick(downloadParams: HashMap<*, *>?)

    protected abstract fun onDownloadFileClick(file: String)

    protected abstract fun onDownloadInternalAttachmentFileClick(fileName: String)

    /** Whether a create page is open in this screen. */
    protected abstract fun IsCreateWebViewOpen(): Boolean

    /** Which screen this is, as the web view clients tell them apart. */
    protected abstract fun getType(): Int
}
