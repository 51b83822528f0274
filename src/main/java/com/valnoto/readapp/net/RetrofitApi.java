/*
 * Builds one OkHttp client and one Retrofit on the first getInstance call, then turns service
 * interfaces into Retrofit proxies on them. Every request passes two interceptors in order: the
 * first adds device, app, time and signature headers through withHeaders, and the second is a
 * RetryInterceptor given MAX_RETRIES. For calls that return an RxJava Observable,
 * CallingUserCallAdapterFactory records the current user id when the service method is called. It
 * then places that id in a thread-local while the request is subscribed, and withHeaders reads it
 * from there. Other calls use the user current at send time. The static helpers turn a raw body
 * into text, URL-decoded when asked, and then into a Gson-parsed object.
 */
package com.valnoto.readapp.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valnoto.readapp.ReadApplication;
import com.valnoto.readapp.bean.net.HttpHeader;
import com.valnoto.readapp.net.serviceapi.BAmongService;
import com.valnoto.readapp.net.serviceapi.BCategoryService;
import com.valnoto.readapp.net.serviceapi.BClassifyService;
import com.valnoto.readapp.net.serviceapi.BReadApiService;
import com.valnoto.readapp.net.serviceapi.BRecommendService;
import com.valnoto.readapp.net.serviceapi.BStoreFreeService;
import com.valnoto.readapp.net.serviceapi.BStoreHotService;
import com.valnoto.readapp.net.serviceapi.BStoreOverService;
import com.valnoto.readapp.net.serviceapi.BStoreService;
import com.valnoto.readapp.net.serviceapi.BTagApiService;
import com.valnoto.readapp.net.serviceapi.BaseApiService;
import com.valnoto.readapp.net.serviceapi.BookDetailService;
import com.valnoto.readapp.net.serviceapi.BookSelfService;
import com.valnoto.readapp.net.serviceapi.SearchService;
import com.valnoto.readapp.net.serviceapi.SignService;
import com.valnoto.readapp.net.serviceapi.UserApiService;
import com.valnoto.readapp.permission.AppHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit. Its base URL is the system property reader.server.url, by default
 * BaseApiService.BASE_URL, read when the Retrofit is built (on first use). Every request carries
 * the HttpHeader fields as headers, userid being the user current when the app made the call.
 */
public class RetrofitApi {

    /**
     * The server the app talks to; it has this one, so every service is built on the same base URL.
     */
    public static final int HOST_TYPE_NOVEL = 0;

    /**
     * Passed to RetryInterceptor, the second interceptor in the chain.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile RetrofitApi instance;

    /** The user of the call whose request runs on this thread (RxJava runs it where it subscribes). */
    private static final ThreadLocal<Long> CALLING_USER_ID = new ThreadLocal<>();

    /**
     * One Gson with default settings is shared by the converter, the header serialization and the
     * static mapping helpers, so all of them drop nulls and name fields the same way.
     */
    private final Gson gson = new Gson();
    private final Retrofit retrofit;

    private RetrofitApi() {
        // The same timeout, in milliseconds, applies separately to the connect, read and write
        // phases.
        int timeout = BaseApiService.Companion.getDEFAULT_TIMEOUT();
        // Interceptors run in the order they are added, so RetryInterceptor always receives the
        // request with the headers already set.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> chain.proceed(withHeaders(chain.request())))
                .addInterceptor(new RetryInterceptor(MAX_RETRIES))
                .build();
        // The base URL is read once here, so changing the property later does not affect this
        // instance, and Retrofit throws if the value's path does not end in a slash.
        // RxJava2CallAdapterFactory.create() runs each call synchronously on the subscribing
        // thread, which lets the thread-local set by the wrapping factory reach the header
        // interceptor.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("reader.server.url", BaseApiService.BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new CallingUserCallAdapterFactory(RxJava2CallAdapterFactory.create()))
                .build();
    }

    /**
     * The unsynchronized first check skips the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from building two clients.
     */
    public static RetrofitApi getInstance() {
        if (instance == null) {
            synchronized (RetrofitApi.class) {
                if (instance == null) {
                    instance = new RetrofitApi();
                }
            }
        }
        return instance;
    }

    /**
     * The server's base URL, the one every service is built on.
     */
    public String getBaseUrl() {
        // Reads the URL from the built Retrofit, so it shows the property value as it was at
        // construction.
        return retrofit.baseUrl().toString();
    }

    /**
     * Always returns 0; the get*Service methods accept this value but do not use it.
     */
    public static int getHostType() {
        return HOST_TYPE_NOVEL;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Each call asks Retrofit for a new proxy; nothing is cached here, so callers that keep a
     * service should hold on to it.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * hostType is not used: every service is created on the same Retrofit.
     */
    public BaseApiService getBaseApiService(int hostType) {
        return create(BaseApiService.class);
    }

    public BAmongService getBAmongService(int hostType) {
        return create(BAmongService.class);
    }

    public BCategoryService getBookCategoryService(int hostType) {
        return create(BCategoryService.class);
    }

    public BClassifyService getBClassifyService(int hostType) {
        return create(BClassifyService.class);
    }

    public BReadApiService getBReadService(int hostType) {
        return create(BReadApiService.class);
    }

    public BRecommendService getBRecommendService(int hostType) {
        return create(BRecommendService.class);
    }

    public BStoreService getBStoreService(int hostType) {
        return create(BStoreService.class);
    }

    public BStoreFreeService getBStoreFreeService(int hostType) {
        return create(BStoreFreeService.class);
    }

    public BStoreHotService getBStoreHotService(int hostType) {
        return create(BStoreHotService.class);
    }

    public BStoreOverService getBStoreOverService(int hostType) {
        return create(BStoreOverService.class);
    }

    public BTagApiService getBTagService(int hostType) {
        return create(BTagApiService.class);
    }

    public BookDetailService getBookDetailService(int hostType) {
        return create(BookDetailService.class);
    }

    public BookSelfService getBookSelfService(int hostType) {
        return create(BookSelfService.class);
    }

    public SearchService getSearchService(int hostType) {
        return create(SearchService.class);
    }

    public SignService getSignService(int hostType) {
        return create(SignService.class);
    }

    public UserApiService getUserService(int hostType) {
        return create(UserApiService.class);
    }

    /**
     * The body parsed by Gson into the given class (null for an empty body).
     */
    public static <T> T mapResponseBodyToData(ResponseBody body, Class<T> classOfT) throws IOException {
        // Passes false, so the text is parsed as it came, without URL decoding.
        return mapResponseBodyToData(body, classOfT, false);
    }

    /**
     * As above, the body being URL-decoded first when urlDecode is set.
     */
    public static <T> T mapResponseBodyToData(ResponseBody body, Class<T> classOfT, boolean urlDecode) throws IOException {
        // Reading the text consumes the body, so the same ResponseBody cannot be parsed a second
        // time.
        return getInstance().gson.fromJson(mapBodyToURLDecoded(body, urlDecode), classOfT);
    }

    /**
     * The body's text, URL-decoded.
     */
    public static String mapBodyToURLDecoded(ResponseBody body) throws IOException {
        return mapBodyToURLDecoded(body, true);
    }

    /**
     * The body's text, URL-decoded (UTF-8) when urlDecode is set, else as it came.
     */
    public static String mapBodyToURLDecoded(ResponseBody body, boolean urlDecode) throws IOException {
        // string() reads the whole body into memory and closes it; a second call on the same body
        // fails.
        String text = body.string();
        // URLDecoder also turns '+' into a space, so "a%20b+c" becomes "a b c", and a literal plus
        // in the JSON comes back as a space. A malformed % sequence throws
        // IllegalArgumentException.
        return urlDecode ? URLDecoder.decode(text, "UTF-8") : text;
    }

    /**
     * The request with the HttpHeader fields (those set) as headers, sign included.
     */
    private Request withHeaders(Request request) {
        Context context = ReadApplication.Companion.getAppContext();
        HttpHeader header = new HttpHeader();
        // This value is set only inside CallingUserCallAdapterFactory's wrapper. Elsewhere it is
        // null and the user current at this moment is used instead.
        Long callingUserId = CALLING_USER_ID.get();
        header.setUserId(callingUserId != null ? callingUserId : ReadApplication.Companion.getCurrentUserId());
        header.setClientid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        header.setPlatform("android");
        header.setApkname(context.getPackageName());
        header.setPtype(Build.MODEL);
        header.setOsver(Build.VERSION.RELEASE);
        header.setVer(AppHelper.INSTANCE.getVersionCode());
        // Integer division drops the milliseconds, so 1700000123456 becomes "1700000123".
        header.setTt(String.valueOf(System.currentTimeMillis() / 1000));
        // This runs after every other field is set, so getSignStr works on the finished header.
        header.setSign(header.getSignStr());

        Request.Builder builder = request.newBuilder();
        // A default Gson leaves out null fields, so only fields that were set become headers, and
        // header() replaces any header of the same name already on the request.
        for (Map.Entry<String, JsonElement> field : gson.toJsonTree(header).getAsJsonObject().entrySet()) {
            builder.header(field.getKey(), field.getValue().getAsString());
        }
        return builder.build();
    }

    /**
     * RxJava's call adapters, each call keeping the user current when the app made it, so that a
     * request running a little later (the progress upload made just before a logout) still names
     * that user.
     */
    private static final class CallingUserCallAdapterFactory extends CallAdapter.Factory {
        /**
         * The wrapped factory, which does the real adapting; this class only adds the user id
         * around Observable results.
         */
        private final CallAdapter.Factory rxJava;

        CallingUserCallAdapterFactory(CallAdapter.Factory rxJava) {
            this.rxJava = rxJava;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // A null from the RxJava factory means it cannot adapt this return type, and returning
            // null lets Retrofit try the next factory.
            @SuppressWarnings("unchecked")
            CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rxJava.get(returnType, annotations, retrofit);
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    // Results that are not an Observable, such as Single or Flowable, pass through
                    // untouched and so take the user current at send time.
                    Object adapted = adapter.adapt(call);
                    if (!(adapted instanceof Observable)) {
                        return adapted;
                    }
                    Observable<?> source = (Observable<?>) adapted;
                    // The id is read here, when the service method is called, not at subscribe
                    // time. So a call made as user 42 and subscribed after a logout still sends
                    // 42.
                    long userId = ReadApplication.Companion.getCurrentUserId();
                    return Observable.wrap(observer -> {
                        // The id is set before subscribing because the synchronous adapter
                        // executes the request inside source.subscribe, on this same thread.
                        CALLING_USER_ID.set(userId);
                        try {
                            source.subscribe(observer);
                        } finally {
                            // Removing the id in finally keeps a pooled thread from carrying it
                            // into a later, unrelated request, even if subscribe throws.
                            CALLING_USER_ID.remove();
                        }
                    });
                }
            };
        }
    }
}
