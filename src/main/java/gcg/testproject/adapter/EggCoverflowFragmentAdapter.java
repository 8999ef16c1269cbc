/*
 * Keeps one centre date as a yyyy-MM-dd string and gives each of the 21 positions a date offset
 * from it, so the pager never has to grow. Cards are created lazily in instantiateItem and tracked
 * by position in a sparse array. Moving the centre date reloads every live card in place instead
 * of recreating it.
 */
package gcg.testproject.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;
import gcg.testproject.fragment.OverlapFragment;

import java.util.Date;

/**
 * Day cards of the home page. Item 10 is the centre date; card i shows centre date + (i - 10)
 * days. HomeFragment snaps back to item 10 after each swipe and moves the centre date instead.
 */
public class EggCoverflowFragmentAdapter extends PagerAdapter {

    private static final int CENTER_ITEM = 10;
    /**
     * Ten positions on each side plus the centre, 21 in all.
     */
    private static final int ITEM_COUNT = CENTER_ITEM * 2 + 1;

    private Context context;
    private String currentItemTimeString;
    private SparseArray<OverlapFragment> cards = new SparseArray<>();

    public EggCoverflowFragmentAdapter(Context context) {
        this.context = context;
        currentItemTimeString = Constants.sdf.format(new Date());
    }

    public String getCurrentItemTimeString() {
        return currentItemTimeString;
    }

    /**
     * The card at currentItem becomes the centre date.
     */
    public void reloadByCurrentItem(int currentItem) {
        // For example, a swipe that settles on item 12 moves the centre date two days forward, and
        // item 9 moves it one day back.
        currentItemTimeString = MiraCache.nextDateString(currentItemTimeString, currentItem - CENTER_ITEM);
        reloadCards();
    }

    public void reloadByDateString(String dateString) {
        // Only the first ten characters are kept, so a full "yyyy-MM-dd HH:mm:ss" string becomes
        // its day. The argument must have at least ten characters.
        currentItemTimeString = dateString.substring(0, 10);
        reloadCards();
    }

    private void reloadCards() {
        for (int i = 0; i < cards.size(); i++) {
            reloadCard(cards.valueAt(i), cards.keyAt(i));
        }
    }

    private void reloadCard(OverlapFragment card, int position) {
        // The third argument is 21 at the centre, 20 at items 9 and 11, and falls to 11 at items 0
        // and 20.
        card.reloadByDate(MiraCache.nextDateString(currentItemTimeString, position - CENTER_ITEM),
                position == CENTER_ITEM, ITEM_COUNT - Math.abs(position - CENTER_ITEM));
    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OverlapFragment card = new OverlapFragment(context, null);
        reloadCard(card, position);
        cards.put(position, card);
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry keeps reloadCards from touching a card the pager no longer shows.
        cards.remove(position);
        container.removeView((View) object);
    }
}
