/*
 * Full-width popup that pages through attachments with a dot indicator and a close button. The
 * five-argument constructor supplies the attachment names, project id, start page and document
 * list that onCreate passes to the pager adapter. The File constructor stores only the file and
 * context. Any exception while building the views is printed and swallowed, leaving the dialog as
 * far as it got.
 */
package com.fennorio.adoddle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.AttachmentViewPagerAdapter;
import com.fennorio.adoddle.models.dms.DocumentVO;

import java.io.File;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class AttachPicDialogue extends Dialog {

    private Context context;
    private File mFile;
    private ViewPager vpImgLoad;
    private ArrayList<String> listAttachment;
    private String projectId;
    private CircleIndicator pagerIndicator;
    private int pagerPosition;
    private ArrayList<DocumentVO> listDocVo;

    private Button btnClose;


    public AttachPicDialogue(Context context, File mFile) {
        super(context);
        this.mFile = mFile;
        this.context = context;
    }

    public AttachPicDialogue(Context context, ArrayList<String> listAttachment, String projectId, int pagerPosition, ArrayList<DocumentVO> listDocVo) {
        super(context);
        this.context = context;
        this.listAttachment = listAttachment;
        this.projectId = projectId;
        this.pagerPosition = pagerPosition;
        this.listDocVo = listDocVo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Must run before setContentView, because the window rejects feature requests once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.attachmentload_defectview_fragment);

            vpImgLoad = (ViewPager) findViewById(R.id.vpImgLoad);
            pagerIndicator = (CircleIndicator) findViewById(R.id.pagerIndicator);
            btnClose = (Button) findViewById(R.id.close);

            vpImgLoad.setAdapter(new AttachmentViewPagerAdapter(context, listAttachment, projectId, listDocVo));
            // The indicator is bound after the adapter is set so it can read the page count; the
            // pager then jumps to the requested start page.
            pagerIndicator.setViewPager(vpImgLoad);
            vpImgLoad.setCurrentItem(pagerPosition);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Copies the current window attributes so only the size changes: full screen width,
            // with height fitting the content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
