/*
 * Shows and edits the signed-in user's account: nickname, email, birth year, fertility goal and
 * avatar, all seeded from the shared MiraCache profile when the screen is created. Clicks are
 * routed through onClick to a birth-year picker, the password, cycle and goal screens, a photo
 * picker, and the save action. A chosen photo is scaled, uploaded straight away, and the URL the
 * server returns is kept in avatarPath. Pressing save posts all fields as JSON and writes them
 * back into the cache only on a success code. The birthday and avatarPath fields carry state
 * between the picker and upload callbacks and the save request.
 */
package gcg.testproject.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UpdateAccountRequestBean;
import gcg.testproject.HTTPServerRequest.bean.UploadImageResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.R;
import gcg.testproject.activity.selectphoto.SelectPhotoDialog;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.ImageUtils;
import gcg.testproject.utils.LogUtils;
import gcg.testproject.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ManageAccountActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.nav_left_button)
    Button navLeftButton;
    @Bind(R.id.tv_title_main)
    TextView tvTitleMain;
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.tv_email)
    TextView tvEmail;


    @Bind(R.id.tv_email_content)
    TextView tvEmailContent;

    @Bind(R.id.tv_password)
    TextView tvPassword;
    @Bind(R.id.tv_password_content)
    TextView tvPasswordContent;
    @Bind(R.id.lnr_password)
    LinearLayout lnrPassword;

    @Bind(R.id.tv_birth_year)
    TextView tvBirthYear;
    @Bind(R.id.tv_birth_year_content)
    TextView tvBirthYearContent;
    @Bind(R.id.lnr_birth_year)
    LinearLayout lnrBirthYear;

    @Bind(R.id.tv_cycle_insight)
    TextView tvCycleInsight;
    @Bind(R.id.lnr_cycle_insight)
    LinearLayout lnrCycleInsight;
    @Bind(R.id.tv_fertility_goal)
    TextView tvFertilityGoal;
    @Bind(R.id.tv_fertility_goal_content)
    TextView tvFertilityGoalContent;
    @Bind(R.id.lnr_fertility_goal)
    LinearLayout lnrFertilityGoal;
    @Bind(R.id.btn_save)
    Button btnSave;

    /**
     * Position of the currently shown year in the picker list, recomputed by getData each time the
     * picker opens.
     */
    int currentBirthIndex = 0;

    @Bind(R.id.iv_head)
    RoundedImageView ivHead;

    //　最多选中的张数
    private int size = 1;

    /**
     * Starts as the cached avatar URL and is replaced by the server URL after a successful upload;
     * saveAction sends whatever value it holds at that moment.
     */
    private String avatarPath;

    /**
     * Full birthday string sent on save, which can be longer than the year the screen shows.
     * Picking a year replaces it with that year plus "-01-01".
     */
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        // Must come before initSetData and the listener setup, because both use the bound view
        // fields.
        ButterKnife.bind(this);

        initSetData();

        navLeftButton.setOnClickListener(this);
        lnrBirthYear.setOnClickListener(this);
        lnrPassword.setOnClickListener(this);
        lnrCycleInsight.setOnClickListener(this);
        lnrFertilityGoal.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivHead.setOnClickListener(this);
    }

    private void initSetData() {
        // Reads from the process-wide cached profile, so the user must already be loaded into
        // MiraCache before this screen opens.
        UserProfile.DataBean dataBean = MiraCache.userProfile.getData();

        etEmail.setText(dataBean.getNickname());
        tvEmailContent.setText(dataBean.getEmail());
        // Only the first four characters are shown, as the year: a cached "1990-05-12" displays as
        // "1990". A value of four characters or fewer shows an empty year.
        if(dataBean.getBirthday().length()> 4){
            tvBirthYearContent.setText(dataBean.getBirthday().substring(0,4));
        }else{
            tvBirthYearContent.setText("");
        }
        birthday = dataBean.getBirthday();
        tvFertilityGoalContent.setText(dataBean.getGoal());
        avatarPath = dataBean.getAvatar();
        if(dataBean.getAvatar() != null && dataBean.getAvatar().length() > 0){
            Picasso.with(this).load(dataBean.getAvatar()).into(ivHead);
        }else{
            // With no avatar URL in the profile, a fixed remote image is loaded instead.
            // avatarPath keeps the empty or null value.
            Picasso.with(this).load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=699359866,1092793192&fm=26&gp=0.jpg")
                    .into(ivHead);
        }

    }

    @Override
    public void onClick(View v) {
        // Ids that are not listed, such as the title or the email text, fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
            case R.id.lnr_birth_year:
                openModifyBirthYear();
                break;
            case R.id.lnr_password:
                openModifyPassword();
                break;
            case R.id.lnr_cycle_insight:
                openModifyCycleInsight();
                break;
            case R.id.lnr_fertility_goal:
                openModifyFertilityGoal();
                break;
            case R.id.btn_save:
                saveAction();
                break;
            case R.id.iv_head:
                openSelectPhoto();
                break;
        }
    }



    private void openSelectPhoto() {
        checkPromission();
    }

    /**
     * Storage and camera permissions the photo dialog needs. The same array is both checked and
     * requested.
     */
    private String[] mPermissionList = new String[]{Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission
            .READ_EXTERNAL_STORAGE};

    private void checkPromission() {
        // Runtime permissions apply only from API level 23, so older devices open the dialog
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (verifyPermissions(mPermissionList)) {
                showSelectPhotoDialog();
            } else {

                // Asks for the permissions with request code 123 and does not open the dialog in
                // this call; the user has to tap the avatar again once the permissions are
                // granted.
                ActivityCompat.requestPermissions(ManageAccountActivity.this, mPermissionList, 123);
            }
        } else {
            showSelectPhotoDialog();
        }
    }

    private void showSelectPhotoDialog() {

        // Allows up to size photos, one here, under request code 1101. The same code is handled in
        // onActivityResult for results that come back as an Intent.
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(size, ManageAccountActivity.this, 1101, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                Log.i("test1" , "onHanlderSuccess");
                ToastUtils.showLong(ManageAccountActivity.this, "select photo callback");

                // Only the first selected photo is used. It is shown locally with Glide right
                // away, before the upload finishes.
                if(resultList.size() > 0){
                    String url = resultList.get(0).getPhotoPath();
                    Glide.with(ManageAccountActivity.this).load(url).into(ivHead);
                    uploadAvatar(url);
                }

            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
                Log.i("test1" , "onHanlderFailure");
                ToastUtils.showLong(ManageAccountActivity.this, "select photo fail callback");
            }
        });

        selectPhotoDialog.show();


    }


    private void uploadAvatar(String pathname){

        UserApi requestApi = new Retrofit.Builder()
                .baseUrl("https://app.example:8090/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(UserApi.class);

        File file = new File(pathname);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills outHeight and outWidth in options, which the scale calculation below uses.
        BitmapFactory.decodeFile(pathname, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
         float heightScale = 500f / imageHeight;
         float widthScale = 500f / imageWidth;
        // Takes the larger of the two ratios, so the shorter side ends up at 500 pixels. For a
        // 1000 wide by 2000 high image: heightScale 0.25, widthScale 0.5, scale 0.5, giving 500 by
        // 1000.
        float scale =  (heightScale < widthScale) ? widthScale : heightScale;
        Bitmap bitmap = BitmapFactory.decodeFile(pathname);

        bitmap = ImageUtils.scale(bitmap, scale, scale);

        // The scaled bitmap is sent as JPEG bytes, so the uploaded content is not the original
        // file; only the file's name is reused.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG));

        // The part is named "file", the form field name the upload request carries.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // 上传文件
        requestApi.uploadFile(body).enqueue(new Callback<UploadImageResponseBean>() {

            @Override
            public void onResponse(Call<UploadImageResponseBean> call, Response<UploadImageResponseBean> response) {

                try {
                    UploadImageResponseBean uploadImageResponseBean = response.body();
                    // Code 0 counts as success. Any other code shows the server message and leaves
                    // avatarPath unchanged.
                    if(uploadImageResponseBean.getCode() == 0){
                        avatarPath = uploadImageResponseBean.getUrl();
                    }else{
                        Toast.makeText(getApplicationContext(), uploadImageResponseBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing body or another exception while reading the response goes to the
                    // same "fail" toast as a network failure.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<UploadImageResponseBean> call, Throwable t) {
                ToastUtils.showLong(ManageAccountActivity.this.getApplicationContext(), "fail");
            }
        });
    }



    private void saveAction() {

        // Nickname comes from the editable etEmail field and email from the read-only
        // tvEmailContent text. Birthday and avatar come from the fields filled in by the picker
        // and the upload.
        final UpdateAccountRequestBean updateAccountRequestBean = new UpdateAccountRequestBean();
        updateAccountRequestBean.setUserId(MiraCache.userProfile.getUserId());
        updateAccountRequestBean.setGoal(tvFertilityGoalContent.getText().toString());
        updateAccountRequestBean.setNickname(etEmail.getText().toString());
        updateAccountRequestBean.setBirthday(birthday);
        updateAccountRequestBean.setEmail(tvEmailContent.getText().toString());
        // Cycle values are not editable on this screen, so the cached values are sent back
        // unchanged.
        updateAccountRequestBean.setMenstrualCycle(MiraCache.userProfile.getData().getMenstrualCycle());
        updateAccountRequestBean.setMenstrualLength(MiraCache.userProfile.getData().getMenstrualLength());

        updateAccountRequestBean.setAvatar(avatarPath);

        Gson gson = new Gson();
        String dataJson = gson.toJson(updateAccountRequestBean);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, dataJson);

        UserApi requestApi = new Retrofit.Builder()
                .baseUrl("https://app.example:8090/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(UserApi.class);

        // Runs asynchronously. If an avatar upload is still in flight, the save carries the avatar
        // URL that was current when save was pressed.
        requestApi.update(body).enqueue(new Callback<SimpleResponseBean>() {
            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                try {
                    SimpleResponseBean responseBean = response.body();
                    // On code 0 the cache is updated to match what was sent, then the screen
                    // closes. Email is not written back because it cannot change here.
                    if (responseBean.getCode() == 0) {
                        MiraCache.userProfile.getData().setNickname(updateAccountRequestBean.getNickname());
                        MiraCache.userProfile.getData().setBirthday(updateAccountRequestBean.getBirthday());
                        MiraCache.userProfile.getData().setGoal(updateAccountRequestBean.getGoal());
                        MiraCache.userProfile.getData().setAvatar(avatarPath);

                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), responseBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions, including a null body, are reported through onFailure as "fail",
                    // and the screen stays open.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                ToastUtils.showLong(ManageAccountActivity.this.getApplicationContext(), "fail");
            }
        });

    }

    private void openModifyCycleInsight() {
        Intent intent = new Intent(ManageAccountActivity.this, CycleInsightActivity.class);
        startActivity(intent);
    }

    private void openModifyPassword() {
        Intent intent = new Intent(ManageAccountActivity.this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void openModifyFertilityGoal() {
        Intent intent = new Intent(ManageAccountActivity.this, FertilityTrackingActivity.class);
        // Request code 1 ties the result from the goal screen to the first branch of
        // onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openModifyBirthYear() {
        showBirthYearPickerView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Fertility
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Expects the goal screen to return its choice as the "goal" string extra.
            String goal = data.getStringExtra("goal");
            tvFertilityGoalContent.setText(goal);
        }

        // 选择图片后的回调

        if(requestCode == 1101 &&(data != null)){

            Log.i("test1" , "多选回调111");

            ArrayList<String> resultList = data.getStringArrayListExtra("select_result");

            LogUtils.d(resultList.get(0));

            Glide.with(this).load(resultList.get(0)).into(ivHead);
            uploadAvatar(resultList.get(0));
        }

    }

    private void showBirthYearPickerView() {

        // getData also sets currentBirthIndex, so it must run before the builder reads that index
        // below.
        final List<String> listData = getData();

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvBirthYearContent.setText(listData.get(options1));
                // Only the year is chosen, so the month and day are fixed: picking index 41 gives
                // "1990" and birthday "1990-01-01".
                birthday = listData.get(options1) + "-01-01";
            }
        })
                .setSelectOptions(currentBirthIndex)
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(listData);
        pvOptions.show();

    }

    private List<String> getData() {

        String birthYear = tvBirthYearContent.getText().toString();

        List<String> optionYearList = new ArrayList<>();
        // Offers 1949 to 2008, 60 entries. If the shown year matches one of them, its index
        // becomes the preselected position, for example "1990" gives 41. With no match, the
        // previous index is kept.
        for (int i = 1949; i < 2009; i++) {
            optionYearList.add("" + i);

            if(("" + i).equals(birthYear)){
                currentBirthIndex = i - 1949;
            }
        }
        return optionYearList;
    }


}
