/*
 * Builds one centred, padded TextView for each string in the list. Each view is created when the
 * pager asks for its page and removed when the pager drops it, and the page count is the list
 * size.
 */
package gcg.testproject.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gcg.testproject.utils.DensityUtils;

import java.util.List;

/**
 * Tutorial pages: one text per page.
 */
public class HowMiraWorkPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> contentList;

    public HowMiraWorkPagerAdapter(Context context, List<String> contentList) {
        this.context = context;
        this.contentList = contentList;
    }

    @Override
    public int getCount() {
        return contentList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(context);
        // 20dp is converted to pixels for the current screen density. setTextSize below takes
        // scaled pixels, so the 16 follows the user's font size setting.
        int padding = DensityUtils.dp2px(context, 20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setText(contentList.get(position));
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
