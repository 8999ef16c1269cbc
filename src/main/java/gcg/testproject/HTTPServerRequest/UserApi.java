/*
 * Declares the HTTP endpoints of a remote member service as a Retrofit interface, so a Retrofit
 * instance generates the implementation and each method only builds a Call for one request.
 * Nothing goes over the network until the caller runs execute or enqueue on that Call, and a Call
 * can run only once. Plain parameters travel as form fields or query strings. JSON payloads arrive
 * already serialized as a RequestBody, and uploads arrive as multipart parts. Replies are
 * converted into the bean types named in each return type. Paths have no leading slash, so they
 * are resolved under the path of the Retrofit base URL.
 */
package gcg.testproject.HTTPServerRequest;

import gcg.testproject.HTTPServerRequest.bean.CycleNextResponseBean;
import gcg.testproject.HTTPServerRequest.bean.CyclePeriodInfoResponseBean;
import gcg.testproject.HTTPServerRequest.bean.FirmwareCheckResponseBean;
import gcg.testproject.HTTPServerRequest.bean.ForgetPasswordResponseBean;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.MaxCompleteResponseBean;
import gcg.testproject.HTTPServerRequest.bean.RegisterResponseBean;
import gcg.testproject.HTTPServerRequest.bean.ResetPasswordResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SysConfigResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UploadImageResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserApi {

    /**
     * Sends the two values as an application/x-www-form-urlencoded body; Retrofit URL-encodes them
     * and leaves a null argument out of the body.
     */
    @FormUrlEncoded
    @POST("api/app/member/login")
    Call<UserProfile> login(@Field("email") String email, @Field("password") String password);

    /**
     * Takes its query values from the annotation itself rather than from arguments, and returns
     * the raw ResponseBody without conversion, so the caller must read and close that body.
     */
    @GET("api/app/member/login?email=user@mail.example&password=PASSWORD_PLACEHOLDER")
    Call<ResponseBody> login();

    @GET("api/app/member/loginWithUserId")
    Call<UserProfile> loginWithUserId(@Query("userid") String userid);

    @GET("api/app/member/loginThird")
    Call<UserProfile> loginThird(@Query("unionId") String unionId, @Query("thirdType") String thirdType, @Query("phoneNumber") String phoneNumber);
    @GET("api/app/member/sendVerifyCode")
    Call<SimpleResponseBean> sendVerifyCode(@Query("phoneNumber") String phoneNumber);

    @GET("api/app/member/verifyVerifyCode")
    Call<SimpleResponseBean> verifyVerifyCode(@Query("phoneNumber") String phoneNumber, @Query("verifyCode") String verifyCode, @Query("unionId") String unionId, @Query("thirdType") String thirdType);

    @GET("api/app/firmware/check")
    Call<FirmwareCheckResponseBean> firmwareCheck();


    /**
     * The caller must serialize the JSON into the RequestBody first, because Retrofit passes a
     * RequestBody through without running a converter; forget, uploadData, historyUpdate and
     * update work the same way.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/app/member/register")
    Call<RegisterResponseBean> register(@Body RequestBody route);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/app/member/forget")
    Call<ForgetPasswordResponseBean> forget(@Body RequestBody route);


    /**
     * Expects a part that already carries its form-data name, for example one built with
     * MultipartBody.Part.createFormData from a field name, file name and body.
     */
    @Multipart
    @POST("api/sys/oss/upload")
    Call<UploadImageResponseBean> uploadFile(@Part MultipartBody.Part file);


    /**
     * The description goes into the URL query string, not into a second multipart part, so it is
     * URL-encoded along with the path.
     */
    @Multipart
    @POST("api/sys/oss/uploadFileWithDesc")
    Call<UploadImageResponseBean> uploadFileWithDesc(@Part MultipartBody.Part file, @Query("description") String description);



    /**
     * Because limit is an int, it is always present in the query, and passing 0 sends 0.
     */
    @GET("api/sys/config/list")
    Call<SysConfigResponseBean> getSysConfig(@Query("limit") int limit);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/app/member/data")
    Call<SimpleResponseBean> uploadData(@Body RequestBody route);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/app/member/history")
    Call<SimpleResponseBean> historyUpdate(@Body RequestBody route);

    /**
     * The time bounds pass through as unchanged strings, so the caller decides their format;
     * userId and limit are ints and always appear in the query.
     */
    @GET("api/app/member/history/list")
    Call<HistoryListResponseBean> historyList(@Query("userId") int userId, @Query("startTime") String startTime, @Query("endTime") String endTime, @Query("limit")int limit);


    /**
     * This lookup and the next two key only on the numeric user id and differ only in path and
     * response type.
     */
    @GET("api/app/member/cycle/periodInfo")
    Call<CyclePeriodInfoResponseBean> cyclePeriodInfo(@Query("userId") int userId);

    @GET("api/app/member/data/maxComplete")
    Call<MaxCompleteResponseBean> maxComplete(@Query("userId") int userId);


    @GET("api/app/member/cycle/next")
    Call <CycleNextResponseBean> cycleNext(@Query("userId") int userId);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("api/app/member/update")
    Call<SimpleResponseBean> update(@Body RequestBody route);


    /**
     * Unlike update and register, this sends form fields rather than JSON, with userId written as
     * its decimal text.
     */
    @FormUrlEncoded
    @POST("api/app/member/resetPwd")
    Call<ResetPasswordResponseBean> resetPWD(@Field("newPwd") String newPwd, @Field("oldPwd") String oldPwd, @Field("userId") int userId);



}
