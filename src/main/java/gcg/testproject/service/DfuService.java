package gcg.testproject.service;

import android.app.Activity;

import gcg.testproject.activity.dfu.DfuUpdateActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Firmware update service of the DFU library, started by DfuUpdateActivity.
 */
public class DfuService extends DfuBaseService {

    /**
     * The activity opened from the library's progress notification.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuUpdateActivity.class;
    }
}
