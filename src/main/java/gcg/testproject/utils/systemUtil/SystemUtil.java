/*
 * Reads the device brand, model, OS release string and default locale's language code from
 * Android's Build and Locale.
 */
package gcg.testproject.utils.systemUtil;

import android.os.Build;

import java.util.Locale;

/**
 * Facts about the phone, written to the Bluetooth log.
 */
public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        // Gives the language code only, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
