package app.sketch.core.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SketchHttp {

    /**
     * POSTs the text (UTF-8 XML, as WeChat's unified order takes it) to the url and returns the
     * answer's body; an empty array when the request fails.
     */
    public static byte[] postBytes(String url, String body) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), body))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
