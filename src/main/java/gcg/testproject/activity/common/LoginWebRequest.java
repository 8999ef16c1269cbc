/*
 * After login, starts asynchronous Retrofit requests for the user in MiraCache.userProfile and
 * stores each successful body in a static MiraCache field. A CountDownTimer polls the cache once
 * per second for up to sixty seconds. Callbacks report trouble only by writing a message into
 * failFetchData. Once the max-complete, cycle-next and history beans are all present, the timer
 * dismisses the login dialog and opens the requested activity. On a failure or timeout it
 * dismisses the dialog and shows a toast. The caller must be a LoginActivity, since both the start
 * and the timer cast to it.
 */
package gcg.testproject.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.CycleNextResponseBean;
import gcg.testproject.HTTPServerRequest.bean.CyclePeriodInfoResponseBean;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.MaxCompleteResponseBean;
import gcg.testproject.activity.login.LoginActivity;
import gcg.testproject.activity.settings.FertilityTrackingActivity;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 登录返回后的网络请求
 */

public class LoginWebRequest {

    /**
     * Activity that started the fetch. It is cast to LoginActivity to drive the progress dialog,
     * and it is finished after navigation.
     */
    private Activity packageContext;
    /**
     * Activity class opened once the data is ready.
     */
    private Class<?> cls;
    /**
     * Null while no request has failed. A callback sets it to a short tag whose suffix marks the
     * failure kind: 1 for a non-zero code, 2 for an exception such as a null body, 3 for a
     * transport failure.
     */
    private String failFetchData;
    /**
     * Runs 60000 ms in total and ticks every 1000 ms, so the outcome is checked about sixty times
     * before the timeout path.
     */
    private TimeCount timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

        }
        /**
         * Reached at the timeout, or called directly from onTick after a failure. It reports an
         * error only while at least one of the three awaited beans is missing, so a completed
         * fetch stays silent.
         */
        @Override
        public void onFinish() {//计时完毕时触发
            if (MiraCache.maxCompleteResponseBean == null || MiraCache.cycleNextResponseBean == null || MiraCache.historyListResponseBean == null) {
                ((LoginActivity) packageContext).dialogDismiss();
                Toast.makeText(packageContext.getApplicationContext(),"Fetch server data failed, please try again later", Toast.LENGTH_LONG ).show();
            }
        }

        /**
         * cyclePeriodInfoResponseBean is not part of the readiness check, so navigation can happen
         * before that request answers.
         */
        @Override
        public void onTick(long millisUntilFinished) {

            // 如果前面三个网络请求都执行成功
            if (MiraCache.maxCompleteResponseBean != null && MiraCache.cycleNextResponseBean != null && MiraCache.historyListResponseBean != null) {
                ((LoginActivity) packageContext).dialogDismiss();
                MiraCache.setUserSelectedMenstrualDayListAfterLogin();
                //跳转到对应页面
                Intent intent = new Intent(packageContext, cls);
                // Only FertilityTrackingActivity receives the toActivity extra, set to 1.
                if(cls== FertilityTrackingActivity.class){
                    intent.putExtra("toActivity",1);
                }
                packageContext.startActivity(intent);
                packageContext.finish();

                // Stops further ticks so navigation runs once; otherwise the next tick would find
                // the beans still set and start the activity again.
                cancel();
            }
            // 如果有一个网络请求发生错误
            if (failFetchData != null) {
                LogUtils.e(failFetchData);
                // Cleared first so one failure is handled once.
                failFetchData = null;
                // Calls onFinish directly to reuse its dialog dismissal and toast, then cancels so
                // no later tick or timeout repeats them.
                onFinish();
                cancel();
            }
        }
    }

    /**
     * Requests are enqueued first and answer asynchronously; their results are examined only from
     * the first timer tick on. Nothing here clears the MiraCache beans, so values left from an
     * earlier fetch count as ready at the first tick.
     */
    public void startFetchData(Activity packageContext, Class<?> cls) {
        ((LoginActivity) packageContext).dialogShow("载入中...");
        // 三个登录获得的ID请求
        getMaxComplete();
        getHistoryList();

        /*
         * cycleNextResponseBean 这个网络请求需要做特殊处理
         * 如果menstrualLength等于0的话，不需要发送网络请求，手动赋值一个cycleNextResponseBean，cycleNextResponseBean.getData()为空
         */
        if (MiraCache.userProfile.getData().getMenstrualLength() != 0) {
            getCycleNext();
            getCyclePeriodInfo();
        } else {
            // Storing an empty bean lets the readiness check in onTick pass without a cycle-next
            // request.
            MiraCache.cycleNextResponseBean = new CycleNextResponseBean();
        }
        // Must be assigned before timeCount.start(), since each tick dereferences both fields.
        this.packageContext = packageContext;
        this.cls = cls;
        timeCount.start();
    }

    //获取生理期天数的最大值和最小值
    private void getMaxComplete() {
        // Each request builds its own Retrofit instance with the Gson converter, which maps the
        // JSON body onto the bean class.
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
                LogUtils.d("getMaxComplete finished");
                try {
                    // For a non-2xx response body() is null, so this line throws and the catch
                    // records failure kind 2.
                    if (response.body().getCode() == 0){
                        // 如果是测试用的工厂账号
                        if (SPUtils.getInstance("TestProject").getString("AppMode").equals("FactoryMode")) {
                            // In factory mode the server answer is discarded and a bean with empty
                            // data is cached instead, which still counts as present for the timer.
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
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final UserApi userApi = retrofit.create(UserApi.class);
        int userId = MiraCache.userProfile.getUserId();
        // QC accounts (see isQCAccount) start from a date that MiraCache.preDateString derives
        // from today's formatted date; other accounts use a fixed start.
        final String startDate;                         // 开始时间
        SimpleDateFormat sdf = Constants.sdf;
        if (isQCAccount(userId))
            startDate = MiraCache.preDateString(sdf.format(new Date()));
        else
            startDate = "2018-04-01";
        // Both dates use the shared Constants.sdf pattern, so the end date is today in that
        // format.
        final String endDate = sdf.format(new Date());  // 结束时间
        int size = 300;                                 // 最大显示条目数量
        Call<HistoryListResponseBean> reponseCall = userApi.historyList(userId, startDate, endDate, size);
        reponseCall.enqueue(new Callback<HistoryListResponseBean>() {
            @Override
            public void onResponse(Call<HistoryListResponseBean> call, Response<HistoryListResponseBean> response) {
                LogUtils.d("getHistoryList finished");
                try {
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

    /**
     * True in factory mode, read from MiraCache.spUtils when it exists, or for one of eight listed
     * user ids. The null check lets a missing preferences object fall through to the id list.
     */
    private boolean isQCAccount(int userId) {
        if(MiraCache.spUtils != null && MiraCache.spUtils.getString("AppMode").equals("FactoryMode")){
            return true;
        } else if (userId == 113 || userId == 169 ||
                userId == 170 || userId == 171 ||
                userId == 173 || userId == 196 ||
                userId == 213 || userId == 218) {
            return true;
        } else
            return false;
    }

    // 获取排卵日期
    private void getCycleNext() {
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

    // 下一個排卵日期
    public void getCyclePeriodInfo() {
        // Public, unlike the other requests. On code 0 it caches the body and then converts it
        // through MiraCache.cyclePeriodInfo2Period.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final UserApi userApi = retrofit.create(UserApi.class);
        int userId = MiraCache.userProfile.getUserId();
        retrofit2.Call<CyclePeriodInfoResponseBean> call = userApi.cyclePeriodInfo(userId);
        call.enqueue(new Callback<CyclePeriodInfoResponseBean>() {

            @Override
            public void onResponse(retrofit2.Call<CyclePeriodInfoResponseBean> call, retrofit2.Response<CyclePeriodInfoResponseBean> response) {
                try {
                    if (response.body().getCode() == 0) {


                        MiraCache.cyclePeriodInfoResponseBean = response.body();


                        // Runs only after a successful response. Any exception it throws is caught
                        // below and recorded in failFetchData like a request failure.
                        MiraCache.cyclePeriodInfo2Period();

                    } else
                        failFetchData = "getCycleNext fail 1";
                } catch (Exception e) {
                    e.printStackTrace();
                    failFetchData = "getCycleNext fail 2";
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CyclePeriodInfoResponseBean> call, Throwable t) {
                failFetchData = "getCycleNext fail 3";
            }
        });
    }
}
