/*
 * Checks that the analyzer batch can log in by user id and then fetch that user's history and
 * cycles from the test backend. The static flag OvulationAnalyze.fetchingData is the handshake:
 * each step sets it to true before starting, then idles until the asynchronous work clears it.
 * Results are read from MiraCache's shared static fields, so the fetch step relies on the profile
 * the login step leaves there.
 */
package gcg.testproject.common;

import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.common.LoginWebRequestForAnalyze;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static gcg.testproject.TestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

/** One pass of the batch (README runs the whole list): log in by user id, then fetch history and cycles. */
@RunWith(RobolectricTestRunner.class)
public class OvulationAnalyzeTest {

    @Test
    public void userWithCycleDataIsLoggedInByIdAndFetched() throws Exception {
        UserProfile user = TestSupport.registerWithCycle(TestSupport.newPhone(), PASSWORD, 40, 4, 28);
        // Set before the call so the wait below cannot pass at once; the login work clears it when
        // its pass ends.
        OvulationAnalyze.fetchingData = true;
        new OvulationAnalyze().login(user.getUserId());
        TestSupport.idleUntil(() -> !OvulationAnalyze.fetchingData);
        assertEquals(user.getUserId(), MiraCache.userProfile.getUserId());

        // Nulled so the assertions below can only pass on values written by this fetch, not on
        // ones left by the login.
        MiraCache.cycleNextResponseBean = null;
        MiraCache.historyListResponseBean = null;
        OvulationAnalyze.fetchingData = true;
        new LoginWebRequestForAnalyze().startFetchData();
        TestSupport.idleUntil(() -> !OvulationAnalyze.fetchingData);
        assertNotNull(MiraCache.cycleNextResponseBean.getParameter());
        assertNotNull(MiraCache.historyListResponseBean);
        // The account was registered with a 4-day period, so four selected days are expected, and
        // their JSON must match the periods string stored in the profile.
        assertEquals(4, MiraCache.userSelectedMenstrualDayList.size());
        assertEquals(MiraCache.userProfile.getData().getPeriods(), new com.google.gson.Gson().toJson(MiraCache.userSelectedMenstrualDayList));
    }

    @Test
    public void unknownUserIdEndsItsPassWithoutAProfile() {
        OvulationAnalyze.fetchingData = true;
        // Cleared first so the non-zero code asserted below comes from the profile that this
        // failed login stores.
        MiraCache.userProfile = null;
        new OvulationAnalyze().login(99);
        TestSupport.idleUntil(() -> !OvulationAnalyze.fetchingData);
        assertNotEquals(0, MiraCache.userProfile.getCode());
    }
}
