/*
 * Builds Retrofit clients for the account web API. Every request passes an OkHttp interceptor that
 * sets the app's Accept-Language header. Bodies are converted by a Gson that writes and reads Joda
 * LocalDate as yyyyMMdd strings. Call adapters turn interface methods into short streams or Rx
 * Observables. create() then gives a proxy for an interface such as NumeraWebApi.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import okhttp3.OkHttpClient;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the web API clients: JSON through Gson (dates as yyyyMMdd), calls as Rx Observables, and
 * every request carrying the app's Accept-Language.
 */
public final class ApiFactory {
    /**
     * Joda formatters are immutable, so one shared instance can serve every Gson built here, on
     * any thread.
     */
    private static final DateTimeFormatter DATE = DateTimeFormat.forPattern("yyyyMMdd");

    public final Retrofit retrofit;

    public ApiFactory(String baseUrl, String acceptLanguage) {
        // header() replaces any Accept-Language value the request already had.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Accept-Language", acceptLanguage).build()))
                .build();
        // Retrofit asks call adapter factories in the order they were added, so
        // ShortStreamCallAdapterFactory gets the first chance at each return type and RxJava2
        // takes the ones it declines; Retrofit rejects a base URL that does not end in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson()))
                .addCallAdapterFactory(new ShortStreamCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> api) {
        // Each call makes a new proxy of the interface over the same client and converters.
        return retrofit.create(api);
    }

    /** Gson as the API speaks it: dates of birth as yyyyMMdd strings. */
    public static Gson gson() {
        // A new Gson on each call; a date is written as eight digits (four for the year, two for
        // the month, two for the day), and parsing a string in any other form throws.
        return new GsonBuilder()
                .registerTypeAdapter(LocalDate.class, (JsonSerializer<LocalDate>) (date, type, context) ->
                        new JsonPrimitive(date.toString(DATE)))
                .registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (json, type, context) ->
                        LocalDate.parse(json.getAsString(), DATE))
                .create();
    }
}
