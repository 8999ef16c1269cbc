package gcg.testproject.adapter;

/**
 * Events of the month pages of {@link CalendarPagerAdapter}, passed on from the day cells.
 */
public interface CalendarPagerAdapterInterface {

    /**
     * The selection inside a page changed, e.g. 1001 (period range set) or 1002 (range cleared).
     */
    void calendarContentChanged(int action);

    /**
     * A day was tapped; date is formatted by Constants.sdf.
     */
    void calendarContentSelected(String date);
}
