/*
 * Builds Retrofit 1 service proxies for the app's endpoints, each backed by its own OkHttp client.
 * The overloads fill in defaults, such as caching on, and lead to the five-argument
 * withUrlGsonConverter, which sets logging, the Gson converter, the shared response cache,
 * optional short timeouts and an optional request interceptor. Static state is shared across
 * calls: one Cache for every caching client, one long-timeout OkHttpClient for downloads, and the
 * executor of the most recent download client.
 */
package de.jalbetor.MeinGalaxy.requests;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.util.Urls;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.converter.SimpleXMLConverter;

/**
 * Retrofit client provider and builder for the app's API endpoints, using Google GSON
 * for JSON -> POJO mapping.
 */
public class RestClientProvider {

    /**
     * Replaced on every getDownloadClient call, and null until the first one.
     */
    private static ExecutorService mExecutorService;
    /**
     * Built on first use by getDownloadClient and then reused by every later download client.
     */
    private static OkHttpClient customLongTimeoutClient;
    /**
     * The one response cache of all clients: OkHttp allows only one Cache per directory.
     */
    private static Cache sCache;

    /**
     * longTimeoutM is in minutes and shortTimeoutS is in seconds. A download read may wait 2
     * minutes, while a short-timeout call gets 3 seconds for each of connect, read and write.
     */
    private static final int longTimeoutM = 2, shortTimeoutS = 3;

    public static Services withBaseUrlGsonConverter(boolean shortTimeout) {
        return withBaseUrlGsonConverter(shortTimeout, false);
    }

    public static Services withBaseUrlGsonConverter(boolean shortTimeout, boolean disableCache) {
        return withUrlGsonConverter(Urls.getBaseUrlV3(), shortTimeout, disableCache);
    }

    public static Services withCdnBaseUrlGsonConverter(boolean shortTimeout) {
        return withCdnBaseUrlGsonConverter(shortTimeout, false);
    }

    public static Services withCdnBaseUrlGsonConverter(boolean shortTimeout, boolean disableCache) {
        return withUrlGsonConverter(Urls.getCdnBaseUrl(), shortTimeout, disableCache);
    }

    public static Services withUrlGsonConverter(String url, boolean shortTimeout) {
        return withUrlGsonConverter(url, shortTimeout, false);
    }

    public static Services withUrlGsonConverter(String url, boolean shortTimeout, boolean cacheDisabled) {
        return withUrlGsonConverter(url, Services.class, null, shortTimeout, cacheDisabled);
    }

    /**
     * The MMW client keeps OkHttp's default timeouts and uses caching. Its interceptor adds the
     * fixed Authorization value to each request.
     */
    public static MmwServices withMmwUrlGsonConverter() {
        return withUrlGsonConverter(Urls.getMmwUrl(Urls.MmwUrl.BASE, null), MmwServices.class, request -> request.addHeader("Authorization", Urls.MMW_AUTH), false);
    }

    public static <T> T withUrlGsonConverter(String url, Class<T> servicesClass, RequestInterceptor requestInterceptor, boolean shortTimeout) {
        return withUrlGsonConverter(url, servicesClass, requestInterceptor, shortTimeout, false);
    }

    /**
     * Each call builds a new RestAdapter and a new OkHttpClient, and only the Cache object is
     * shared between them.
     */
    public static <T> T withUrlGsonConverter(String url,
                                             Class<T> servicesClass,
                                             RequestInterceptor requestInterceptor,
                                             boolean shortTimeout,
                                             boolean cacheDisabled) {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        // BASIC keeps authorization headers and request bodies out of the log
        builder
                .setEndpoint(url)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setConverter(converter());


        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Lets OkHttp follow redirects that switch between HTTP and HTTPS.
        httpBuilder.followSslRedirects(true);

        // The cache is 10 * 1024 * 1024 = 10,485,760 bytes under cacheDir/responses, made once and
        // shared by every client. If creating it fails, the error is logged and the client works
        // without a cache.
        if (!cacheDisabled) {
            try {
                synchronized (RestClientProvider.class) {
                    if (sCache == null) {
                        File okCache = new File(MeinGalaxyApplication.getContext().getCacheDir(), "responses");
                        // The cache lives in the app's cache directory, where Android may delete
                        // files when storage runs low.
                        sCache = new Cache(okCache, 10 * 1024 * 1024); // 10MB
                    }
                }
                httpBuilder.cache(sCache);
            } catch (Exception e) {
                Log.e("Retrofit", "Could not create http cache", e);
            }
        }
        // Without shortTimeout, OkHttp's default of 10 seconds applies to connect, read and write.
        if (shortTimeout) {
            httpBuilder.connectTimeout(shortTimeoutS, TimeUnit.SECONDS)
                    .readTimeout(shortTimeoutS, TimeUnit.SECONDS)
                    .writeTimeout(shortTimeoutS, TimeUnit.SECONDS);
        }
        builder.setClient(new Ok3Client(httpBuilder.build()));
        if (requestInterceptor != null)
            builder.setRequestInterceptor(requestInterceptor);

        RestAdapter restAdapter = builder.build();
        return restAdapter.create(servicesClass);
    }

    /**
     * @return A Services client for the supplied endpoint using an XML converter
     */
    public static Services withXMLConverter(String URL) {

        // Unlike the Gson clients, this one sets no cache, timeouts or log level, so OkHttp and
        // Retrofit defaults apply.
        RestAdapter mRestAdapter = new RestAdapter.Builder()
                .setClient(new Ok3Client(new OkHttpClient()))
                .setEndpoint(URL)
                .setConverter(new SimpleXMLConverter())
                .build();

        return mRestAdapter.create(Services.class);
    }

    /**
     * A JSON Converter for Retrofit
     */
    protected static Converter converter() {
        // Dates are read and written with a numeric zone offset such as +0100 after the seconds. A
        // new Gson is built on each call, one per client.
        String JSON_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
        Gson gson = new GsonBuilder()
                .setDateFormat(JSON_DATE_FORMAT)
                .create();

        return new GsonConverter(gson);
    }

    /**
     * @return A Services client for the base endpoint
     */
    public static Services withMultipartMap() {

        // Uses Retrofit's default client and a plain Gson without the date format from
        // converter(), so this client has neither the shared cache nor custom timeouts.
        synchronized (RestClientProvider.class) {
            RestAdapter.Builder builder = new RestAdapter.Builder();

            RestAdapter restAdapter = builder.setEndpoint(Urls.getBaseUrlV3())
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setConverter(new GsonConverter(new Gson()))
                    .build();

            return restAdapter.create(Services.class);
        }
    }


    /**
     * Get a call that has very long timeout (for a download)
     */
    public static Services getDownloadClient(String baseURL) {
        // Returns null for a null or empty URL, so callers must check the result.
        if (TextUtils.isEmpty(baseURL))
            return null;

        if (customLongTimeoutClient == null) {
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
            httpBuilder.readTimeout(longTimeoutM, TimeUnit.MINUTES);
            customLongTimeoutClient = httpBuilder.build();
        }

        synchronized (RestClientProvider.class) {

            // A new cached thread pool is made on each call. HTTP work runs on this pool, while
            // MainThreadExecutor delivers callbacks on the main thread.
            mExecutorService = Executors.newCachedThreadPool();

            RestAdapter.Builder builder = new RestAdapter.Builder();
            RestAdapter restAdapter = builder
                    .setEndpoint(baseURL)
                    .setExecutors(mExecutorService, new MainThreadExecutor())
                    .setClient(new Ok3Client(customLongTimeoutClient))
                    .build();

            return restAdapter.create(Services.class);
        }
    }

    /**
     * Returns the pool of the latest download client, or null if none has been made yet.
     */
    public static ExecutorService getExecutorService() {
        return mExecutorService;
    }


}
