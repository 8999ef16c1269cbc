/*
 * Runs a batch analysis over a fixed list of user ids, one user at a time. For each user it clears
 * the shared MiraCache entries, starts an asynchronous login, and polls the shared fetchingData
 * flag until a callback clears it. Users whose login answers with code 0 and a nonzero menstrual
 * length then get a LoginWebRequestForAnalyze fetch, followed by a second wait. Any nonzero
 * per-user ovulation counters are recorded, and all records and the totals are printed at the end.
 */
package gcg.testproject.common;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.activity.common.LoginWebRequestForAnalyze;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OvulationAnalyze {

    /**
     * Per-user counters: main resets them to zero before each user and reads them after that
     * user's fetch ends. Nothing in this class increments them, so their values come from the code
     * that runs during the fetch.
     */
    public static int ovulation1Count;
    public static int ovulation2Count;
    public static int ovulation3Count;
    public static int ovulationOtherCount;

    /**
     * Running totals printed once at the end of main; unlike the per-user counters they are never
     * reset here.
     */
    public static int ovulation1Counts;
    public static int ovulation2Counts;
    public static int ovulation3Counts;
    public static int ovulationOtherCounts;
    /**
     * Handshake between main's polling loops and the asynchronous callbacks: main sets it true
     * before each request and sleeps in 2-second steps until another thread sets it false.
     * Volatile makes that write visible to the polling thread.
     */
    public static volatile boolean fetchingData=false;
    public static List outList;

    public static void main(String[] args) {
        OvulationAnalyze oa = new OvulationAnalyze();

        outList = new LinkedList();

        ArrayList li = new ArrayList(90);

        int[] userIds = new int[]{100012,100022,100026,100028,100038,100039,100041,100044,100046,100050,100055,100067,100103,100135,100141,100147,100160,100161,100162,100163,100164,100174,100176,100178,100181,100183,100184,100187,100189,100192,100194,100195,100201,100207,100210,100213,100216,100227,100228,100240,100243,100247,100248,100249,100254,100255,100258,100262,100263,100267,100273,100275,100279,100283,100296,100300,100317,100322,100358,100372,100373,100376,100379,100380,100383,100385,100388,100391,100394,100400,100409,100415,100416,100428,100433,100435,100442,100446,100452,100458,100463,100471,100502,100503,100508,100509,100510,100559};
        for (int i=0;i<userIds.length;i++) {
            ovulation1Count = 0;
            ovulation2Count = 0;
            ovulation3Count = 0;
            ovulationOtherCount=0;
            int userid = userIds[i];
            fetchingData = true;
            // Cleared because onFailure does not assign userProfile, so a profile left from the
            // previous user could otherwise pass the check below.
            MiraCache.userProfile = null;
            MiraCache.cycleNextResponseBean = null;
            MiraCache.historyListResponseBean = null;
            oa.login(userid);
            // wait until the login callback clears the flag
            while (fetchingData) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
            }
            // A null profile, a nonzero code or a menstrual length of 0 skips the data fetch, so
            // such users keep all counters at 0 and get no output line.
            if(MiraCache.userProfile!=null && MiraCache.userProfile.getCode()==0 && MiraCache.userProfile.getData().getMenstrualLength()!=0) {
                fetchingData = true;
                LoginWebRequestForAnalyze loginWebRequestForAnalyze = new LoginWebRequestForAnalyze();
                System.out.print(userid);
                loginWebRequestForAnalyze.startFetchData();
                // Ends only when another thread sets fetchingData back to false; nothing in this
                // class does so for this second request.
                while (fetchingData) {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {
                    }
                }
            }

            // Users with counts 0, 0, 0, 0 add no line to outList.
            if (ovulation1Count + ovulation2Count + ovulation3Count+ovulationOtherCount> 0) {
                outList.add("userid: " + userid + ", ovulation1Count: " + ovulation1Count + ", ovulation2Count: " + ovulation2Count + ", ovulation3Count: " + ovulation3Count+", ovulationOtherCount: "+ovulationOtherCount);
            }

            System.out.println();
        }
        for(int j=0;j<outList.size();j++){
            System.out.println(outList.get(j));
        }
        System.out.println("ovulation1Counts: " + ovulation1Counts + ", ovulation2Counts: " + ovulation2Counts + ", ovulation3Counts: " + ovulation3Counts+", ovulationOtherCounts: "+ovulationOtherCounts);
    }


    /**
     * Builds a fresh Retrofit client for each call and enqueues the login, so it returns at once
     * and the result arrives later through the callback.
     */
    public void login(final int userId){

        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://service.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi =retrofit.create(UserApi.class);
        retrofit2.Call<UserProfile> call=userApi.loginWithUserId(""+userId);

        call.enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {


                try {

                    // Stored before any check, so even an unsuccessful response replaces the
                    // cleared cache entry. A null body makes the next line throw, and the catch
                    // then clears the flag.
                    MiraCache.userProfile = response.body();

                    // Each branch, the catch and onFailure all clear fetchingData, so main's first
                    // wait loop ends however the call completes.
                    if(MiraCache.userProfile.getCode()==0 ) {
                       if(response.body().getData().getMenstrualLength()==0)
                        {
                            fetchingData = false;
                        }
                        else
                        {
                            fetchingData = false;
                        }

                    } else {
                        fetchingData = false;
                    }
                } catch (Exception e) {
                    fetchingData = false;
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                fetchingData = false;
            }
        });
    }

}
