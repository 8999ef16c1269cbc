// Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview), which no registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /**
     * Called when the user confirms the picker.
     *
     * @param options1 index chosen in the first column
     * @param options2 index chosen in the second column (0 with one column)
     * @param options3 always 0: the stand-in has at most two columns
     * @param v        the confirm button
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
