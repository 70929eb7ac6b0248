/*
 * Sends a form post or get on the io scheduler and parses the JSON reply with Gson.
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for RxHttp (not served here), on OkHttp, Gson and RxJava 3: a form post or a get whose
 * JSON answer is parsed into a class. A relative url resolves against the base url.
 */
public class RxHttp {
    private static final OkHttpClient client = new OkHttpClient();
    private static HttpUrl baseUrl;

    private final String url;
    private final FormBody.Builder form;

    private RxHttp(String url, FormBody.Builder form) {
        this.url = url;
        this.form = form;
    }

    public static void setBaseUrl(String url) {
        baseUrl = HttpUrl.get(url);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url, new FormBody.Builder());
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, null);
    }

    /**
     * After get there is no form, unlike RxHttp, where add sets a query parameter.
     */
    public RxHttp add(String key, Object value) {
        if (value != null) {
            form.add(key, String.valueOf(value));
        }
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            HttpUrl target = baseUrl != null ? baseUrl.resolve(url) : HttpUrl.get(url);
            Request.Builder request = new Request.Builder().url(target);
            if (form != null) {
                request.post(form.build());
            }
            try (Response response = client.newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + target);
                }
                return new Gson().fromJson(response.body().charStream(), type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
