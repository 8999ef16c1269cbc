package gcg.testproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.RegisterRequestBean;
import gcg.testproject.HTTPServerRequest.bean.UpdateResquestBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.activity.login.LoginActivity;
import gcg.testproject.common.MiraCache;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the backend stand-in, accounts made through its API, waiting, logging in. */
public final class TestSupport {
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private TestSupport() {
    }

    public static UserApi api() {
        BackendServer.start();
        return new Retrofit.Builder().baseUrl("http://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(UserApi.class);
    }

    /** A new 11-digit phone number, unique in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", NEXT_PHONE.incrementAndGet() % 100000000);
    }

    private static RequestBody json(Object bean) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(bean));
    }

    /** Registers an account through the backend's API and returns its profile. */
    public static UserProfile register(String phone, String password) throws Exception {
        RegisterRequestBean body = new RegisterRequestBean();
        body.setEmail(phone);
        body.setPassword(password);
        assertEquals(0, api().register(json(body)).execute().body().getCode());
        return api().login(phone, password).execute().body();
    }

    /** Registers an account whose cycle is known: a period of periodLength days that began daysAgo days ago. */
    public static UserProfile registerWithCycle(String phone, String password, int daysAgo, int periodLength, int cycleLength) throws Exception {
        UserProfile profile = register(phone, password);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        StringBuilder periods = new StringBuilder("[");
        for (int i = 0; i < periodLength; i++) {
            periods.append(i == 0 ? "" : ",").append('"').append(gcg.testproject.common.Constants.sdf.format(day.getTime())).append('"');
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        UpdateResquestBean update = new UpdateResquestBean();
        update.setUserId(profile.getUserId());
        update.setPeriods(periods.append(']').toString());
        update.setMenstrualLength(periodLength);
        update.setMenstrualCycle(cycleLength);
        assertEquals(0, api().update(json(update)).execute().body().getCode());
        return api().login(phone, password).execute().body();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (10 s of real time at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Swipes a month pager (about you, calendar tab, period editor) to page 0 or 2 and waits until it is back on page 1. */
    public static void swipeMonths(android.support.v4.view.ViewPager pager, int page) {
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(page, true);
        idleUntil(() -> {
            pager.computeScroll();
            return pager.getCurrentItem() == 1;
        });
    }

    /** Logs in through LoginActivity's form and returns the intent of the screen it opens. */
    public static Intent logIn(String phone, String password) {
        MiraCache.clearAllCacheData();
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<android.widget.EditText>findViewById(R.id.et_email).setText(phone);
        login.<android.widget.EditText>findViewById(R.id.et_password).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return nextScreen(login);
    }

    /** Waits for the next screen the activity starts, passing over the system's permission requests. */
    public static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent intent;
            while (next[0] == null && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }
}
