/*
 * Drives ShowAbsencesActivity through its static resultsList, loadingInProgress and recyclerView.
 * Each test first logs the seeded admin in and loads both list pages. The tests cover paging and
 * refresh, adding an absence over a range of days and then editing its notes, two confirmations to
 * delete the same row, and the save form's refusals. ApiServer.log records every request, so
 * counts show what was or was not asked.
 */
package com.app.busway.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.busway.School.Absence.ShowAbsencesActivity;
import com.app.busway.School.Model.AbsenceModel;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import java.util.List;

import apistub.ApiServer;

/** The absences area, from the dashboard's absence list. */
public class AbsencesTest extends AppTest {

    static List<AbsenceModel.ResultModel.DataAbsenceModel> rows() {
        return ShowAbsencesActivity.resultsList;
    }

    /** The dashboard's absence list once both pages of the nine seeded absences are in. */
    static Activity absences() throws Exception {
        // Waits for the first page, at least seven of the nine rows, then scrolls to the end to
        // ask for the next page. The second wait also needs loading to be over, so no page request
        // is still open when a test goes on.
        Activity list = open(dashboard(), R.id.absences);
        await(() -> rows().size() >= 7 && !ShowAbsencesActivity.loadingInProgress);
        scrollToEnd(ShowAbsencesActivity.recyclerView);
        await(() -> rows().size() == 9 && !ShowAbsencesActivity.loadingInProgress);
        return list;
    }

    static View row(int position) throws InterruptedException {
        return row(ShowAbsencesActivity.recyclerView, position);
    }

    /**
     * Clicks the calendar view whose tag equals the date. When no view carries that tag,
     * findViewWithTag returns null and the click throws.
     */
    static void tap(MaterialCalendarView calendar, LocalDate day) {
        calendar.findViewWithTag(day).performClick();
    }

    @Test
    public void listPages() throws Exception {
        ShowAbsencesActivity list = (ShowAbsencesActivity) absences();
        assertEquals("Zaid Majed", rows().get(0).getFullName());
        assertEquals(List.of("Sara Ahmed", "2025-10-05", " – ", "2025-10-06", "Flu", "2025-10-04T19:30:00", "Edit", "Delete"),
                texts(row(8)));
        assertEquals(app().getColor(R.color.gray2), ((ColorDrawable) row(8).getBackground()).getColor());
        assertEquals(app().getColor(R.color.white), ((ColorDrawable) row(0).getBackground()).getColor());
        // Exactly one page-1 request was made: loading page 2 did not ask for the first page
        // again.
        assertEquals(1, ApiServer.log.stream().filter(s -> s.startsWith("GET Absence/All?page=1&")).count());

        // Pulled twice quickly: the second answer replaces the rows the first one showed.
        list.onRefresh();
        list.onRefresh();
        await(() -> rows().size() == 9 && !ShowAbsencesActivity.loadingInProgress);
        assertEquals("Sara Ahmed", texts(row(8)).get(0));
    }

    @Test
    public void addOverThreeDaysThenEditNotes() throws Exception {
        Activity list = absences();
        Activity form = open(list, R.id.add);
        // Types "Laila" and taps its single suggestion; this search is the Absence/Options request
        // checked after the save.
        pick(form.getWindow().getDecorView(), "Laila");
        ((Spinner) form.findViewById(R.id.type_trip)).setSelection(2);
        // Idling lets the spinner deliver its selection. Position 2 is later read back as "Trip
        // home" in the list and as position 2 in the edit form.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialCalendarView calendar = form.findViewById(R.id.calendarView);
        // Tapping the 10th and then the 12th selects the whole range, so three days, the 10th,
        // 11th and 12th, count as selected.
        LocalDate from = LocalDate.now().withDayOfMonth(10), to = from.plusDays(2);
        tap(calendar, from);
        tap(calendar, to);
        assertEquals(3, calendar.getSelectedDates().size());
        ((EditText) form.findViewById(R.id.notes)).setText("Family wedding");
        form.findViewById(R.id.save).performClick();
        // The size check keeps get(0) from running while the reloaded list is still short or
        // empty.
        await(() -> form.isFinishing() && rows().size() >= 7 && rows().get(0).getNotes().equals("Family wedding"));
        assertEquals("Laila Hassan", rows().get(0).getFullName());
        // The stored range is the first and last tapped days as yyyy-MM-dd, not each of the three
        // selected days.
        assertEquals(List.of(from.toString(), to.toString(), "Trip home"),
                List.of(rows().get(0).getFromDate(), rows().get(0).getToDate(), rows().get(0).getTripType()));
        assertTrue(ApiServer.log.contains("GET Absence/Options?FullName=Laila"));

        row(0).findViewById(R.id.edit).performClick();
        Activity edit = start(next(list));
        Chip student = (Chip) ((ChipGroup) edit.findViewById(R.id.chipgroupresult)).getChildAt(0);
        assertEquals("Laila Hassan", student.getText().toString());
        assertEquals(4, student.getId());
        // The edit form marks only the two ends, where the add form held three selected days.
        assertEquals(List.of(CalendarDay.from(from), CalendarDay.from(to)),
                ((MaterialCalendarView) edit.findViewById(R.id.calendarView)).getSelectedDates());
        assertEquals(2, ((Spinner) edit.findViewById(R.id.type_trip)).getSelectedItemPosition());
        EditText notes = edit.findViewById(R.id.notes);
        assertEquals("Family wedding", notes.getText().toString());
        notes.setText("Family wedding in Jeddah");
        edit.findViewById(R.id.save).performClick();
        await(() -> edit.isFinishing() && rows().size() >= 7 && rows().get(0).getNotes().equals("Family wedding in Jeddah"));
        assertEquals(List.of("Laila Hassan", from.toString(), to.toString(), "Trip home"), List.of(rows().get(0).getFullName(),
                rows().get(0).getFromDate(), rows().get(0).getToDate(), rows().get(0).getTripType()));
    }

    @Test
    public void deleteAfterConfirming() throws Exception {
        absences();
        View first = row(0);
        first.findViewById(R.id.delete).performClick();
        // Each dialog is taken right after its own tap, so both confirm the delete of the same
        // row, absence 9, while it is still listed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.delete).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows().size() == 8);
        assertEquals("Hind Saeed", rows().get(0).getFullName());

        // The second confirmation finds the absence gone: the wait dialog comes down, with the
        // server's message.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both conditions must hold: the second Remove/9 request has been sent, and the latest
        // dialog, which is now the wait spinner, has closed.
        await(() -> ApiServer.log.stream().filter(s -> s.equals("GET Absence/Remove/9")).count() == 2
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("There is no such absence", ShadowToast.getTextOfLatestToast());
        assertEquals(8, rows().size());
    }

    @Test
    public void saveRefusesMissingStudentDatesOrNotes() throws Exception {
        Activity form = open(absences(), R.id.add);
        int calls = ApiServer.log.size();
        form.findViewById(R.id.save).performClick();
        assertEquals(app().getString(R.string.plz_select_student), ShadowToast.getTextOfLatestToast());

        pick(form.getWindow().getDecorView(), "Omar");
        // Counted after pick, whose search does ask the server, so the final comparison covers
        // only the two saves that follow.
        calls = ApiServer.log.size();
        form.findViewById(R.id.save).performClick();
        assertEquals(app().getString(R.string.plz_absence_enter), ShadowToast.getTextOfLatestToast());

        MaterialCalendarView calendar = form.findViewById(R.id.calendarView);
        // Two tapped days give a range, so now only the notes are missing.
        tap(calendar, LocalDate.now().withDayOfMonth(3));
        tap(calendar, LocalDate.now().withDayOfMonth(4));
        form.findViewById(R.id.save).performClick();
        assertEquals(app().getString(R.string.plz_note_enter), ShadowToast.getTextOfLatestToast());
        // Idling first lets any request a save had enqueued reach the log, so an unchanged size
        // means neither save called the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(calls, ApiServer.log.size());
    }
}
