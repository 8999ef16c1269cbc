package gcg.testproject.common;

import java.text.SimpleDateFormat;

public class Constants {

    /**
     * The day format used everywhere in the app and by the server, e.g. "2018-04-01".
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
}
