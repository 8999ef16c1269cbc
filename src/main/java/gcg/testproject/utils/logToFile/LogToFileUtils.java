package gcg.testproject.utils.logToFile;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Bluetooth log: time-stamped lines in a file of the app's storage, which the user can upload
 * when no analyzer is found. Lines written before init are dropped.
 */
public class LogToFileUtils {

    private static File logFile;
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "log.txt");
    }

    public static synchronized void write(String msg) {
        if (logFile == null) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(timeFormat.format(new Date()) + " " + msg + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the log.
     */
    public static synchronized void resetLogFile() {
        if (logFile == null) {
            return;
        }
        try {
            new FileWriter(logFile, false).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File getLogFile() {
        return logFile;
    }
}
