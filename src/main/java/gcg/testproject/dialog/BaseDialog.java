/*
 * A dialog whose window sits at the bottom of the screen on a fully transparent background;
 * setLoaction can later move it to any Gravity value.
 */
package gcg.testproject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
        //去掉dialog默认的padding
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    public void setLoaction(int val) {
        getWindow().setGravity(val);
    }

}
