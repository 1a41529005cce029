/*
 * Shows an observation pin's details as a modal tooltip anchored to the PDF view and aimed at the
 * pin's rectangle. Callers fill the nested Builder with an activity, PDF view, pin rectangle and
 * observation, and build() yields a dialog only when all four are set. showDialog then fills the
 * tooltip's layout from the observation and wires its buttons. Each button and the close icon
 * dismisses the tooltip first and then reports to the optional PinDetailsClickListener.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;
import com.soldebex.pdf.PDFViewCtrl;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class PinDetailsDialog {
    /**
     * Holds the four inputs checked in Builder.build(); showDialog reads all of them without
     * further null checks.
     */
    Builder pinDetailsDialogBuilder;

    public PinDetailsDialog(Builder builder) {
        this.pinDetailsDialogBuilder = builder;
    }

    /**
     * Chooses Gravity.BOTTOM or Gravity.TOP from the pixel room between y and the bottom of the
     * default display. Example: a 2000 px display with y at 1500 leaves 500 px; if 180 dp converts
     * to 540 px, then 500 < 540 and the tooltip goes on top.
     */
    private static int getGravityByCoordinates(double x, double y, Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double screenHeight = displayMetrics.heightPixels;
        double pdfViewHeight = screenHeight - y;

        // Show the tooltip below the pin when there is enough room under it, otherwise above.
        return pdfViewHeight >= CommonUtilities.dpToPx(180) ? Gravity.BOTTOM : Gravity.TOP;
    }

    public void showDialog(PinDetailsClickListener listener) {

        String userName = "";
        String orgName = "";
        // date_due first builds the status line (form code, then " | " and the status name), and
        // is later reused for the creation date shown in the due-days field.
        String date_due = "-";
        PFObservationVO observationVO = pinDetailsDialogBuilder.observationVO;

        // The observation's own title is overwritten with its form title, so the object passed to
        // listeners carries the title shown here.
        String title = observationVO.getFormTitle();
        observationVO.setTitle(title);

        if (observationVO.getCreatorUserName() != null) {
            userName = observationVO.getCreatorUserName();
        }

        if (observationVO.getCreatorOrgName() != null) {
            orgName = observationVO.getCreatorOrgName();
        }

        // Examples: code "OBS-7" with status "Open" gives "OBS-7 | Open"; an empty code with a
        // status whose name is empty gives "- | -"; with no status object, only the code or "-"
        // remains.
        if (observationVO.getFormCode() != null && observationVO.getFormCode().length() != 0) {
            date_due = observationVO.getFormCode();
        }


        if (observationVO.getStatusVO() != null) {
            if (observationVO.getStatusVO().getStatusName() != null && observationVO.getStatusVO().getStatusName().length() > 0) {
                date_due += " | " + observationVO.getStatusVO().getStatusName();
            } else {
                date_due += " | -";
            }
        }

        // Gravity is decided from the centre of the pin rectangle, the same rectangle passed to
        // setRectF below.
        int gravity = getGravityByCoordinates(pinDetailsDialogBuilder.rectF.centerX(), pinDetailsDialogBuilder.rectF.centerY(), pinDetailsDialogBuilder.mActivity);

        // The tooltip is modal and ignores inside and outside touches, so it closes only through
        // the buttons or the close icon wired below.
        SimpleTooltip.Builder tooltipBuilder = new SimpleTooltip.Builder(pinDetailsDialogBuilder.pdfViewCtrl.getContext())
                .anchorView(pinDetailsDialogBuilder.pdfViewCtrl)
                .gravity(gravity)
                .showArrow(true)
                .arrowColor(pinDetailsDialogBuilder.mActivity.getResources().getColor(R.color.colorPrimary))
                .dismissOnOutsideTouch(false)
                .dismissOnInsideTouch(false)
                .modal(true)
                .contentView(R.layout.tooltip_pin_details)
                .focusable(true)
                .setRectF(pinDetailsDialogBuilder.rectF)
                .padding(0.0f)
                .margin(0.0f)
                .maxWidth(CommonUtilities.dpToPx(320))
                .arrowMargin(CommonUtilities.dpToPx(-6));

        // Views are looked up after build(), once the tooltip holds its content layout.
        final SimpleTooltip simpleTooltip = tooltipBuilder.build();

        ImageView imgClose = simpleTooltip.findViewById(R.id.img_close);
        TextView txtCreator = simpleTooltip.findViewById(R.id.txt_creator);
        TextView txtAssignee = simpleTooltip.findViewById(R.id.txtAssignee);
        TextView txtLocation = simpleTooltip.findViewById(R.id.txt_location);
        TextView txtDueDays = simpleTooltip.findViewById(R.id.txt_due_days);
        TextView txtDesc = simpleTooltip.findViewById(R.id.txt_desc);
        TextView txtStatus = simpleTooltip.findViewById(R.id.txt_status);
        TextView txtTitle = simpleTooltip.findViewById(R.id.txt_title);
        Button btnViewDefect = simpleTooltip.findViewById(R.id.btn_view_defect);
        Button btnRespond = simpleTooltip.findViewById(R.id.btn_respond);
        Button btnClose = simpleTooltip.findViewById(R.id.btn_close);


        // Set before date_due is reused below, so txtStatus keeps the code-and-status text.
        txtStatus.setText(date_due);
        CommonUtilities.setTextSafely(txtTitle, title);
        txtCreator.setText(String.format("%s,%s", userName, orgName));

        // A positive millisecond value is formatted for the locale; otherwise the raw string goes
        // through getDateWithoutHash. If either step yields an empty string, the raw creation date
        // is shown unchanged. A missing or empty creation date shows "-".
        if (observationVO.getFormCreationDate() != null && observationVO.getFormCreationDate().length() > 0) {
            String formDueDate;
            if (observationVO.getFormCreationDateInMS() > 0) {
                formDueDate = LocalizationUtilitiesKt.getDateFromMillisecondAsPerLocale(pinDetailsDialogBuilder.mActivity, observationVO.getFormCreationDateInMS());
            } else {
                formDueDate = LocalizationUtilitiesKt.getDateWithoutHash(observationVO.getFormCreationDate());
            }
            if (formDueDate.isEmpty()) {
                date_due = observationVO.getFormCreationDate();
            } else {
                date_due = formDueDate;
            }
        } else {
            date_due = "-";
        }

        CommonUtilities.setTextSafely(txtDueDays, date_due.isEmpty() ? "-" : date_due);


        // The description is parsed as HTML together with a bold label; a null description hides
        // the view rather than showing the label alone.
        if (observationVO.getDescription() != null) {
            txtDesc.setText(HtmlCompat.fromHtml("<b>Description : </b>" + observationVO.getDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            txtDesc.setVisibility(View.GONE);
        }

        // The respond button is made visible here only when the observation's actions include a
        // pending one; otherwise it keeps the visibility set in the layout.
        if (CommonUtilities.hasPendingAction(observationVO.getActions())) {
            btnRespond.setVisibility(View.VISIBLE);
        }

        //attach tag
        btnViewDefect.setTag(observationVO);

        // Every handler dismisses before notifying, so whatever the listener opens appears after
        // the tooltip is gone; with a null listener the tap only closes it.
        btnViewDefect.setOnClickListener(view -> {
            simpleTooltip.dismiss();
            if (listener != null) {
                listener.onViewClicked(observationVO);
            }

        });

        btnRespond.setOnClickListener(view -> {
            simpleTooltip.dismiss();
            if (listener != null) {
                listener.onRespondClicked(observationVO);
            }
        });

        btnClose.setOnClickListener(view -> {
            simpleTooltip.dismiss();
            if (listener != null) {
                listener.onCloseClicked();
            }
        });

        imgClose.setOnClickListener(view -> {
            simpleTooltip.dismiss();
            if (listener != null) {
                listener.onCloseClicked();
            }
        });

        // Shown last, so all text, visibility and click handlers are in place before the tooltip
        // appears.
        simpleTooltip.show();
    }

    /**
     * The view and respond callbacks receive the observation shown, and both close controls map to
     * onCloseClicked.
     */
    public interface PinDetailsClickListener {
        void onViewClicked(PFObservationVO observationVO);

        void onRespondClicked(PFObservationVO observationVO);

        void onCloseClicked();
    }

    /**
     * Collects the dialog's inputs through chained setters; the activity comes from the
     * constructor and the rest must be set before build().
     */
    public static class Builder {

        Activity mActivity;
        PDFViewCtrl pdfViewCtrl;
        RectF rectF;
        PFObservationVO observationVO;

        public Builder(Activity mActivity) {
            this.mActivity = mActivity;
        }

        public Builder setPDFViewCtrl(PDFViewCtrl pdfViewCtrl) {
            this.pdfViewCtrl = pdfViewCtrl;
            return this;
        }

        public Builder setRectF(RectF rectF) {
            this.rectF = rectF;
            return this;
        }

        public Builder setPFObservationVO(PFObservationVO observationVO) {
            this.observationVO = observationVO;
            return this;
        }

        /**
         * Returns null rather than throwing when any input is missing, so callers must check the
         * result before calling showDialog.
         */
        public PinDetailsDialog build() {
            if (mActivity != null && rectF != null && pdfViewCtrl != null && observationVO != null)
                return new PinDetailsDialog(this);
            else
                return null;
        }
    }
}
