package com.soldebex.pdf.tools;

import com.soldebex.fdf.FDFDoc;
import com.soldebex.pdf.Annot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): reports each local annotation change for syncing, as an XFDF command and as JSON:
 * {"annots": [{"id": name (NM), "op": "add" | "modify" | "remove", "author", "xfdf": the
 * command, "parentId": ""}]}.
 */
public class AnnotManager {
    public static final String ADD = "add", MODIFY = "modify", REMOVE = "remove";

    public interface AnnotationSyncingListener {
        void onLocalChange(String action, String xfdfCommand, String xfdfJSON);
    }

    private final String mUserId;
    private final AnnotationSyncingListener mListener;

    AnnotManager(String userId, AnnotationSyncingListener listener) {
        mUserId = userId;
        mListener = listener;
    }

    void onLocalChange(String action, Annot annot, int pageNum) {
        String id = annot.getUniqueID() == null ? "" : annot.getUniqueID().getAsPDFText();
        String element = FDFDoc.toXfdf(annot.getSDFObj(), pageNum - 1);
        String command = ADD.equals(action) ? FDFDoc.xfdfCommand(element, "", "")
                : MODIFY.equals(action) ? FDFDoc.xfdfCommand("", element, "")
                : FDFDoc.xfdfCommand("", "", "<id page=\"" + (pageNum - 1) + "\">" + id + "</id>");
        try {
            JSONObject change = new JSONObject().put("id", id).put("op", action).put("author", mUserId)
                    .put("xfdf", command).put("parentId", "");
            mListener.onLocalChange(action, command, new JSONObject().put("annots", new JSONArray().put(change)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
