/*
 * Runs a phone-number verification screen for creating an account, binding a third-party account
 * or resetting a forgotten password, chosen by the "unionId" and "requestType" intent extras. The
 * user first asks for an SMS code through sendSms, which disables the send button and starts a
 * one-second countdown that later re-enables it. The create button then sends the phone number,
 * the code and the third-party extras through verifyVerifyCode. Depending on the server's code and
 * message, the activity moves on to SetPasswordActivity or LoginActivity. The countdown Timer is
 * shared state, cancelled when the screen moves on after a successful check and again in
 * onDestroy.
 */
package gcg.testproject.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.common.CommonWebpageActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.utils.SystemDialogUtils;
import gcg.testproject.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CreateAccountActivity extends  BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_create)
    Button btnCreate;
    @Bind(R.id.btn_have_account)
    Button btnHaveAccount;
    @Bind(R.id.tv_term_of_use)
    TextView tvTermOfUse;
    @Bind(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;
    @Bind(R.id.btn_send_sms)
    Button btnSendSms;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    /**
     * Read once in onCreate. A value of "forgotPassword" (case ignored) changes the title and lets
     * a "user already exists" answer in verifyVerifyCode lead to a password change.
     */
    String  requestType;

    /**
     * Countdown for re-enabling the SMS button. startTimer sets it, it is nulled when the
     * countdown runs out, and the paths that leave this screen cancel it.
     */
    private Timer timer;

    /**
     * Seconds left before the SMS button is released. Each tick lowers it, and a tick at zero
     * re-enables the button and restores 30.
     */
    int timerCount = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        ButterKnife.bind(this);
        // A non-null unionId marks a third-party bind and wins over requestType when both are
        // present. With neither, the layout's own title stays.
        String unionId = getIntent().getStringExtra("unionId");
        requestType = getIntent().getStringExtra("requestType");
        if(unionId != null) {
            tvTitle.setText("绑定账号");
        }else if(requestType != null && requestType.equalsIgnoreCase("forgotPassword")) {
            tvTitle.setText("忘记密码");
        }

        setBtnListener();

    }

    private void setBtnListener() {
        btnCreate.setOnClickListener(this);
        btnHaveAccount.setOnClickListener(this);
        tvTermOfUse.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        btnSendSms.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                createAccountAction();

                break;
            case R.id.btn_have_account:
                finish();
                break;
            case R.id.tv_term_of_use:

                // The terms and privacy entries both open CommonWebpageActivity with the address
                // in its "url" extra, and this screen stays underneath.
                openSite("http://service.example:8999/#/termsService");
                break;
            case R.id.tv_privacy_policy:

                openSite("http://service.example:8999/#/privacyPolicy");
                break;
            case R.id.btn_send_sms:
                sendSms();
                break;
            default:
                break;
        }
    }


    public void sendSms() {
        String phoneNumber = etEmail.getText().toString();
        // The field must hold exactly 11 characters. Anything else only shows a toast, and no
        // request or countdown starts.
        if(phoneNumber != null && phoneNumber.length() == 11) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://service.example:8090/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            UserApi service = retrofit.create(UserApi.class);
            // The countdown starts and the button is disabled before the request is sent, so a
            // second tap cannot ask for another code while this one is pending.
            startTimer();
            btnSendSms.setEnabled(false);
            Call<SimpleResponseBean> res = service.sendVerifyCode(phoneNumber);
            res.enqueue(new Callback<SimpleResponseBean>() {
                @Override
                public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                    try {
                        SimpleResponseBean res = response.body();
                        // A non-zero code means the server refused; its message is shown and the
                        // countdown keeps running. A missing body throws here and the catch hands
                        // it to onFailure.
                        if(res.getCode() != 0) {
                            Toast.makeText(getApplicationContext(), res.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }catch ( Exception e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                    ToastUtils.showLong(CreateAccountActivity.this, "发生未知错误，请联系我们");
                    timerCount = 0; //未发出验证码，下一次计时即放开按钮
                }
            });
        }else {
            ToastUtils.showLong(CreateAccountActivity.this, "手机号码不正确");
        }
    }
    public void createAccountAction() {
        verifyVerifyCode();
    }


    public void verifyVerifyCode() {
        String phoneNumber = etEmail.getText().toString();
        String verifyCode = etPassword.getText().toString();
        // Both inputs are checked by length only: 11 characters for the phone and 4 for the code.
        // For example, a 6-digit code is rejected locally with a toast and no request is sent.
        if(phoneNumber == null || verifyCode == null || phoneNumber.length() != 11 || verifyCode.length() != 4) {
            ToastUtils.showLong(CreateAccountActivity.this, "手机号码或验证码有误");
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UserApi service = retrofit.create(UserApi.class);
        // Both extras are null for a plain sign-up or password reset. They are forwarded to the
        // server and later to SetPasswordActivity.
        final String unionId = getIntent().getStringExtra("unionId");
        final String thirdType = getIntent().getStringExtra("thirdType");
        Call<SimpleResponseBean> res = service.verifyVerifyCode(phoneNumber, verifyCode, unionId, thirdType);
        res.enqueue(new Callback<SimpleResponseBean>() {
            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                try {
                    SimpleResponseBean res = response.body();
                    // Code 0 means the code was accepted. Without a unionId this is a sign-up and
                    // goes straight to setting a password. With a unionId the exact message
                    // decides between creating a new account (user absent) and a finished bind;
                    // any other message does nothing.
                    if(res.getCode() == 0) {
                        if(timer != null) {
                            timer.cancel();
                        }
                        if(unionId == null) {
                            openSetPasswordActivity(unionId,thirdType,null);

                        }else {
                            //绑定
                            if(res.getMsg().equalsIgnoreCase("验证通过，且用户不存在")) {
                                openSetPasswordActivity(unionId,thirdType,null);

                            }else if(res.getMsg().equalsIgnoreCase("验证通过，绑定成功")) {
                                bindSuccessAction();
                            }

                        }

                    }else {
                        // A rejected check still goes ahead when the server says the user already
                        // exists and this screen was opened for a forgotten password. The user
                        // then moves on to change the password, with no third-party extras.
                        if(res.getMsg().equalsIgnoreCase("用户已存在,请登录") && requestType != null && requestType.equalsIgnoreCase("forgotPassword")) {
                            if(timer != null) {
                                timer.cancel();
                            }
                            openSetPasswordActivity(null,null,"changePassword");
                        }else {

                            Toast.makeText(getApplicationContext(), res.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                }catch ( Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {

                // Also reached from onResponse when reading the body throws, so one toast covers
                // both network errors and unreadable replies. Unlike in sendSms, the countdown is
                // left running.
                ToastUtils.showLong(CreateAccountActivity.this, "发生未知错误，请联系我们");
            }
        });


    }

    /**
     * Shows a single-button dialog. Confirming opens LoginActivity and closes this screen; the
     * cancel callback does nothing.
     */
    private void bindSuccessAction() {
        SystemDialogUtils systemDialogUtils = new SystemDialogUtils();
        systemDialogUtils.showMissingPermissionDialog(this, "绑定成功", "恭喜，您已绑定成功，现在可直接登录了", "确定", null, new SystemDialogUtils.AfterClick() {
            @Override
            public void confirm() {
                Intent intent = new Intent(CreateAccountActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancle() {

            }
        });
    }

    /**
     * Hands the phone number typed here and the three values to SetPasswordActivity under fixed
     * extra keys, then finishes so Back does not return to the verification step. The timer is
     * cancelled first so no later tick touches this screen's button.
     */
    private void openSetPasswordActivity(String unionId, String thirdType, String requestType) {
        if(timer != null) {
            timer.cancel();
        }
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("phoneNumber", etEmail.getText().toString());
        intent.putExtra("unionId", unionId);
        intent.putExtra("thirdType", thirdType);
        intent.putExtra("requestType", requestType);
        startActivity(intent);
        finish();
    }
    /**
     * Shows a single-button dialog whose confirm closes this screen.
     */
    private void registerSuccessTip() {
        SystemDialogUtils systemDialogUtils = new SystemDialogUtils();

        systemDialogUtils.showMissingPermissionDialog(this, "注册成功", "您已注册成功，请登录", getString(R.string.ok), null, new SystemDialogUtils.AfterClick() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancle() {

            }
        });
    }
    /**
     * Opens MainActivity and finishes this screen so it is not left on the back stack.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    private void openSite(String urlString) {
        Intent intent = new Intent(this, CommonWebpageActivity.class);
        intent.putExtra("url", urlString);
        startActivity(intent);
    }


    private void openCreate() {
    }

    /**
     * Fires first after one second, then every second on the timer's own thread. Each tick hops to
     * the UI thread because the button may only be changed there. Starting from 30, ticks show 29
     * down to 0. The 31st tick cancels the timer, re-enables the button, restores its label and
     * resets the count to 30, so the button stays disabled for about 31 seconds.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(timerCount > 0) {
                            timerCount--;
                            btnSendSms.setText("重新获取（" + timerCount + "）");

                        }else {
                            timer.cancel();
                            timer= null;
                            btnSendSms.setEnabled(true);
                            btnSendSms.setText("获取验证码");
                            timerCount = 30;
                        }
                    }
                });

            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it no longer posts updates to a button whose activity is
        // gone.
        if(timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
