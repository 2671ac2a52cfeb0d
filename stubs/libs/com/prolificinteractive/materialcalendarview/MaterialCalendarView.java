/*
 * Stand-in for material-calendarview 2.x's MaterialCalendarView (com.prolificinteractive, not
 * served), with the members the app calls. It shows a month of days, with arrows to the months
 * before and after, and the user taps days; the selection keeps to the layout's
 * app:mcv_selectionMode (none, single, multiple or range, as the library numbers them; declared in
 * res/values/attrs.xml, so the app's R carries it). In range mode a first tap picks a day, a
 * second picks every day from that one to the tapped one, and a third starts again.
 * getSelectedDates() gives the selection in date order. The days of the months around the shown
 * one show only after setShowOtherDates(SHOW_ALL).
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.busway.School.R;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    /** For setShowOtherDates: show the other months' days too (the library's flags 1, 2 and 4). */
    public static final int SHOW_ALL = 7;
    private static final int SHOW_OTHER_MONTHS = 1;

    private static final int SELECTION_MODE_NONE = 0, SELECTION_MODE_SINGLE = 1,
            SELECTION_MODE_MULTIPLE = 2;

    private final int selectionMode;
    private final List<CalendarDay> selected = new ArrayList<>();
    private final TextView title;
    private final LinearLayout weeks;
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private int showOtherDates = 0;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialCalendarView);
        selectionMode = a.getInt(R.styleable.MaterialCalendarView_mcv_selectionMode, SELECTION_MODE_SINGLE);
        a.recycle();

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(arrow("<", -1), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = cell("");
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(arrow(">", 1), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        draw();
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        draw();
    }

    /** The selected days in date order; the list can't be changed. */
    public List<CalendarDay> getSelectedDates() {
        List<CalendarDay> dates = new ArrayList<>(selected);
        Collections.sort(dates, (x, y) -> x.getDate().compareTo(y.getDate()));
        return Collections.unmodifiableList(dates);
    }

    /** Selects or unselects the day; a null day changes nothing. */
    public void setDateSelected(CalendarDay day, boolean select) {
        if (day == null) return;
        selected.remove(day);
        if (select) selected.add(day);
        draw();
    }

    private void tapped(CalendarDay day) {
        boolean was = selected.contains(day);
        switch (selectionMode) {
            case SELECTION_MODE_NONE:
                return;
            case SELECTION_MODE_SINGLE:
                selected.clear();
                selected.add(day);
                break;
            case SELECTION_MODE_MULTIPLE:
                setDateSelected(day, !was);
                return;
            default:
                if (selected.size() == 1 && !was) {
                    LocalDate from = selected.get(0).getDate(), to = day.getDate();
                    if (to.isBefore(from)) {
                        to = from;
                        from = day.getDate();
                    }
                    selected.clear();
                    for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) selected.add(CalendarDay.from(d));
                } else {
                    // A tap on the one picked day takes it back; after a range, a tap starts anew.
                    int size = selected.size();
                    selected.clear();
                    if (size != 1) selected.add(day);
                }
        }
        draw();
    }

    private void draw() {
        title.setText(month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + month.getYear());
        weeks.removeAllViews();
        DayOfWeek first = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        LinearLayout names = row();
        for (int i = 0; i < 7; i++) names.addView(cell(first.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault())), weight());
        LocalDate day = month.minusDays((month.getDayOfWeek().getValue() - first.getValue() + 7) % 7);
        for (int w = 0; w < 6; w++) {
            LinearLayout week = row();
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) week.addView(day(day), weight());
        }
    }

    /** A day's cell, tagged with its LocalDate. */
    private TextView day(final LocalDate date) {
        TextView cell = cell("" + date.getDayOfMonth());
        cell.setTag(date);
        boolean other = date.getMonthValue() != month.getMonthValue();
        // Only flag 1 counts here; the library's flags 2 and 4 are ignored.
        if (other && (showOtherDates & SHOW_OTHER_MONTHS) == 0) {
            cell.setVisibility(INVISIBLE);
            return cell;
        }
        cell.setOnClickListener(v -> tapped(CalendarDay.from(date)));
        if (selected.contains(CalendarDay.from(date))) {
            cell.setBackgroundColor(0xFF1565C0);
            cell.setTextColor(Color.WHITE);
        } else if (other) {
            cell.setTextColor(Color.GRAY);
        }
        return cell;
    }

    private TextView arrow(String text, final int months) {
        TextView arrow = cell(text);
        arrow.setOnClickListener(v -> {
            month = month.plusMonths(months);
            draw();
        });
        return arrow;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        return cell;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        weeks.addView(row);
        return row;
    }

    private static LayoutParams weight() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }
}
