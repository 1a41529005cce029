/*
 * Shows a dialog that lists the error messages of a failed upload, parsed from a JSON response
 * string. The constructor stores the raw text. onCreate lays out the list and the OK button, then
 * parses the text with Gson into message objects and binds them to the list. A null or empty
 * response leaves the list blank, and malformed JSON is printed and skipped.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.UploadFailedMessageVO;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UploadFailedDialog extends Dialog {

    private Activity mActivity;
    private String responseData;
    private ListView lvErrorMessages;
    private Button btnOk;
    private List<UploadFailedMessageVO> listMessages = new ArrayList<>();

    public UploadFailedDialog(Context ctx, String responseData) {
        super(ctx);
        // The cast throws ClassCastException unless the context is an Activity; the activity is
        // later passed to the list adapter.
        mActivity = (Activity) ctx;
        this.responseData = responseData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_fail);

        setLayoutViews();
        showErrorMessages();
    }

    private void setLayoutViews() {
        lvErrorMessages = (ListView) findViewById(R.id.lvErrorMessages);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showErrorMessages() {
        try {
            // TextUtils.isEmpty treats null and zero-length text alike, so both skip parsing.
            if (!TextUtils.isEmpty(responseData)) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // UploadFailedMessageVO objects rather than plain maps.
                Type couponListType = new TypeToken<ArrayList<UploadFailedMessageVO>>() {
                }.getType();
                // A JSON array gives one message per element; an object where an array is expected
                // throws JsonSyntaxException.
                listMessages = gson.fromJson(responseData,couponListType);
                AdapterErrorMessages adapterError = new AdapterErrorMessages(mActivity, listMessages);
                lvErrorMessages.setAdapter(adapterError);
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
