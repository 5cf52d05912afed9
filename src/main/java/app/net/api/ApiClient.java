/*
 * Wraps the app's HTTP endpoints as static asynchronous methods: each one builds an ApiService
 * proxy from one of four lazily created Retrofit instances, enqueues the call, and hands the
 * parsed bean to a callback supplied by the caller. The four instances differ only in base URL.
 * Each getter builds its own OkHttpClient through createHttpClient and parses JSON bodies with
 * Gson. Login, captcha, verification, payment, account and reply calls go to the sketch port
 * server. Captcha images, picture upload and suggestion submission go to the paint port server,
 * listings go to the paint server, and banners go to the sketch server. No method blocks or
 * returns a result, so callers must wait for the callback instead of reading state right after the
 * call returns.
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

import androidx.core.util.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求类
 */

public class ApiClient {
    //网络请求实例
    public static volatile Retrofit paintRetrofit, paintPortRetrofit;
    /**
     * Cached Retrofit instances, one per base URL. Each stays null until its getter first runs and
     * is then reused for every later call through that getter. volatile makes an assigned instance
     * visible to other threads.
     */
    public static volatile Retrofit sketchRetrofit, sketchPortRetrofit;

    /**
     * 根据网络的连接情况自动重连,请求出现异常时重连
     */
    public static OkHttpClient createHttpClient() {
        // The interceptor formats request and response lines, headers and bodies, then hands them
        // to NoOpHttpLogger, which drops them, so nothing is written anywhere.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new NoOpHttpLogger());
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connects and writes give up after 10 seconds, while reads may wait up to 600 seconds.
        // The pool keeps at most 8 idle connections alive for 10 minutes. retryOnConnectionFailure
        // lets OkHttp retry a request when a connection or route fails. A fresh client is built on
        // each call, so each Retrofit getter ends up with its own pool.
        return new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(8, 10, TimeUnit.MINUTES))
                .readTimeout(600, TimeUnit.SECONDS)
                .addNetworkInterceptor(httpLoggingInterceptor)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Sends a token check to the sketch port server and reports through a Consumer instead of a
     * ResultCallback. next gets the parsed VerifyBean, or null both on a transport failure and on
     * a non-2xx status, because Retrofit's body() is null for unsuccessful responses.
     */
    public static void verifyLoginToken(String spare, Consumer<VerifyBean> next) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .verifyLoginToken(spare)
                .enqueue(new Callback<VerifyBean>() {
                    @Override
                    public void onResponse(Call<VerifyBean> call, Response<VerifyBean> response) {
                        // No callback executor is set on the builder, so on Android Retrofit runs
                        // this on the main thread, and the receiver may update views directly.
                        next.accept(response.body());
                    }

                    @Override
                    public void onFailure(Call<VerifyBean> call, Throwable throwable) {
                        next.accept(null);
                    }
                });
    }

    /**
     * Fetches a captcha image from the paint port server. callback gets the ImgBean, or null for a
     * failure or an error status, so the receiver must null-check before reading fields.
     */
    public static void getCaptchaImage(ResultCallback callback) {
        getPaintPortRetrofit()
                .create(ApiService.class)
                .getCaptchaImage()
                .enqueue(new Callback<ImgBean>() {
                    @Override
                    public void onResponse(Call<ImgBean> call, Response<ImgBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ImgBean> call, Throwable throwable) {
                        callback.callback(null);
                    }
                });
    }

    /**
     * Sends a QQ Pay revoke request to the sketch port server, passing uid, spare and message
     * unchanged and in that order. A received response's OrderBean, or null when the status is an
     * error, goes to callback.
     */
    public static void revokeQqPay(String uid, String spare, int message, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .revokeQqPay(uid, spare, message)
                .enqueue(new Callback<OrderBean>() {
                    @Override
                    public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<OrderBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Same shape as revokeQqPay, routed to the Alipay revoke endpoint, with an OrderBean body.
     */
    public static void revokeAlipay(String uid, String spare, int message, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .revokeAlipay(uid, spare, message)
                .enqueue(new Callback<OrderBean>() {
                    @Override
                    public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<OrderBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Same shape as revokeQqPay, routed to the WeChat Pay revoke endpoint, with an OrderBean body.
     */
    public static void revokeWechatPay(String uid, String spare, int message, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .revokeWechatPay(uid, spare, message)
                .enqueue(new Callback<OrderBean>() {
                    @Override
                    public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<OrderBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Requests a captcha from the sketch port server, unlike getCaptchaImage, which uses the paint
     * port server. A CaptchaBean, or null on failure or an error status, is delivered.
     */
    public static void getCaptcha(ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .getCaptcha()
                .enqueue(new Callback<CaptchaBean>() {
                    @Override
                    public void onResponse(Call<CaptchaBean> call, Response<CaptchaBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<CaptchaBean> call, Throwable throwable) {
                        callback.callback(null);
                    }
                });
    }

    /**
     * Asks the sketch port server to send a phone-binding captcha. All five arguments are
     * forwarded in order, and the ResultBean, or null on failure or an error status, goes to
     * callback.
     */
    public static void sendBindPhoneCaptcha(String message, String spare, String probability, String dragType, int type, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .sendBindPhoneCaptcha(message, spare, probability, dragType, type)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {
                        callback.callback(null);
                    }
                });
    }

    /**
     * Cancels a QQ Pay order with the same three arguments as revokeQqPay. The reply is parsed as
     * a ResultBean rather than the OrderBean that the revoke calls use.
     */
    public static void cancelQqPay(String uid, String spare, int message, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .cancelQqPay(uid, spare, message)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Forwards to ApiService.sendDragVerificationCode with the same argument list as
     * sendBindPhoneCaptcha. Only the endpoint differs between the two, and both deliver a
     * ResultBean or null.
     */
    public static void sendVerificationCode(String message, String spare, String probability, String dragType, int type, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .sendDragVerificationCode(message, spare, probability, dragType, type)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {
                        callback.callback(null);
                    }
                });
    }

    /**
     * WeChat Pay counterpart of cancelQqPay, which also yields a ResultBean.
     */
    public static void cancelWechatPay(String uid, String spare, int message, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .cancelWechatPay(uid, spare, message)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Takes only an order id and yields an OrderBean from the sketch port server's WeChat Pay
     * signing endpoint.
     */
    public static void signWechatPay(String orderId, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .signWechatPay(orderId)
                .enqueue(new Callback<OrderBean>() {
                    @Override
                    public void onResponse(Call<OrderBean> call, Response<OrderBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<OrderBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Alipay counterpart of cancelQqPay, which also yields a ResultBean.
     */
    public static void cancelAlipay(String uid, String spare, int message, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .cancelAlipay(uid, spare, message)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Sends the login form map to the sketch port server as whatever ApiService.login declares it
     * to be. callback gets the LogBean, or null on failure or an error status.
     */
    public static void login(Map<String, String> map, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .login(map)
                .enqueue(new Callback<LogBean>() {
                    @Override
                    public void onResponse(Call<LogBean> call, Response<LogBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<LogBean> call, Throwable throwable) {
                        callback.callback(null);
                    }
                });
    }

    /**
     * Paint server listing using a FailableCallback. Any received response goes to callback, with
     * a null body for an error status. A network or JSON conversion failure calls failback
     * instead, so the receiver can tell the two cases apart.
     */
    public static void getRecommendVideos(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getRecommendVideos(map)
                .enqueue(new Callback<VideoBean>() {
                    @Override
                    public void onResponse(Call<VideoBean> call, Response<VideoBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<VideoBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Like verifyLoginToken but sends two values. null passed to next covers both a failure and an
     * error status.
     */
    public static void verifyLoginWithToken(String message, String spare, Consumer<VerifyBean> next) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .verifyLoginWithToken(message, spare)
                .enqueue(new Callback<VerifyBean>() {
                    @Override
                    public void onResponse(Call<VerifyBean> call, Response<VerifyBean> response) {
                        next.accept(response.body());
                    }

                    @Override
                    public void onFailure(Call<VerifyBean> call, Throwable throwable) {
                        next.accept(null);
                    }
                });
    }

    /**
     * Takes a raw Map, so key and value types are not checked at compile time. Replies from the
     * sketch port server arrive as a ReplyBean.
     */
    public static void getSuggestionReplies(Map map, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .getSuggestionReplies(map)
                .enqueue(new Callback<ReplyBean>() {
                    @Override
                    public void onResponse(Call<ReplyBean> call, Response<ReplyBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ReplyBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Login verification on the sketch port server. The VerifyBean goes to the ResultCallback, or
     * null on failure or an error status.
     */
    public static void getLoginVerify(Map<String, String> map, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .getLoginVerify(map)
                .enqueue(new Callback<VerifyBean>() {
                    @Override
                    public void onResponse(Call<VerifyBean> call, Response<VerifyBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<VerifyBean> call, Throwable throwable) {
                        callback.callback(null);
                    }
                });
    }

    /**
     * Paint server listing parsed as a SketchBean. A response goes to callback, and a failure goes
     * to failback.
     */
    public static void getEasySketches(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getEasySketches(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Returns a TuseBean rather than the SketchBean used by the other sketch listings, so callers
     * must cast it to the matching type.
     */
    public static void getRecommendTuse(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getRecommendTuse(map)
                .enqueue(new Callback<TuseBean>() {
                    @Override
                    public void onResponse(Call<TuseBean> call, Response<TuseBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<TuseBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Category listing from the paint server. A SketchBean goes to callback, and a failure goes to
     * failback.
     */
    public static void getSketchCategory(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getSketchCategory(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Recommended sketches from the paint server, with the same callback and failback split as the
     * other listings.
     */
    public static void getRecommendSketches(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getRecommendSketches(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Recent sketches from the paint server, with the same callback and failback split as the
     * other listings.
     */
    public static void getRecentSketches(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getRecentSketches(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Sends count, keywords and exclusive, in that order, to the sketch port server's account
     * cancellation endpoint. The reply is a ResultBean.
     */
    public static void cancelAccount(String count, String keywords, String exclusive, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .cancelAccount(count, keywords, exclusive)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Paint server listing parsed as a SketchBean, with the same callback and failback split as
     * the other listings.
     */
    public static void getVipSketches(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getVipSketches(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Sketches of a collection from the paint server. The map carries the query fields, and the
     * reply is a SketchBean.
     */
    public static void getSketchCollection(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getSketchCollection(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Paint server listing parsed as a SketchBean, with the same callback and failback split as
     * the other listings.
     */
    public static void getTuseSketches(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getTuseSketches(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Form-encodes s as UTF-8 for use in a query or form value. Spaces become '+' and reserved
     * characters become %XX, so "a b&c" yields "a+b%26c". Java requires every platform to support
     * UTF-8, so the catch branch is not expected to run, and rethrowing it unchecked spares
     * callers a try block.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unsupported Encoding Exception", e);
        }
    }

    /**
     * Uploads a picture to the paint port server. map supplies the fields sent with it, and
     * requestBody is the content, already built by the caller with its media type. callback gets
     * the ResultBean, or null on failure or an error status.
     */
    public static void uploadTusePicture(Map map, RequestBody requestBody, ResultCallback callback) {
        getPaintPortRetrofit()
                .create(ApiService.class)
                .uploadTusePicture(map, requestBody)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {
                        callback.callback(null);
                    }
                });
    }

    /**
     * Posts a suggestion form to the paint port server and delivers the ResultBean.
     */
    public static void submitSuggestion(Map<String, String> map, ResultCallback callback) {
        getPaintPortRetrofit()
                .create(ApiService.class)
                .submitSuggestion(map)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Takes no query map. The paint server's popular collections arrive as a CollectionBean, and a
     * failure goes to failback.
     */
    public static void getPopularCollections(FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getPopularCollections()
                .enqueue(new Callback<CollectionBean>() {
                    @Override
                    public void onResponse(Call<CollectionBean> call, Response<CollectionBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<CollectionBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * Popular sketches from the paint server, with the same callback and failback split as the
     * other listings.
     */
    public static void getPopularSketches(Map<String, String> map, FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getPopularSketches(map)
                .enqueue(new Callback<SketchBean>() {
                    @Override
                    public void onResponse(Call<SketchBean> call, Response<SketchBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * paint 服务器
     */
    public static Retrofit getPaintRetrofit() {
        // Built on first use and then reused, so the client, converter and adapter set here apply
        // to every paint server call. A base that is only a host parses to a root path, so
        // ApiService paths resolve from the host root.
        if (paintRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://paint.api.example");
            builder.client(createHttpClient());
            // The RxJava2 adapter lets ApiService methods return RxJava types. Methods that return
            // Call, as every method used in this class does, fall through to Retrofit's built-in
            // adapter.
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            paintRetrofit = builder.build();
        }
        return paintRetrofit;
    }

    /**
     * paint 服务器, 51702 端口
     */
    public static Retrofit getPaintPortRetrofit() {
        // Same builder setup as getPaintRetrofit, but on a separate port. The trailing slash keeps
        // relative ApiService paths under this base.
        if (paintPortRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://paint.api.example:51702/");
            builder.client(createHttpClient());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            paintPortRetrofit = builder.build();
        }
        return paintPortRetrofit;
    }

    /**
     * sketch 服务器
     */
    public static Retrofit getSketchRetrofit() {
        // Lazily built instance for the sketch server without a port. Only getBanners uses it.
        if (sketchRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://sketch.api.example");
            builder.client(createHttpClient());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            sketchRetrofit = builder.build();
        }
        return sketchRetrofit;
    }

    /**
     * Fetches one sketch's data by its integer position from the paint server and delivers a
     * SketchDataBean.
     */
    public static void getSketchData(int position, ResultCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getSketchData(position)
                .enqueue(new Callback<SketchDataBean>() {
                    @Override
                    public void onResponse(Call<SketchDataBean> call, Response<SketchDataBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<SketchDataBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Sends the logout form map to the sketch port server. The reply is a ResultBean.
     */
    public static void logout(Map<String, String> map, ResultCallback callback) {
        getSketchPortRetrofit()
                .create(ApiService.class)
                .logout(map)
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * Recent collections from the paint server as a CollectionBean. A failure goes to failback.
     */
    public static void getRecentCollections(FailableCallback callback) {
        getPaintRetrofit()
                .create(ApiService.class)
                .getRecentCollections()
                .enqueue(new Callback<CollectionBean>() {
                    @Override
                    public void onResponse(Call<CollectionBean> call, Response<CollectionBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<CollectionBean> call, Throwable throwable) {
                        callback.failback();
                    }
                });
    }

    /**
     * sketch 服务器, 51702 端口
     */
    public static Retrofit getSketchPortRetrofit() {
        // The one base using HTTPS. Login, payment and account calls travel through it, so
        // changing this URL moves all of them.
        if (sketchPortRetrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("https://sketch.api.example:51702/");
            builder.client(createHttpClient());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            sketchPortRetrofit = builder.build();
        }
        return sketchPortRetrofit;
    }

    /**
     * Fetches banners from the sketch server and delivers the BannerBean, or null for an error
     * status.
     */
    public static void getBanners(ResultCallback callback) {
        getSketchRetrofit()
                .create(ApiService.class)
                .getBanners()
                .enqueue(new Callback<BannerBean>() {
                    @Override
                    public void onResponse(Call<BannerBean> call, Response<BannerBean> response) {
                        callback.callback(response.body());
                    }

                    @Override
                    public void onFailure(Call<BannerBean> call, Throwable throwable) {

                    }
                });
    }

    /**
     * 丢弃所有日志
     */
    public static class NoOpHttpLogger implements HttpLoggingInterceptor.Logger {

        /**
         * Drops every message the logging interceptor hands over, so bodies are still formatted at
         * BODY level but nothing is printed.
         */
        @Override
        public void log(String message) {
        }
    }
}
