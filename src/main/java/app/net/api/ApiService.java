/*
 * Declares Retrofit endpoints for login and verification, sketch, collection and banner listings,
 * tuse uploads, suggestions, payment cancel and revoke, and sketch data. Each method only builds a
 * Call: nothing is sent until the caller executes or enqueues it, and the reply is converted into
 * the bean named in its type. Paths start with a slash, so Retrofit resolves them against the host
 * root of the base URL.
 */
package app.net.api;

import com.cydalia.huahuasketch.internet.bean.ReplyBean;
import com.cydalia.huahuasketch.internet.bean.ResultBean;
import com.cydalia.huahuasketch.internet.bean.TuseBean;
import com.cydalia.huahuasketch.internet.bean.banner.BannerBean;
import com.cydalia.huahuasketch.internet.bean.collection.CollectionBean;
import com.cydalia.huahuasketch.internet.bean.log.CaptchaBean;
import com.cydalia.huahuasketch.internet.bean.log.ImgBean;
import com.cydalia.huahuasketch.internet.bean.log.LogBean;
import com.cydalia.huahuasketch.internet.bean.log.VerifyBean;
import com.cydalia.huahuasketch.internet.bean.pay.OrderBean;
import com.cydalia.huahuasketch.internet.bean.sketch.SketchBean;
import com.cydalia.huahuasketch.internet.bean.sketchdata.SketchDataBean;
import com.cydalia.huahuasketch.internet.bean.video.VideoBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

import okhttp3.RequestBody;

public interface ApiService {
    //A_Login
    @GET("/func/login") Call<LogBean> login(@QueryMap Map<String, String> token);
    @GET("/func/loginverify") Call<VerifyBean> getLoginVerify(@QueryMap Map<String, String> token);
    /**
     * The fixed kind=4 in the path is kept and the token is appended after it, giving a query such
     * as kind=4&token=abc.
     */
    @GET("/func/loginverify?kind=4") Call<VerifyBean> verifyLoginToken(@Query("token") String token);
    /**
     * This is the same path as above but with kind=3, and the second argument is sent under the
     * key keywords, not under its parameter name.
     */
    @GET("/func/loginverify?kind=3") Call<VerifyBean> verifyLoginWithToken(@Query("token") String token, @Query("keywords") String id);
    @GET("/func/send/captcha") Call<ImgBean> getCaptchaImage();
    /**
     * The arguments go out in order as keywords, uid, spare, token and value, and value is an int,
     * so 42 is sent as value=42.
     */
    @GET("/func/verificationcode/sendmessage_drag") Call<ResultBean> sendDragVerificationCode(@Query("keywords") String phone,@Query("uid") String hash,@Query("spare") String code,@Query("token") String id,@Query("value") int distance);
    /**
     * Takes the same five query keys as the message request above, but on the bind-phone path.
     */
    @GET("/func/bindphone/send_drag") Call<ResultBean> sendBindPhoneCaptcha(@Query("keywords") String phone, @Query("uid") String count, @Query("spare") String code, @Query("token") String key, @Query("value") int type);
    @GET("/func/send/captcha_drag") Call<CaptchaBean> getCaptcha();
    @GET("/func/logout") Call<ResultBean> logout(@QueryMap Map<String, String> token);
    @GET("/func/cancellation") Call<ResultBean> cancelAccount(@Query("uid") String userId, @Query("token") String token, @Query("keywords") String callbackSign);

    @GET("/list/sketch/easy") Call<SketchBean> getEasySketches(@QueryMap Map<String,String> map);
    @GET("/list/sketch/category") Call<SketchBean> getSketchCategory(@QueryMap Map<String, String> map);
    @GET("/list/sketch/recommend") Call<SketchBean> getRecommendSketches(@QueryMap Map<String, String> map);
    @GET("/list/sketch/recent") Call<SketchBean> getRecentSketches(@QueryMap Map<String, String> map);//最近添加
    @GET("/list/sketch/popular") Call<SketchBean> getPopularSketches(@QueryMap Map<String, String> map);
    @GET("/list/sketch/collection") Call<SketchBean> getSketchCollection(@QueryMap Map<String,String> map);
    @GET("/list/sketch/tuse") Call<SketchBean> getTuseSketches(@QueryMap Map<String,String> map);
    @GET("/list/sketch/vip") Call<SketchBean> getVipSketches(@QueryMap Map<String,String> map);

    @GET("/list/collection/popular") Call<CollectionBean> getPopularCollections();
    @GET("/list/collection/recent") Call<CollectionBean> getRecentCollections();

    /**
     * Calls the same recommend path as getRecommendSketches but decodes the reply as VideoBean, so
     * the two differ only in the parsed type.
     */
    @GET("/list/sketch/recommend") Call<VideoBean> getRecommendVideos(@QueryMap Map<String,String> map);

    @GET("/list/sketch/banner") Call<BannerBean> getBanners();

    @GET("/list/tusegao/recommend") Call<TuseBean> getRecommendTuse(@QueryMap Map<String, String> map);
    /**
     * This is the only POST: the RequestBody is sent as the request body as it is, while the
     * entries of the map go in the query string.
     */
    @POST("/func/sketch/tuse_picture") Call<ResultBean> uploadTusePicture(@QueryMap Map<String, String> imgInfo, @Body RequestBody body);

    //H 意见
    @GET("/func/suggestion") Call<ResultBean> submitSuggestion(@QueryMap Map<String, String> map);
    @GET("/func/suggestion/get") Call<ReplyBean> getSuggestionReplies(@QueryMap Map<String, String> map);

    //J 支付
    @GET("/func/alipay/cancel") Call<ResultBean> cancelAlipay(@Query("uid") String obj, @Query("token") String script, @Query("number") int type);
    @GET("/func/alipay/revoke") Call<OrderBean> revokeAlipay(@Query("uid") String obj, @Query("token") String script, @Query("number") int type);
    @GET("/func/wechatpay/cancel") Call<ResultBean> cancelWechatPay(@Query("uid") String userId, @Query("token") String token, @Query("number") int type);
    @GET("/func/wechatpay/revoke") Call<OrderBean> revokeWechatPay(@Query("uid") String userId, @Query("token") String token, @Query("number") int type);
    /**
     * Sends its single argument as keywords and returns an OrderBean.
     */
    @GET("/func/wechatpay/sign") Call<OrderBean> signWechatPay(@Query("keywords") String id);
    @GET("/func/qqpay/cancel") Call<ResultBean> cancelQqPay(@Query("uid") String token, @Query("token") String phone, @Query("number") int type);
    @GET("/func/qqpay/revoke") Call<OrderBean> revokeQqPay(@Query("uid") String token, @Query("token") String phone, @Query("number") int type);

    /**
     * The int is sent as number, so 3 requests /data/sketch?number=3.
     */
    @GET("/data/sketch") Call<SketchDataBean> getSketchData(@Query("number") int number);

}
