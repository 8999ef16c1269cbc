/*
 * Adapts a list of Calendar days for an AdapterView, one cell per day, recycling ItemCalendar
 * views and refilling each with its day.
 */
package gcg.testproject.widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import gcg.testproject.activity.component.ItemCalendar;

import java.util.Calendar;
import java.util.List;

/**
 * Shows a list of days as ItemCalendar cells.
 */
public class CalendarItemAdapter extends BaseAdapter {

    private Context context;
    private List<Calendar> days;

    public CalendarItemAdapter(Context context, List<Calendar> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids stay meaningful only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are cast to ItemCalendar, so they must be views this adapter created.
        ItemCalendar item = convertView == null ? new ItemCalendar(context, null) : (ItemCalendar) convertView;
        // Reloading every cell, fresh or recycled, keeps a reused cell from showing its previous
        // day.
        item.reloadCalendar(days.get(position));
        return item;
    }
}
