// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), which no registry serves:
// a dialog with one list column, or two where the second column's list follows the first column's choice.
// Items show T.toString(); the positive button ("确定") reports the checked indices to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private Context context;
    private OnOptionsSelectListener listener;
    private int selectOption;
    private boolean outSideCancelable;
    private int titleSize;
    private int subCalSize;
    private String titleText;
    private List<List<T>> options2Items;
    private ListView column1;
    private ListView column2;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int selectOption,
                             boolean outSideCancelable, int titleSize, int subCalSize) {
        this.context = context;
        this.listener = listener;
        this.selectOption = selectOption;
        this.outSideCancelable = outSideCancelable;
        this.titleSize = titleSize;
        this.subCalSize = subCalSize;
        column1 = newColumn();
        column2 = newColumn();
        column2.setVisibility(View.GONE);
        column1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (options2Items != null) {
                    fillColumn(column2, options2Items.get(position), checkedIndex(column2));
                }
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        fillColumn(column1, options1Items, selectOption);
        if (options2Items == null) {
            column2.setVisibility(View.GONE);
        } else {
            column2.setVisibility(View.VISIBLE);
            fillColumn(column2, options2Items.get(checkedIndex(column1)), 0);
        }
    }

    /**
     * In this stub the title is read only when show() first builds the dialog, so calling this
     * after the first show() does not change it; the library sets the title view's text at once.
     */
    public void setTitleText(String text) {
        this.titleText = text;
    }

    /**
     * Unlike the library, which slides scrolling wheel columns up from the bottom of the screen,
     * this stub shows a standard AlertDialog with single-choice lists, built on the first call and
     * reused after that.
     */
    public void show() {
        if (dialog == null) {
            LinearLayout columns = new LinearLayout(context);
            columns.setOrientation(LinearLayout.HORIZONTAL);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
                    context.getResources().getDisplayMetrics());
            columns.addView(column1, new LinearLayout.LayoutParams(0, height, 1f));
            columns.addView(column2, new LinearLayout.LayoutParams(0, height, 1f));

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(columns)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            int options2 = column2.getVisibility() == View.VISIBLE ? checkedIndex(column2) : 0;
                            listener.onOptionsSelect(checkedIndex(column1), options2, 0,
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE));
                        }
                    });
            if (titleText != null) {
                TextView title = new TextView(context);
                title.setText(titleText);
                title.setGravity(Gravity.CENTER);
                int padding = height / 16;
                title.setPadding(padding, padding, padding, padding);
                if (titleSize > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
                }
                builder.setCustomTitle(title);
            }
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(outSideCancelable);
        }
        dialog.show();
        if (subCalSize > 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        }
    }

    private ListView newColumn() {
        ListView column = new ListView(context);
        column.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return column;
    }

    private void fillColumn(ListView column, List<T> items, int select) {
        column.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_single_choice, items));
        if (!items.isEmpty()) {
            select = Math.max(0, Math.min(select, items.size() - 1));
            column.setItemChecked(select, true);
            column.setSelection(select);
        }
    }

    private static int checkedIndex(ListView column) {
        return Math.max(0, column.getCheckedItemPosition());
    }
}
