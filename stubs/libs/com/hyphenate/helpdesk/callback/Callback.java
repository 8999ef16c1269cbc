// Stand-in for the help-desk chat SDK's Callback (com.hyphenate.helpdesk), which no registry serves.
package com.hyphenate.helpdesk.callback;

public interface Callback {

    void onSuccess();

    /** code 203: the user name is already registered. */
    void onError(int code, String error);

    void onProgress(int progress, String status);
}
