/*
 * Walks the analyzer connect screens without a server or a device. Each click returns the intent
 * the screen starts, and the test checks where it leads and whether the screen finishes. Having an
 * analyzer moves on to the search, buying one keeps the choice screen open, and connecting later
 * returns to the main screen from either step.
 */
package gcg.testproject.activity.settings;

import android.content.Intent;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static gcg.testproject.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectAnalyzerTest {

    @Test
    public void haveAnAnalyzerLeadsToTheSearch() {
        ConnectAnalyzerActivity choice = Robolectric.buildActivity(ConnectAnalyzerActivity.class).setup().get();
        ConnectAnalyzerS2Activity s2 = TestSupport.open(click(choice, R.id.btn_have_analyzer), ConnectAnalyzerS2Activity.class);
        // The choice screen finishes when moving to the second step, so pressing back does not
        // return to it.
        assertTrue(choice.isFinishing());
        Intent next = click(s2, R.id.btn_find_analyzer);
        assertEquals(SearchingAnalyzerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s2.isFinishing());
    }

    @Test
    public void purchaseOpensTheShopAndLaterOpensTheMainScreen() {
        ConnectAnalyzerActivity choice = Robolectric.buildActivity(ConnectAnalyzerActivity.class).setup().get();
        assertEquals(PurchaseActivity.class.getName(), click(choice, R.id.btn_purchase).getComponent().getClassName());
        // The shop opens on top of the choice screen, which stays alive.
        assertFalse(choice.isFinishing());
        Intent later = click(choice, R.id.btn_connect_later);
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
        // The main-screen intent must carry FLAG_ACTIVITY_CLEAR_TOP, so the connect screens above
        // an existing main screen are cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, later.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(choice.isFinishing());

        ConnectAnalyzerS2Activity s2 = Robolectric.buildActivity(ConnectAnalyzerS2Activity.class).setup().get();
        assertEquals(MainActivity.class.getName(), click(s2, R.id.btn_connect_later).getComponent().getClassName());
        assertTrue(s2.isFinishing());
    }
}
