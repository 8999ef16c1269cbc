/*
 * Collects and confirms a new password, checks its format, and posts it as JSON to the register
 * endpoint together with identity values handed over in the Intent extras. A successful reply
 * shows a dialog whose confirm button returns to LoginActivity. Other replies show the server
 * message, and failures show a generic error.
 */
package gcg.testproject.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.RegisterRequestBean;
import gcg.testproject.HTTPServerRequest.bean.RegisterResponseBean;
import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.common.CommonWebpageActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.utils.SystemDialogUtils;
import gcg.testproject.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.btn_create)
    Button btnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        setBtnListener();
    }

    private void setBtnListener() {
        btnCreate.setOnClickListener(this);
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
        }
    }

    /**
     * Validation stops at the first failing check with a toast, and no request is made until both
     * checks pass.
     */
    public void createAccountAction() {
        String pwdString = etPassword.getText().toString();
        String confirmPwdString = etConfirmPassword.getText().toString();
        // Accepts 8 to 16 ASCII letters and digits that are neither all digits nor all letters. So
        // "abcd1234" passes, while "12345678", "abcdefgh" and anything with a symbol or space
        // fail.
        if (!pwdString.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
            ToastUtils.showLong(this, getString(R.string.password_invalid));
            return;
        }
        if (!pwdString.equals(confirmPwdString)) {
            ToastUtils.showLong(this, getString(R.string.password_nomatch));
            return;
        }
        // The loading dialog opened here is dismissed in both callbacks.
        dialogShow("Loading...");
        RegisterRequestBean body = new RegisterRequestBean();

        Intent intent = getIntent();

        // The account identifier comes from the phoneNumber extra and is stored as email. Extras
        // the starting screen did not set are null, and by default Gson leaves null fields out of
        // the JSON.
        String email = intent.getStringExtra("phoneNumber");
        String unionId = intent.getStringExtra("unionId");
        String thirdType = intent.getStringExtra("thirdType");
        String requestType = intent.getStringExtra("requestType");

        body.setEmail(email);
        body.setPassword(etPassword.getText().toString());
        body.setUnionId(unionId);
        body.setThirdType(thirdType);
        body.setRequestType(requestType);
        Gson gson = new Gson();
        String json = gson.toJson(body);

        // The body is sent as prebuilt JSON text rather than through the converter, so its field
        // names are exactly what Gson produces for RegisterRequestBean.
        RequestBody js = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        Call<RegisterResponseBean> call = userApi.register(js);
        call.enqueue(new retrofit2.Callback<RegisterResponseBean>() {
            @Override
            public void onResponse(Call<RegisterResponseBean> call, Response<RegisterResponseBean> response) {
                dialogDismiss();
                // A null body, which Retrofit gives for an unsuccessful HTTP status, throws here
                // and is routed to onFailure. The user then sees the same generic message as for a
                // network error.
                try {
                    RegisterResponseBean registerInfo = response.body();
                    if (registerInfo.getCode() == 0) {
                        registerSuccessTip();
                    } else {
                        Toast.makeText(getApplicationContext(), registerInfo.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }

            }

            @Override
            public void onFailure(Call<RegisterResponseBean> call, Throwable t) {
                dialogDismiss();
                ToastUtils.showLong(SetPasswordActivity.this, "发生未知错误，请联系我们");
            }
        });

    }

    /**
     * Only the confirm button acts: it opens LoginActivity and finishes this screen, while cancel
     * does nothing.
     */
    private void registerSuccessTip() {
        SystemDialogUtils dialogUtils = new SystemDialogUtils();
        dialogUtils.showMissingPermissionDialog(this, "操作成功", "密码设置成功，请登录", getString(R.string.ok), null, new SystemDialogUtils.AfterClick() {
            @Override
            public void confirm() {
                Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                SetPasswordActivity.this.startActivity(intent);
                SetPasswordActivity.this.finish();
            }

            @Override
            public void cancle() {
            }
        });
    }

    private void openForgot() {

    }

    private void openCreate() {

    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the given URL in CommonWebpageActivity through the url extra.
     */
    private void openSite(String url) {
        Intent intent = new Intent(this, CommonWebpageActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
