// Stand-in for the coverflow library's PageItemClickListener (me.crosswall.lib.coverflow), which no registry serves.
package me.crosswall.lib.coverflow.core;

import android.view.View;

public interface PageItemClickListener {

    /** A tap on a page of the PagerContainer's ViewPager; position is the page's adapter position. */
    void onItemClick(View view, int position);
}
