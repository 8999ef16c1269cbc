package gcg.testproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.RegisterRequestBean;
import gcg.testproject.HTTPServerRequest.bean.UpdateResquestBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.activity.login.LoginActivity;
import gcg.testproject.common.MiraCache;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    public static final String PASSWORD = "abc12345";
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private TestSupport() {
    }

    public static UserApi api() {
        BackendServer.start();
        return new Retrofit.Builder().baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(UserApi.class);
    }

    /** A new 11-digit phone number, unique in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", NEXT_PHONE.incrementAndGet() % 100000000);
    }

    public static RequestBody json(Object bean) {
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
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        List<String> periods = new ArrayList<>();
        for (int i = 0; i < periodLength; i++) {
            periods.add(gcg.testproject.common.Constants.sdf.format(day.getTime()));
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return registerWithPeriodDays(phone, password, periods, periodLength, cycleLength);
    }

    /** Registers an account with those period days (yyyy-MM-dd) and lengths; returns its profile. */
    public static UserProfile registerWithPeriodDays(String phone, String password, List<String> periods, int periodLength, int cycleLength) throws Exception {
        UpdateResquestBean update = new UpdateResquestBean();
        update.setUserId(register(phone, password).getUserId());
        update.setPeriods(new Gson().toJson(periods));
        update.setMenstrualLength(periodLength);
        update.setMenstrualCycle(cycleLength);
        assertEquals(0, api().update(json(update)).execute().body().getCode());
        return api().login(phone, password).execute().body();
    }

    /** The profile the server holds for that account (password PASSWORD). */
    public static UserProfile.DataBean serverProfile(String phone) throws Exception {
        return api().login(phone, PASSWORD).execute().body().getData();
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

    /** Clicks the view of that id and returns the intent of the screen it started, or null. */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The colour of a view's plain colour background (calendar cells). */
    public static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Runs the action, then waits for a console line matching pattern and returns its first group. */
    public static String consoleLine(Runnable action, String pattern) {
        StringBuffer console = new StringBuffer();
        PrintStream original = System.out;
        System.setOut(new PrintStream(original, true) {
            @Override
            public void println(String line) {
                console.append(line).append('\n');
                super.println(line);
            }
        });
        try {
            action.run();
            Pattern wanted = Pattern.compile(pattern);
            idleUntil(() -> wanted.matcher(console).find());
            Matcher m = wanted.matcher(console);
            m.find();
            return m.group(1);
        } finally {
            System.setOut(original);
        }
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the steps while the backend answers every request with that HTTP status, or with 0 not at all (the network fails). */
    public static void serverDown(int status, Runnable steps) {
        BackendServer.down(status);
        try {
            steps.run();
        } finally {
            BackendServer.down(null);
        }
    }
}
