/*
 * Drives DateFilterView inside a plain activity. A Date field with an empty popup list is built,
 * its container view set as content, and the between or on option clicked; pick then sets a date
 * in the picker and presses Set. The first test checks the stored value and the shown text after
 * two picks. The second checks that cancelling a range's end picker does not leave the on picker
 * asking for an end date.
 */
package com.fennorio.adoddle.filter.filterviews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.filter.pojo.FilterData;
import com.fennorio.adoddle.filter.pojo.FilterDataVO;
import com.fennorio.adoddle.filter.pojo.FilterPopupTo;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The filter's date field, "between" a start and an end date picked in turn. */
@RunWith(RobolectricTestRunner.class)
public class DateFilterViewTest {

    @Test
    public void choosingARangeSelectsStartAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterDataVO field = new FilterDataVO();
        field.setDataType("Date");
        field.setLabelName("Created");
        // The FilterPopupTo arguments are passed as they stand, with an empty list of choices.
        field.setPopupTo(new FilterPopupTo(false, 10, new ArrayList<FilterData>(), false, 0));
        DateFilterView view = new DateFilterView(activity, null, field, 0);
        activity.setContentView(view.getContainerView());

        activity.findViewById(R.id.tvBetween).performClick();
        // DatePicker months count from zero, so 0 is the first month; the first pick sets the
        // range's start and the second its end.
        pick(activity, 2024, 0, 5);
        pick(activity, 2024, 0, 10);

        ArrayList<FilterData> selected = view.getSelectedData().getSelectedData();
        assertEquals(1, selected.size());
        // Start and end are stored joined by a comma, and shown below joined by a spaced hyphen,
        // both as two-digit day, short month name and four-digit year.
        assertEquals("05-Jan-2024,10-Jan-2024", selected.get(0).getValue());
        TextView shown = activity.findViewById(R.id.tvSelectedDate);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("05-Jan-2024 - 10-Jan-2024", shown.getText().toString());
    }

    @Test
    public void aCancelledRangeLeavesTheOneDatePickerAskingForADate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterDataVO field = new FilterDataVO();
        field.setDataType("Date");
        field.setPopupTo(new FilterPopupTo(false, 10, new ArrayList<FilterData>(), false, 0));
        activity.setContentView(new DateFilterView(activity, null, field, 0).getContainerView());

        // a range's start is picked, its end picker cancelled; the "on" picker then asks for a date, not an end date
        activity.findViewById(R.id.tvBetween).performClick();
        pick(activity, 2024, 0, 5);
        // Lets the end picker open before its cancel button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        activity.findViewById(R.id.btndpCancel).performClick();
        activity.findViewById(R.id.tvOn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The hint is read from the same resource the view uses, so the check holds in any locale.
        assertEquals(activity.getString(R.string.filter_select_date_hint), ((TextView) activity.findViewById(R.id.txSetDate)).getText().toString());
    }

    /** Waits for the picker the helper opens, sets the date and presses Set. */
    private static void pick(Activity activity, int year, int month, int day) {
        // Runs the main-looper work queued by the previous click, so the picker is among the
        // activity's views when it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        DatePicker picker = activity.findViewById(R.id.dpFilter);
        // updateDate only changes the picker's own state; clicking btnSet is what hands the date
        // to the filter.
        picker.updateDate(year, month, day);
        activity.findViewById(R.id.btnSet).performClick();
    }
}
