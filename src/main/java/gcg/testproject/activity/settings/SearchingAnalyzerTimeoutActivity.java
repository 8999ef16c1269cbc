/*
 * Timeout screen shown when the analyzer search gives up, offering three choices: search again,
 * return to the main screen, or get help. Help uploads the collected log file and then, whatever
 * the upload result, opens a customer-service chat. When the chat client has no earlier login, the
 * user is registered and logged in first. The cached profile's user id serves as the chat account
 * name and as part of the upload description.
 */
package gcg.testproject.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.UploadImageResponseBean;
import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.logToFile.LogToFileUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchingAnalyzerTimeoutActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_find_analyzer)
    Button btnFindAnalyzer;
    @Bind(R.id.btn_need_help)
    Button btnNeedHelp;
    @Bind(R.id.btn_connect_later)
    Button btnConnectLater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_analyzer_timeout);
        ButterKnife.bind(this);

        // All three buttons share this activity as listener and are told apart by view id in
        // onClick.
        btnConnectLater.setOnClickListener(this);
        btnFindAnalyzer.setOnClickListener(this);
        btnNeedHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_later:
                connectLater();
                break;
            case R.id.btn_find_analyzer:
                findAnalyzer();
                break;
            case R.id.btn_need_help:
                uploadLog();
                break;
        }
    }

    private void connectLater() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void findAnalyzer() {
        // A new search screen restarts the whole scan sequence, including its timer and log reset.
        // This screen finishes so it is not left underneath.
        startActivity(new Intent(this, SearchingAnalyzerActivity.class));
        finish();
    }

    private void openHuanXin() {
        // A stored earlier login opens the chat at once; otherwise the account is registered and
        // then logged in.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            openHuanxinChatActivity();
        } else {
            // 如果没登陆，先注册，然后进行登陆
            ChatClient.getInstance().register("" + MiraCache.userProfile.getUserId(), "CHAT_PASSWORD_PLACEHOLDER", new Callback() {
                @Override
                public void onSuccess() {
                    loginHuanxinAndOpenChat();
                }

                @Override
                public void onError(int code, String error) {
                    // Error 203 continues to login just as success does. Any other error code ends
                    // the flow with no message.
                    switch (code) {
                        case 203:
                            loginHuanxinAndOpenChat();
                            break;
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }


    private void uploadLog() {
        // The progress dialog stays up until one of the callbacks below dismisses it.
        dialogShow("上传日志...");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        File file = LogToFileUtils.getLogFile();
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The whole log file is sent as a multipart part named file under its own name. The
        // description joins user id and email, e.g. id 42 gives "42_" followed by the email.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Call<UploadImageResponseBean> call = userApi.uploadFileWithDesc(body, MiraCache.userProfile.getUserId() + "_" + MiraCache.userProfile.getData().getEmail());
        call.enqueue(new retrofit2.Callback<UploadImageResponseBean>() {
            @Override
            public void onResponse(Call<UploadImageResponseBean> call, Response<UploadImageResponseBean> response) {
                try {
                    UploadImageResponseBean rp = response.body();
                    // Only a code-0 reply resets the log, so a failed upload keeps its contents
                    // for another attempt. A null body is caught and treated as not uploaded.
                    if(rp.getCode() == 0)
                    {
                        rp.getUrl();
                        LogToFileUtils.resetLogFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed and the chat opened whether or not the upload succeeded.
                dialogDismiss();

                openHuanXin();
            }

            @Override
            public void onFailure(Call<UploadImageResponseBean> call, Throwable t) {
                // A failed upload still leads to the chat, so help stays reachable without the
                // log.
                dialogDismiss();
                openHuanXin();
            }
        });
    }



    private void openHuanxinChatActivity() {
        startActivity(new IntentBuilder(this)
                .setServiceIMNumber("IM_SERVICE_NUMBER_PLACEHOLDER")
                .setTitleName("Mira觅蔻")
                .build());
    }

    private void loginHuanxinAndOpenChat() {
        // Login errors are ignored, so a failed login leaves the user on this screen with no chat
        // opened.
        ChatClient.getInstance().login("" + MiraCache.userProfile.getUserId(), "CHAT_PASSWORD_PLACEHOLDER", new Callback() {
            @Override
            public void onSuccess() {
                openHuanxinChatActivity();
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
