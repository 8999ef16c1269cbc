/*
 * Checks two more tabs of MainActivity for an account whose 5-day period began 10 days ago in a
 * 28-day cycle. The chart tab builds a DrawView whose data lists start 40 days back and hold the
 * uploaded LH and E3G readings, together with period and fertile-window bands, and its info button
 * opens an intro screen. The blog tab loads a configured page in a WebView and shows its back
 * button only while the WebView has a page to go back to. The WebView is a Robolectric shadow, so
 * navigation is simulated by pushing history entries and calling the client's callbacks directly.
 */
package gcg.testproject.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.calendar.DrawView;
import gcg.testproject.activity.calendar.DrawViewYAxis;
import gcg.testproject.activity.charts.FertilityCurveIntroActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static gcg.testproject.fragment.MainScreenSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HormonCurveAndBlogTest {

    @Test
    public void chartShowsReadingsOverPeriodAndFertileBandsFromFortyDaysBackAndItsIntro() throws Exception {
        String phone = TestSupport.newPhone();
        MainActivity main = openMain(phone, 10);
        // A reading for yesterday, uploaded after the first login, so the account logs in again
        // for the chart to load it.
        upload(day(-1) + " 08:00:00", "30", "100");
        main.finish();
        main = logInToMain(phone);
        View chart = showTab(main, R.id.btn_tab_chart, HormonCurveFragment.class).getView();
        assertTrue(((ViewGroup) chart.findViewById(R.id.lnr_y_axis)).getChildAt(0) instanceof DrawViewYAxis);
        DrawView drawView = (DrawView) ((ViewGroup) chart.findViewById(R.id.lnr_chart)).getChildAt(0);
        assertEquals(day(-40), drawView.getStartDateString());
        // entry i is the day start + 1 + i, so yesterday is entry 38
        assertEquals(38, drawView.getRealDataList().indexOf(30.0));
        assertEquals(38, drawView.getRealDataE3GList().indexOf(100.0));
        // Bands are [first, last] date pairs: the current period from day -10 to day -6, the next
        // predicted one from day 18 to day 22, and the fertile window from day -1 to day 5.
        assertArrayEquals(new String[]{day(-10), day(-6)}, (String[]) drawView.getPeriodList().get(0));
        assertArrayEquals(new String[]{day(18), day(22)}, (String[]) drawView.getPeriodList().get(1));
        assertArrayEquals(new String[]{day(-1), day(5)}, (String[]) drawView.getEasyPregnantList().get(0));
        // The chart is 43 units wide, each a thirty-fifth of the screen width in whole pixels; the
        // division comes first, so a 1080 px screen gives 30 px units and a width of 1290.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels / 35 * 43, drawView.getLayoutParams().width);

        chart.findViewById(R.id.btn_info).performClick();
        FertilityCurveIntroActivity intro = TestSupport.open(shadowOf(main).getNextStartedActivity(), FertilityCurveIntroActivity.class);
        // The image button shows the large image; the first close hides it and the second close
        // finishes the intro.
        intro.findViewById(R.id.btn_image).performClick();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.img_big_image).getVisibility());
        intro.findViewById(R.id.btn_close).performClick();
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.img_big_image).getVisibility());
        intro.findViewById(R.id.btn_close).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void blogTabLoadsTheConfiguredPageAndItsBackButtonFollowsTheHistory() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        WebView web = showTab(main, R.id.btn_tab_blog, BlogFragment.class).getView().findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The tab loads the configured blog address on creation, and with no history the back
        // button stays hidden.
        assertEquals("https://server.example:8090/blog/", shadow.getLastLoadedUrl());
        View back = main.findViewById(R.id.ib_blog_back);
        assertEquals(View.INVISIBLE, back.getVisibility());

        // The shadow keeps no history on its own, so entries are pushed by hand: first the blog
        // root, then the page the client is asked to open.
        shadow.pushEntryToHistory("https://server.example:8090/blog/");
        // The client's override must load the URL in the same WebView, which the last-loaded URL
        // check confirms.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://server.example:8090/blog/2");
        shadow.pushEntryToHistory("https://server.example:8090/blog/2");
        // onPageFinished updates the back button, which shows once there is an earlier page.
        shadow.getWebViewClient().onPageFinished(web, "https://server.example:8090/blog/2");
        assertEquals("https://server.example:8090/blog/2", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // Back calls goBack once; the shadow does not fire onPageFinished itself, so it is called
        // for the root page, after which the button hides again.
        assertEquals(1, shadow.getGoBackInvocations());
        shadow.getWebViewClient().onPageFinished(web, "https://server.example:8090/blog/");
        assertEquals(View.INVISIBLE, back.getVisibility());
    }
}
