/*
 * Sends each JavaScript console message from the page to the debug log as "source:line message".
 */
package gcg.testproject.activity.common;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import gcg.testproject.utils.LogUtils;

/**
 * Writes the page's JavaScript console to the log.
 */
public class MyWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.d(consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " " + consoleMessage.message());
        // Returning true marks the message as handled, so the WebView does not log it itself.
        return true;
    }
}
