/*
 * Lets a user request a password reset by email. onCreate binds the views and wires two buttons:
 * one closes the screen, the other runs resetPasswordAction. That method shows a progress dialog,
 * posts the typed email as a JSON body through UserApi.forget and handles the reply
 * asynchronously. Both response paths dismiss the dialog. On success a toast is shown and the
 * screen closes; otherwise the server's message or a generic error is shown.
 */
package gcg.testproject.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.ForgetPasswordRequestBean;
import gcg.testproject.HTTPServerRequest.bean.ForgetPasswordResponseBean;
import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.btn_reset)
    Button btnReset;
    @Bind(R.id.btn_remembered)
    Button btnRemembered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        btnRemembered.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remembered:
                finish();
                break;
            case R.id.btn_reset:
                resetPasswordAction();
                break;
        }
    }

    /**
     * The email is not checked locally, so an empty field is sent as is and the server's answer
     * decides. The bean is serialized by hand with Gson and sent as a UTF-8 JSON request body.
     */
    public void resetPasswordAction() {
        dialogShow();
        ForgetPasswordRequestBean bean = new ForgetPasswordRequestBean();
        bean.setEmail(etEmail.getText().toString());
        Gson gson = new Gson();
        String jsonBean = gson.toJson(bean);
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonBean);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UserApi service = retrofit.create(UserApi.class);

        Call<ForgetPasswordResponseBean> res = service.forget(requestBody);
        res.enqueue(new Callback<ForgetPasswordResponseBean>() {
            @Override
            public void onResponse(Call<ForgetPasswordResponseBean> call, Response<ForgetPasswordResponseBean> response) {
                // The dialog is dismissed first so it closes whatever the body holds. A null body
                // throws inside the try and is handed to onFailure, which shows the generic error.
                dialogDismiss();
                try {
                    ForgetPasswordResponseBean res = response.body();
                    // Code 0 means the reset mail was sent. The screen closes after the toast,
                    // which uses the application context so it can outlive the activity.
                    if(res.getCode() == 0) {
                        Toast.makeText(getApplicationContext(), "Please find your password in your email", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), res.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }catch ( Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ForgetPasswordResponseBean> call, Throwable t) {
                // Reached both for network errors and for bodies that fail to read in onResponse.
                dialogDismiss();
                Toast.makeText(getApplicationContext(), "发生未知错误，请联系我们", Toast.LENGTH_LONG).show();
            }
        });


    }
}
