/*
 * Builds filter-bar views in code: a horizontal list of filter items, a single text-entry card and
 * a date card that opens an inline DatePicker inside a supplied FrameLayout. Results go back only
 * through listener callbacks. Date-picking state lives in static fields shared by every call:
 * CURRENT_DATE_PICKER_FROM records whether On or Between was tapped, and strFullDate holds the
 * start date of a range until the end date is appended. Because this state is static, opening a
 * second date flow overwrites the first one's state.
 */
package com.fennorio.adoddle.filter.utilites;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennorio.adoddle.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UIFilterHelper {

    /**
     * Values for CURRENT_DATE_PICKER_FROM; the Set button's switch picks its branch from them.
     */
    private static final int FROM_ONE=1;
    private static final int FROM_BETWEEN=2;
    /**
     * mYear, mMonth and mDay are refilled with today's date each time CreateDatesLayout runs.
     */
    private static int mYear,mMonth,mDay,mHour,mMinute;
    /**
     * Written by the On/Between click handlers before the picker opens, and read only when Set is
     * pressed. While it still has its default of 0 it matches neither case, so pressing Set
     * reports nothing.
     */
    private static int CURRENT_DATE_PICKER_FROM ;
    /**
     * Null when no range is in progress. After the start date is set it holds that date plus a
     * trailing comma, such as "05-Mar-2024,". It is reset to null when the range is finished or
     * when Cancel is pressed.
     */
    private static String strFullDate;
    /**
     * The start date alone, without the comma, reported as the first half of a range.
     */
    private static String strHalfDate;

    /**
     * Configures and returns the same RecyclerView instance that was passed in. llMainFilter is
     * emptied, but the list is not added to it here.
     */
    public static RecyclerView CreateRecyclerView(Activity mActivity, RecyclerView mRecyclerView, LinearLayout llMainFilter, DragBaseAdapter filterAdapter, ItemTouchHelper mItemTouchHelper)
    {


        llMainFilter.removeAllViews();
        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tells RecyclerView that adapter changes don't alter its own size, so item updates skip a
        // full relayout.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        mRecyclerView.setAdapter(filterAdapter);
        mRecyclerView.setLayoutParams(recyclerViewParams);
        return mRecyclerView;
    }

    /**
     * Returns a card with three ways to submit: the Done icon, the hardware Enter key and the
     * keyboard's Done action. Each path empties the container before calling the listener. Enter
     * and IME Done ignore empty text, and the Done icon is disabled while the text is empty.
     */
    public static View CreateSingleEditFieldLayout(Activity mContext, final LinearLayout llSearchComponentContainer, final OnSingleItemEditListener onSingleItemEditListener)
    {
        llSearchComponentContainer.removeAllViews();
        final LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        final View cardView = inflater.inflate(R.layout.filter_single_edit_item, llSearchComponentContainer,
                false);

        ImageView filterBackButton = (ImageView) cardView.findViewById(R.id.ivBack);
        final EditText mEditText = (EditText) cardView.findViewById(R.id.edtFilterItem);

        mEditText.requestFocus();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        // Pairs the no-suggestions flag with the visible-password variation. Many keyboards treat
        // this combination as a signal to show no word predictions.
        mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        filterBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                llSearchComponentContainer.removeAllViews();
                onSingleItemEditListener.onBackPress();

            }
        });

        final ImageView mDoneDoneButton = (ImageView) cardView.findViewById(R.id.ivDone);
        mDoneDoneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                llSearchComponentContainer.removeAllViews();
                onSingleItemEditListener.onDoneButtonClick(mEditText.getText().toString());
            }
        });


        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one Enter press submits once and not again on
                // key-up. Enter is consumed even when the text is empty, so an empty value is
                // never submitted.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            if (!mEditText.getText().toString().isEmpty())
                            {
                                llSearchComponentContainer.removeAllViews();
                                onSingleItemEditListener.onDoneButtonClick(mEditText.getText().toString());

                            }
                            return true;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Returning true marks the action as handled, so TextView skips its default Done
                // handling, which would clear focus and hide the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!mEditText.getText().toString().isEmpty())
                    {
                        llSearchComponentContainer.removeAllViews();
                        onSingleItemEditListener.onDoneButtonClick(mEditText.getText().toString());

                    }
                    handled = true;
                }
                return handled;
            }
        });

        // The field starts empty, so Done starts disabled and greyed (169,169,169). onTextChanged
        // then switches it to white and enabled for any non-empty text.
        mDoneDoneButton.setEnabled(false);
        mDoneDoneButton.setColorFilter(Color.rgb(169, 169, 169), PorterDuff.Mode.SRC_ATOP);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDoneDoneButton.setEnabled(s.length() != 0);
                mDoneDoneButton.setColorFilter(s.length()!=0? Color.WHITE : Color.rgb(169,169,169), PorterDuff.Mode.SRC_ATOP);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return cardView;
    }


    /**
     * Returns a card with On and Between options. Each option hides llSearchComponentContainer,
     * records its mode, then opens the picker. Between opens it as the start-date step.
     */
    public static View CreateDatesLayout(final Activity mActivity, final FrameLayout rlDatePickerContainer, final LinearLayout llSearchComponentContainer,final OnDateSelectListener onDateSelectListener)
    {
        llSearchComponentContainer.removeAllViews();
        final LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        final View cardView = inflater.inflate(R.layout.filter_date_edit_item, llSearchComponentContainer,
                false);
        TextView tvOn = (TextView) cardView.findViewById(R.id.tvOn);
        TextView tvBetween = (TextView) cardView.findViewById(R.id.tvBetween);

        final Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        tvOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSearchComponentContainer.setVisibility(View.GONE);
                // The mode must be stored before the picker opens, because the Set handler reads
                // this static field at click time, not at creation time.
                CURRENT_DATE_PICKER_FROM=FROM_ONE;
                OpenDatePickerBoard(mActivity,false,onDateSelectListener,rlDatePickerContainer,null);
            }
        });

        tvBetween.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSearchComponentContainer.setVisibility(View.GONE);
                CURRENT_DATE_PICKER_FROM=FROM_BETWEEN;
                OpenDatePickerBoard(mActivity,true,onDateSelectListener,rlDatePickerContainer,null);
                }
        });

        return cardView;

    }


    /**
     * needToOpenSecondPicker true marks the start-date step of a range. chosenDate, when non-null,
     * becomes the end picker's minimum date. The container is emptied, shown and announced through
     * onDatePickerShow at once, but the picker view is inflated and added only after a 100 ms
     * delay.
     */
    private static void OpenDatePickerBoard(final Activity mActivity, final boolean needToOpenSecondPicker, final OnDateSelectListener onDateSelectListener, final FrameLayout rlDatePickerContainer, final Date chosenDate)
    {
        rlDatePickerContainer.removeAllViews();
        onDateSelectListener.onDatePickerShow();
        rlDatePickerContainer.setVisibility(View.VISIBLE);
        final LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);



        rlDatePickerContainer.postDelayed(new Runnable() {
            @Override
            public void run() {

                final View datePickerView = inflater.inflate(R.layout.datepicker_layout, rlDatePickerContainer, false);
                final DatePicker mDatePicker = (DatePicker)datePickerView.findViewById(R.id.dpFilter);
                // Future dates can't be chosen, because the maximum date is now.
                mDatePicker.setMaxDate(System.currentTimeMillis());
                Button btnSetDate = (Button) datePickerView.findViewById(R.id.btnSet);
                Button btnCancel = (Button) datePickerView.findViewById(R.id.btndpCancel);
                TextView txSetDate = (TextView)datePickerView.findViewById(R.id.txSetDate);
                // The start step shows the start-date hint. A step with no range in progress shows
                // the generic hint. Otherwise strFullDate holds "start," and this is the end step:
                // it shows the end-date hint and cannot go earlier than the start date.
                if (needToOpenSecondPicker)
                {
                    txSetDate.setText(datePickerView.getContext().getResources().getString(R.string.defect_please_select_start_date_hint));
                }
                else if (strFullDate==null)
                {
                    txSetDate.setText(datePickerView.getContext().getResources().getString(R.string.filter_select_date_hint));
                }
                else
                {
                    txSetDate.setText(strFullDate!=null && strFullDate.isEmpty()? datePickerView.getContext().getResources().getString(R.string.filter_select_date_hint) :datePickerView.getContext().getString(R.string.select_end_date) );
                    if(chosenDate !=null)
                        mDatePicker.setMinDate(chosenDate.getTime());
                }

                rlDatePickerContainer.addView(datePickerView);


                btnSetDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DatePicker months are zero-based, like Calendar.set, so month passes
                        // through unchanged.
                        int year = mDatePicker.getYear();
                        int month = mDatePicker.getMonth();
                        int day = mDatePicker.getDayOfMonth();

                        Integer integerDay = Integer.valueOf(day);
                        Date chosenDate;
                        Calendar cal = Calendar.getInstance();
                        // Zeroing the time first clears the milliseconds, which set(y,m,d,h,m,s)
                        // leaves untouched, so chosenDate is exactly local midnight. It then works
                        // as a clean minimum for the end picker.
                        cal.setTimeInMillis(0);

                        DecimalFormat formatter = new DecimalFormat("00");
                        String dayString = formatter.format(integerDay);
                        cal.set(year,month,integerDay,0,0,0);
                        chosenDate = cal.getTime();

                        // Relies on the UK medium format starting with the numeric day followed by
                        // a space; otherwise parseInt throws. For example, "5 Mar 2024" splits to
                        // day 5, which is below 10, so the regex turns the first character into
                        // "05", giving "05 Mar 2024". Later, spaces become hyphens: "05-Mar-2024".
                        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK);
                        String strDate = dateFormat.format(chosenDate);
                        String []dateParts = strDate.split(" ");
                        Integer firstPart = Integer.parseInt(dateParts[0]);
                        // Pad a single-digit day with a leading zero
                        if (firstPart < 10) {
                            strDate = strDate.replaceFirst("^(\\w)", "0" + firstPart);
                        }
                        switch (CURRENT_DATE_PICKER_FROM)
                        {
                            case FROM_ONE:
                                // A single date is reported with flags true,false, and the picker
                                // is hidden.
                                onDateSelectListener.onDateSelected(strDate.replace(" ","-"),true,false);
                                rlDatePickerContainer.setVisibility(View.GONE);
                                break;
                            case FROM_BETWEEN:
                                // Start step: the start date is stored both with and without a
                                // trailing comma and reported with flags false,false. The picker
                                // then reopens recursively as the end step, with this date as its
                                // minimum. removeAllViews at the top replaces the current picker
                                // view.
                                if (needToOpenSecondPicker)
                                {
                                    strFullDate = strDate.replace(" ","-")+",";
                                    strHalfDate = strDate.replace(" ","-");
                                    onDateSelectListener.onDateSelected(strHalfDate,false,false);
                                    OpenDatePickerBoard(mActivity,false,onDateSelectListener,rlDatePickerContainer,chosenDate);
                                }
                                else
                                {
                                    // End step: for example "05-Mar-2024," becomes
                                    // "05-Mar-2024,12-Mar-2024", reported with true,true.
                                    // strFullDate is then cleared so the next flow starts fresh.
                                    strFullDate += strDate.replace(" ","-");
                                    onDateSelectListener.onDateSelected(strFullDate,true,true);
                                    strFullDate=null;
                                    rlDatePickerContainer.setVisibility(View.GONE);

                                }
                                break;
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Discards any half-built range. llSearchComponentContainer, hidden by
                        // On/Between, is not made visible again here.
                        rlDatePickerContainer.setVisibility(View.GONE);
                        strFullDate=null;
                        onDateSelectListener.onDatePickerCancel();

                    }
                });
            }
        },100);




    }
}
