/*
 * Runs the login screen, which offers email and password login, third-party login through Umeng
 * for WeChat, Weibo and QQ, and a fingerprint shortcut that reuses a stored password. Each login
 * path disables the login button, enqueues a UserApi call and sends the reply to
 * dealLoginResponse. That handler caches the profile in MiraCache, saves the email and, in one
 * branch, the password to spUtils, then hands off to LoginWebRequest to fetch data and open the
 * next screen. Fingerprint listening starts in onCreate only when an earlier login saved a
 * password, and its success callback feeds that password into the normal login path.
 */
package gcg.testproject.activity.login;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.common.LoginWebRequest;
import gcg.testproject.activity.settings.FertilityTrackingActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.ToastUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "finger_log";
    /**
     * Request code that onActivityResult uses to recognise the device-credential screen; any other
     * code is passed on to the superclass and to Umeng.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 0;

    KeyguardManager mKeyManager;
    FingerprintManager manager;
    /**
     * One signal serves the whole activity lifetime. onDestroy cancels it, which stops fingerprint
     * listening once the screen is gone.
     */
    CancellationSignal mCancellationSignal = new CancellationSignal();
    /**
     * Receives the outcome of the authentication started in startListening. A match fills the
     * password field from spUtils and runs the same loginAction as the login button, so the email
     * must already be in etEmail, which onCreate restores.
     */
    FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Cancelling the signal also ends in an error callback, so errors arriving after
            // onDestroy's cancel are dropped instead of being shown as a failed read.
            if (mCancellationSignal.isCanceled()) {
                return;
            }
            Toast.makeText(LoginActivity.this, "指纹识别失败, 请输入密码登录!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            Toast.makeText(LoginActivity.this, helpString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            Toast.makeText(LoginActivity.this, "指纹识别成功", Toast.LENGTH_SHORT).show();
            etPassword.setText(spUtils.getString("USER_PSW"));
            loginAction();
        }

        @Override
        public void onAuthenticationFailed() {
            // Reports a single non-matching finger; the sensor keeps listening, whereas
            // onAuthenticationError ends the attempt.
            Toast.makeText(LoginActivity.this, "指纹识别失败, 请重试!", Toast.LENGTH_SHORT).show();
        }
    };

    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_forgot)
    Button btnForgot;
    @Bind(R.id.btn_create)
    Button btnCreate;
    @Bind(R.id.btn_weixin)
    Button btnWeixin;
    @Bind(R.id.btn_sina)
    Button btnSina;
    @Bind(R.id.btn_qq)
    Button btnQq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Pre-fills the email that dealLoginResponse saved on the last successful login.
        etEmail.setText(spUtils.getString("USER_EMAIL"));

        // Fingerprint login is offered only on API 23 and up, and only when a password was saved,
        // since a match has nothing else to send. Both system services are fetched here before
        // isFinger, which reads them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (spUtils.getString("USER_PSW").length() > 0) {
                manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                mKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                if (isFinger()) {
                    startListening(null);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, asks for this set of permissions on every creation under request
            // code 123; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS}, 123);
        }
        // All six buttons share this activity as their listener, and onClick routes them by view
        // ID.
        btnLogin.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
        btnWeixin.setOnClickListener(this);
        btnSina.setOnClickListener(this);
        btnQq.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                loginAction();
                break;
            case R.id.btn_create:
                openCreate();
                break;
            case R.id.btn_forgot:
                openForgot();
                break;
            case R.id.btn_weixin:
                weixinLogin();
                break;
            case R.id.btn_sina:
                sinaLogin();
                break;
            case R.id.btn_qq:
                qqLogin();
                break;
        }
    }

    /**
     * Each social button asks Umeng for that platform's user info. The result arrives in
     * umAuthListener, which maps it to an ID and a thirdType for loginThird.
     */
    private void weixinLogin() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);

    }

    private void sinaLogin() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);

    }

    private void qqLogin() {
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);

    }

    /**
     * Forgot-password reuses the account-creation screen and is told apart only by the requestType
     * extra; openCreate starts the same screen with no extra.
     */
    private void openForgot() {
        Intent intent = new Intent(this, CreateAccountActivity.class);
        intent.putExtra("requestType", "forgotPassword");
        startActivity(intent);
    }

    /**
     * Disables the button until a reply or a failure arrives, so repeated taps do not send
     * parallel requests. Both fields are trimmed before sending, but the password that
     * dealLoginResponse may later save is the untrimmed field text.
     */
    private void loginAction() {
        btnLogin.setEnabled(false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Call<UserProfile> call = userApi.login(etEmail.getText().toString().trim(), etPassword.getText().toString().trim());
        call.enqueue(new retrofit2.Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                // Passes phoneLogin with a null unionId and thirdType, so the account-binding
                // branch in dealLoginResponse is never taken from here.
                dealLoginResponse(response, "phoneLogin", null, null);
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                ToastUtils.showLong(getApplicationContext(), "失败");
                btnLogin.setEnabled(true);
            }
        });
    }

    /**
     * Shared reply handler for password and third-party login. A code of 0 means success, and the
     * profile then decides the next screen; any other code shows the server message. An exception
     * inside, such as a null body when the HTTP status is not successful, is caught, reported with
     * a generic toast, and re-enables the button.
     */
    private void dealLoginResponse(Response<UserProfile> response, String loginType, String unionId, String thirdType) {
        try {
            // The whole body is cached in MiraCache before the code is checked, so a failed login
            // also replaces the cached profile.
            MiraCache.userProfile = response.body();
            if (MiraCache.userProfile.getCode() == 0) {
                UserProfile.DataBean userProfile = response.body().getData();
                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                spUtils.put("USER_EMAIL", userProfile.getEmail());
                btnLogin.setEnabled(true);
                // Profiles without cycle data go to FertilityTrackingActivity first: a menstrual
                // length of 0, no periods, or a periods string of at most 3 characters, so "abc"
                // counts as missing while "abcd" does not. Only the other branch stores the
                // password, so fingerprint login becomes available only after a login with
                // complete data.
                if (userProfile.getMenstrualLength() == 0 || userProfile.getPeriods() == null || userProfile.getPeriods().length() <= 3) {
                    new LoginWebRequest().startFetchData(this, FertilityTrackingActivity.class);
                } else {
                    if (etPassword.getText() != null) {
                        spUtils.put("USER_PSW", etPassword.getText().toString());
                    }
                    new LoginWebRequest().startFetchData(this, MainActivity.class);
                }
            } else if (loginType.equalsIgnoreCase("thirdLogin") && MiraCache.userProfile.getMsg().equalsIgnoreCase("用户不存在")) {
                openBindPhoneActivity(unionId, thirdType);
            } else {
                Toast.makeText(getApplicationContext(), MiraCache.userProfile.getMsg(), Toast.LENGTH_LONG).show();
                btnLogin.setEnabled(true);
            }
        } catch (Exception e) {
            ToastUtils.showLong(getApplicationContext(), "出现异常");
            e.printStackTrace();
            btnLogin.setEnabled(true);
        }
    }

    /**
     * Passes the third-party identity on to CreateAccountActivity and finishes this screen, so
     * back does not return here.
     */
    private void openBindPhoneActivity(String unionid, String thirdType) {/*绑定手机号*/
        Intent intent = new Intent(LoginActivity.this, CreateAccountActivity.class);
        intent.putExtra("unionId", unionid);
        intent.putExtra("thirdType", thirdType);
        startActivity(intent);
        finish();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void openCreate() {
        Intent intent = new Intent(this, CreateAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Fingerprint login needs all four conditions: a manager fetched in onCreate, sensor hardware,
     * a secure lock screen, and at least one enrolled finger. mKeyManager is read only after
     * manager is known to be non-null, and onCreate always sets both together.
     */
    public boolean isFinger() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (manager == null) {
                return false;
            }

            if (!manager.isHardwareDetected()) {
                return false;
            }

            if (!mKeyManager.isKeyguardSecure()) {
                return false;
            }

            if (!manager.hasEnrolledFingerprints()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * A null CryptoObject, as onCreate passes, checks the finger without binding a key. The method
     * returns quietly below API 23 or without USE_FINGERPRINT. Flags 0 and a null handler deliver
     * callbacks on the main thread.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else {
            return;
        }

        Toast.makeText(this, "您可以用指纹登录", Toast.LENGTH_SHORT).show();
        manager.authenticate(cryptoObject, mCancellationSignal, 0, authenticationCallback, null);
    }

    /**
     * Opens the system PIN, pattern or password screen. createConfirmDeviceCredentialIntent
     * returns null when no secure lock is set, and then nothing starts; otherwise the result
     * returns under REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS.
     */
    private void showAuthenticationScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = mKeyManager.createConfirmDeviceCredentialIntent("finger", "测试指纹识别");
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "识别成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Umeng needs every other activity result to finish its authorization and reach
            // umAuthListener.
            super.onActivityResult(requestCode, resultCode, data);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        mCancellationSignal.cancel();
        super.onDestroy();
    }

    private void Log(String TAG, String log) {
        android.util.Log.d(TAG, log);
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            System.out.println("Authorize xxx");

        }

        // Turns a finished Umeng authorization into loginThird. WeChat sends its unionid value
        // with type weixin, Weibo its uid with weibo, and QQ its uid with qq_android; any other
        // platform is ignored.
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (share_media == SHARE_MEDIA.WEIXIN) {
                loginThird(map.get("unionid"), "weixin");
            } else if (share_media == SHARE_MEDIA.SINA) {
                loginThird(map.get("uid"), "weibo");
            } else if (share_media == SHARE_MEDIA.QQ) {
                loginThird(map.get("uid"), "qq_android");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
            System.out.println("Authorize xxx");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            System.out.println("Authorize xxx");
        }
    };

    /**
     * Follows the same flow as loginAction, but sends the platform ID and type with a null third
     * argument. It marks the reply as thirdLogin so that an unknown user leads to binding with
     * these values.
     */
    private void loginThird(String unionid, String thirdType) {
        btnLogin.setEnabled(false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Call<UserProfile> call = userApi.loginThird(unionid, thirdType, null);
        call.enqueue(new retrofit2.Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                dealLoginResponse(response, "thirdLogin", unionid, thirdType);
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                ToastUtils.showLong(getApplicationContext(), "fail");
                btnLogin.setEnabled(true);
            }
        });
    }
}
