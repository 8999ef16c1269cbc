/*
 * Lets a signed-in user change their password. The save button first runs a local check of the
 * three inputs, which returns early so failing input sends no request. It then sends the new and
 * old passwords with the cached user id to a Retrofit endpoint and reports the outcome by toast.
 * On success, the new password also replaces the value kept in spUtils under "USER_PSW".
 */
package gcg.testproject.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.ResetPasswordResponseBean;
import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title_main)
    TextView tvTitleMain;
    @Bind(R.id.nav_left_button)
    Button navLeftButton;
    @Bind(R.id.et_old_password)
    EditText etOldPassword;
    @Bind(R.id.et_new_password)
    EditText etNewPassword;
    @Bind(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @Bind(R.id.btn_save)
    Button btnSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        navLeftButton.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
            case R.id.btn_save:
                resetPasswordAction();
                break;
        }
    }

    /**
     * Builds a fresh Retrofit client with a Gson converter on each save. The request is enqueued,
     * so the callbacks below run later, after this method has returned.
     */
    private void resetPasswordAction() {
        if (!verifyPassword()) {
            return;
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://exampleapp.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UserApi userApi = retrofit.create(UserApi.class);

        // The argument order is new password, old password, user id. MiraCache.userProfile must
        // already hold a profile, or this line throws before any request is made.
        Call<ResetPasswordResponseBean> resetPasswordResponseBeanCall = userApi.resetPWD(etNewPassword.getText().toString(),etOldPassword.getText().toString(), MiraCache.userProfile.getUserId());

        resetPasswordResponseBeanCall.enqueue(new Callback<ResetPasswordResponseBean>() {
            @Override
            public void onResponse(Call<ResetPasswordResponseBean> call, Response<ResetPasswordResponseBean> response) {
                // A null body or any other error inside this block is caught and passed to
                // onFailure, so the user sees the failure toast instead of a crash.
                try {
                    ResetPasswordResponseBean responseBean = response.body();

                    // Code 0 means success; any other code shows the server's own message in a
                    // long toast.
                    if (responseBean.getCode() == 0) { // res ==0 if success, else res != 0
                        Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                        spUtils.put("USER_PSW", etNewPassword.getText().toString());
                    }else {
                        Toast.makeText(getApplicationContext(), responseBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResetPasswordResponseBean> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "密码修改失败", Toast.LENGTH_LONG).show();
            }
        });
    }


    private boolean verifyPassword() {
        String newPW = etNewPassword.getText().toString();
        String confirmPW = etConfirmPassword.getText().toString();
        String oriPW = etOldPassword.getText().toString();

        // The new password must be 8 to 16 ASCII letters or digits, and not all digits or all
        // letters. "abc12345" passes, while "12345678", "abcdefgh" and "abc_1234" fail.
        if (!newPW.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
            ToastUtils.showLong(this, getString(R.string.password_invalid));
            return false;
        } else if (!newPW.equals(confirmPW)) {
            ToastUtils.showLong(this, getString(R.string.password_nomatch));
            return false;
        } else if (oriPW == null || oriPW.equals("")) {
            ToastUtils.showLong(this, getString(R.string.enter_oripassword));
            return false;
        }
        return true;
    }
}
