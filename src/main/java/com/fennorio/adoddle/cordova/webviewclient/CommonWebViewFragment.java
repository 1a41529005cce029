package com.fennorio.adoddle.cordova.webviewclient;

import com.fennorio.adoddle.fragment.tablet.CoreWebviewFragment;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of the form, defect, quality-plan, public-file and phone web view screens: the common
 * arguments, session cookies and activity of CoreWebviewFragment, and the calls that their web
 * view clients make back into the screen when the page raises an event.
 */
public abstract class CommonWebViewFragment extends CoreWebviewFragment {

    /** The page finished its action (saved, submitted). */
    protected abstract void onActionCompleted();

    /** The page was cancelled or closed. */
    protected abstract void onActionCancle();

    /** A request to this url is about to go out: its session cookie must be set. */
    protected abstract void onCookieSet(String url);

    /** The page asks for attachments; isAllowMultiple tells whether several may be picked. */
    protected abstract void checkAndOpenFileChooser(Boolean isAllowMultiple);

    protected abstract void removeAttachMentfromform(String attachmentId);

    /** The page's form data, handed over to be saved offline or sent as a draft or a reply. */
    protected abstract void passWebviewHtmlData(String data, boolean isSaveAsDraft, JSONObject replyData);

    protected abstract void setChatIconEnabled(boolean isEnabled);

    protected abstract void setAssociateIconEnable(boolean isEnabled);

    protected abstract void viewCreateAttachmentOnline(String fileName);

    /** The page's download link, with its parameters. */
    protected abstract void onDownLoadLinkClick(HashMap downloadParams);

    protected abstract void onDownloadFileClick(String file);

    protected abstract void onDownloadInternalAttachmentFileClick(String fileName);

    /** Whether a create page is open in this screen. */
    protected abstract boolean IsCreateWebViewOpen();

    /** Which screen this is, as the web view clients tell them apart. */
    protected abstract int getType();
}
