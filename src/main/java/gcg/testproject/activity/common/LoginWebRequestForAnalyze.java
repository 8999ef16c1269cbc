/*
 * Fetches the history list into static MiraCache fields, plus the next-cycle data when the user's
 * menstrual length is non-zero, then polls the results on a java.util.Timer. Completion is
 * signalled only by clearing the static flag OvulationAnalyze.fetchingData, with no UI or
 * navigation. The poll stops once both beans are present, once any request records a failure in
 * failFetchData, or after 31 runs.
 */
package gcg.testproject.activity.common;

import com.blankj.utilcode.util.SPUtils;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.CycleNextResponseBean;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.MaxCompleteResponseBean;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;
import gcg.testproject.common.OvulationAnalyze;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 登录返回后的网络请求
 */

public class LoginWebRequestForAnalyze {

    /**
     * Created anew by each startFetchData call. onFinish also cancels it, so onFinish must not run
     * before startFetchData.
     */
    private Timer timer;
    /**
     * Counts timer runs and is reset to 0 once the limit is passed.
     */
    private int loopCount = 0;
    /**
     * Written by Retrofit callbacks and read on the Timer's own background thread. It is volatile
     * so the poll sees the latest value.
     */
    private volatile String failFetchData;


    public void startFetchData() {
        getHistoryList();


        /*
         * cycleNextResponseBean 这个网络请求需要做特殊处理
         * 如果menstrualLength等于0的话，不需要发送网络请求，手动赋值一个cycleNextResponseBean，cycleNextResponseBean.getData()为空
         */
        if (MiraCache.userProfile.getData().getMenstrualLength() != 0) {
            // With a menstrual length of 0 this request is skipped, and the empty bean stored
            // below lets the readiness check pass.
            getCycleNext();
        } else {
            MiraCache.cycleNextResponseBean = new CycleNextResponseBean();
        }

        // The first run comes after 1000 ms, then one every 2000 ms. The loopCount limit is
        // reached on the 31st run, about 61 seconds in.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loopCount++;
                // timer.cancel() does not end the current run, so the checks below still execute
                // on this pass. Cancelling again has no further effect.
                if (loopCount > 30) {
                    loopCount = 0;
                    OvulationAnalyze.fetchingData = false;
                    timer.cancel();
                }

                // 如果前面的网络请求都执行成功
                if (MiraCache.cycleNextResponseBean != null && MiraCache.historyListResponseBean != null) {
                    // On success the selected menstrual days are rebuilt from the cached beans
                    // before the flag is cleared.
                    MiraCache.setUserSelectedMenstrualDayListAfterLogin();
                    OvulationAnalyze.fetchingData = false;
                    timer.cancel();
                }
                // 如果有一个网络请求发生错误
                if (failFetchData != null) {
                    // The message is dropped without logging. Clearing it keeps a later poll on
                    // this instance from seeing a stale failure.
                    failFetchData = null;
                    OvulationAnalyze.fetchingData = false;
                    timer.cancel();
                }
            }
        }, 1000, 2000);
    }

    /**
     * Ends the poll early when either awaited bean is missing and does nothing if both are
     * present. It needs the timer set by startFetchData, otherwise timer.cancel() throws a
     * NullPointerException.
     */
    public void onFinish() {
        if (MiraCache.cycleNextResponseBean == null || MiraCache.historyListResponseBean == null) {
            OvulationAnalyze.fetchingData = false;
            timer.cancel();
        }
    }

    //获取生理期天数的最大值和最小值
    private void getMaxComplete() {
        // Caches the min/max period length answer. In factory mode a bean with empty data is
        // cached instead. Non-zero codes, exceptions and transport failures set failFetchData.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final UserApi userApi = retrofit.create(UserApi.class);
        int userId = MiraCache.userProfile.getUserId();
        retrofit2.Call<MaxCompleteResponseBean> call = userApi.maxComplete(userId);
        call.enqueue(new Callback<MaxCompleteResponseBean>() {
            @Override
            public void onResponse(retrofit2.Call<MaxCompleteResponseBean> call, retrofit2.Response<MaxCompleteResponseBean> response) {
                try {
                    if (response.body().getCode() == 0){
                        // 如果是测试用的工厂账号
                        if (SPUtils.getInstance("TestProject").getString("AppMode").equals("FactoryMode")) {
                            MiraCache.maxCompleteResponseBean = new MaxCompleteResponseBean();
                            MiraCache.maxCompleteResponseBean.setData("");
                        } else
                            MiraCache.maxCompleteResponseBean = response.body();
                    }else
                        failFetchData = "getMaxComplete fail 1";
                } catch (Exception e) {
                    e.printStackTrace();
                    failFetchData = "getMaxComplete fail 2";
                }
            }

            @Override
            public void onFailure(retrofit2.Call<MaxCompleteResponseBean> call, Throwable t) {
                failFetchData = "getMaxComplete fail 3";
            }
        });
    }

    // 获取历史记录
    private void getHistoryList() {
        // Only this request gets a client with 60-second connect, read and write timeouts; the
        // others use Retrofit's default client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        int userId = MiraCache.userProfile.getUserId();
        // Every account uses the same fixed start here, unlike the QC-dependent start in the login
        // flow.
        final String startDate = "2018-04-01";        // 开始时间
        SimpleDateFormat sdf = Constants.sdf;
        final String endDate = sdf.format(new Date());  // 结束时间
        int size = 300;                                 // 最大显示条目数量
        Call<HistoryListResponseBean> reponseCall = userApi.historyList(userId, startDate, endDate, size);
        reponseCall.enqueue(new Callback<HistoryListResponseBean>() {
            @Override
            public void onResponse(Call<HistoryListResponseBean> call, Response<HistoryListResponseBean> response) {
                try {
                    // A null body from a non-2xx response throws here and is recorded as failure
                    // kind 2.
                    if (response.body().getCode() == 0) {
                        MiraCache.historyListResponseBean = response.body();
                    } else
                        failFetchData = "getHistoryList fail 1";
                } catch (Exception e) {
                    failFetchData = "getHistoryList fail 2";
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<HistoryListResponseBean> call, Throwable t) {
                failFetchData = "getHistoryList fail 3";
            }
        });
    }

    // 获取排卵日期
    private void getCycleNext() {
        // Caches the next-cycle bean on code 0. Any other outcome sets failFetchData, which makes
        // the next timer run stop the poll.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final UserApi userApi = retrofit.create(UserApi.class);
        int userId = MiraCache.userProfile.getUserId();
        retrofit2.Call<CycleNextResponseBean> call = userApi.cycleNext(userId);
        call.enqueue(new Callback<CycleNextResponseBean>() {

            @Override
            public void onResponse(retrofit2.Call<CycleNextResponseBean> call, retrofit2.Response<CycleNextResponseBean> response) {
                try {
                    if (response.body().getCode() == 0){
                        MiraCache.cycleNextResponseBean = response.body();
                    }else
                        failFetchData = "getCycleNext fail 1";
                } catch (Exception e) {
                    e.printStackTrace();
                    failFetchData = "getCycleNext fail 2";
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CycleNextResponseBean> call, Throwable t) {
                failFetchData = "getCycleNext fail 3";
            }
        });
    }

}
