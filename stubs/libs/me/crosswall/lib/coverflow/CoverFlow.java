// Stand-in for the coverflow library's CoverFlow (me.crosswall.lib.coverflow), which no registry serves:
// gives a ViewPager a page margin and a page transformer that shrinks the side pages and keeps the
// centre page drawn on top of its neighbours.
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    private CoverFlow(final ViewPager viewPager, float pagerMargin, final float scale, final float spaceSize) {
        viewPager.setPageMargin((int) pagerMargin);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float distance = Math.min(1f, Math.abs(position));
                float pageScale = 1f - scale * distance;
                page.setScaleX(pageScale);
                page.setScaleY(pageScale);
                page.setTranslationX(-position * spaceSize);
                ViewCompat.setTranslationZ(page, -Math.abs(position));
            }
        });
    }

    public static class Builder {
        private ViewPager viewPager;
        private float pagerMargin;
        private float scale;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        /** Gap between pages in pixels. */
        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        /** How much a side page shrinks: 0.24f draws it at 76% of its size. */
        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        /** Pixels a page is moved towards the centre for each page of distance from it. */
        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(viewPager, pagerMargin, scale, spaceSize);
        }
    }
}
