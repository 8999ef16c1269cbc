package gcg.testproject.activity.component;

import java.util.Calendar;

/**
 * UI Component(calendar's item UI): Each day in the month.
 * <p>
 * {@link ItemCalendar} implements this interface
 */
public interface IItemCalendar {

    /**
     * Redraws this item for the day held by calendar.
     */
    public void reloadCalendar(Calendar calendar);
}
