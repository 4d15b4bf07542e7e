// Stand-in for RxHttp's generated request class RxHttp (not served on Maven Central; generated
// from the app's annotations): builds a JSON POST, sends it with OkHttp and hands the body on as
// an RxJava 3 Observable.
package rxhttp;

import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.param.Param;

/**
 * A request: relative URLs are resolved against the domain the request chose (or the default
 * domain). The domain values were fields of the app's annotated domain class, which is absent from
 * the tree; they stay null here until set, and a relative URL without a domain fails with an error.
 */
public abstract class RxHttp<R extends RxHttp<R>> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static String defaultDomain;
    public static String chatDomain;
    public static String ttsDomain;
    public static String shareDomain;
    public static String toolDomain;
    public static String bizDomain;

    protected final Param<?> param;
    private String domain;
    private boolean assemblyEnabled = true;
    private OkHttpClient okClient;

    protected RxHttp(String url) {
        this.param = new Param<>(url);
    }

    /** A POST whose body fields are sent as one JSON object. */
    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam(url);
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Whether the plugins' param assembly hook runs for this request. */
    public R setAssemblyEnabled(boolean enabled) {
        assemblyEnabled = enabled;
        return self();
    }

    public R setOkClient(OkHttpClient client) {
        okClient = client;
        return self();
    }

    public R setDomainToChatIfAbsent() {
        return setDomainIfAbsent(chatDomain);
    }

    public R setDomainToTtsIfAbsent() {
        return setDomainIfAbsent(ttsDomain);
    }

    public R setDomainToShareIfAbsent() {
        return setDomainIfAbsent(shareDomain);
    }

    public R setDomainToToolIfAbsent() {
        return setDomainIfAbsent(toolDomain);
    }

    public R setDomainToBizIfAbsent() {
        return setDomainIfAbsent(bizDomain);
    }

    private R setDomainIfAbsent(String value) {
        if (domain == null) {
            domain = value;
        }
        return self();
    }

    /** Sends the request on an io thread and emits the response body as text. */
    public Observable<String> asString() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        RxHttpPlugins plugins = RxHttpPlugins.get();
        if (assemblyEnabled && plugins.onParamAssembly != null) {
            plugins.onParamAssembly.accept(param);
        }
        String body = new GsonBuilder().serializeNulls().create().toJson(param.getBody());
        String url = resolveUrl(param.getUrl());
        String cacheKey = url + "\n" + body;
        OkHttpClient client = okClient != null ? okClient : plugins.okClient != null ? plugins.okClient : new OkHttpClient();
        Request request = new Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
        plugins.log("request " + url + " " + body);
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            plugins.log("response " + response.code() + " " + text);
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            plugins.writeCache(cacheKey, text);
            return text;
        } catch (IOException e) {
            String cached = plugins.readCache(cacheKey);
            if (cached != null) {
                return cached;
            }
            throw e;
        }
    }

    private String resolveUrl(String url) throws IOException {
        if (HttpUrl.parse(url) != null) {
            return url;
        }
        String base = domain != null ? domain : defaultDomain;
        if (base == null) {
            throw new IOException("no domain set for " + url);
        }
        return base.replaceAll("/+$", "") + (url.startsWith("/") ? url : "/" + url);
    }
}
