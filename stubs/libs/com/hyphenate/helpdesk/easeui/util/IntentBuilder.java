// Stand-in for the help-desk chat SDK's IntentBuilder (com.hyphenate.helpdesk), which no registry serves.
// The real chat screen cannot be had here: build() gives a plain ACTION_VIEW intent for the URI
// "chat:<service IM number>" with the title as the extra "title", which needs no manifest entry.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentBuilder {
    private String serviceIMNumber;
    private String titleName;

    /** The context is not needed: the intent names no component. */
    public IntentBuilder(Context context) {
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("chat:" + serviceIMNumber));
        intent.putExtra("title", titleName);
        return intent;
    }
}
