// Stand-in for the calendar list view library (com.kelin.calendarlistview), which no registry serves.
// The app only declares a field of this type, so a plain ListView is enough.
package com.kelin.calendarlistview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CalendarListView extends ListView {

    public CalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
