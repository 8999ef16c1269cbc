/*
 * Base RelativeLayout for day cells, holding a reference to the owning SPViewCalendar.
 * reloadCalendar does nothing here, and subclasses override it to repaint for a given date.
 */
package gcg.testproject.activity.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Calendar;

/**
 * Item calendar view. , see {@link ItemCalendar}
 */
public class ImplBaseItemCalendar extends RelativeLayout implements IItemCalendar {
    /**
     * Set by the owner through setSpViewCalendar. Subclasses call back into it from their click
     * handlers, so it must be set before clicks arrive.
     */
    protected SPViewCalendar spViewCalendar;

    public SPViewCalendar getSpViewCalendar() {
        return spViewCalendar;
    }

    public void setSpViewCalendar(SPViewCalendar spViewCalendar) {
        this.spViewCalendar = spViewCalendar;
    }

    public ImplBaseItemCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * refresh the item view according to calendar.
     */
    @Override
    public void reloadCalendar(Calendar calendar) {

    }

}
