/*
 * Callbacks BluetoothUtil invokes from GATT callback threads as device commands and connection
 * events arrive.
 */
package gcg.testproject.utils;

import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;

public interface BluetoothUtilInterface {
    void cmdA4Recived();
    void cmd90Recived();
    void cmd92Recived(UploadDataRequestBean commandBody);
    void deviceDisconnected();
    void deviceDiscovered();
}
