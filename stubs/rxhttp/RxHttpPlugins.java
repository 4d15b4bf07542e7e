// Stand-in for RxHttp's RxHttpPlugins (not served on Maven Central): the default OkHttpClient, the
// response cache and the hook run on every assembled request.
package rxhttp;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.callback.Consumer;
import rxhttp.wrapper.param.Param;

/**
 * Global settings of the request classes.
 */
public class RxHttpPlugins {

    private static final RxHttpPlugins plugins = new RxHttpPlugins();

    OkHttpClient okClient;
    boolean debug;
    Consumer<Param<?>> onParamAssembly;
    private File cacheDir;
    private long maxCacheSize;
    private CacheMode cacheMode;

    /** Sets the client used by requests that set none. */
    public static RxHttpPlugins init(OkHttpClient client) {
        plugins.okClient = client;
        return plugins;
    }

    static RxHttpPlugins get() {
        return plugins;
    }

    /** Logs each request and its response to logcat when debug is true. */
    public RxHttpPlugins setDebug(boolean debug, boolean segmentPrint, int indentSpaces) {
        this.debug = debug;
        return this;
    }

    /** Response cache in dir, at most maxSize bytes, read as cacheMode says. */
    public RxHttpPlugins setCache(File dir, long maxSize, CacheMode cacheMode) {
        this.cacheDir = dir;
        this.maxCacheSize = maxSize;
        this.cacheMode = cacheMode;
        return this;
    }

    /** Runs for every request whose assembly is enabled, before it is sent. */
    public RxHttpPlugins setOnParamAssembly(Consumer<Param<?>> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    void log(String message) {
        if (debug) {
            Log.d("RxHttp", message);
        }
    }

    /** Stores a successful response under the request's key, dropping the oldest entries above the cap. */
    void writeCache(String key, String response) {
        if (cacheMode == null || cacheDir == null) {
            return;
        }
        try {
            Files.createDirectories(cacheDir.toPath());
            Files.write(new File(cacheDir, fileName(key)).toPath(), response.getBytes(StandardCharsets.UTF_8));
            File[] files = cacheDir.listFiles();
            if (files == null) {
                return;
            }
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            for (int i = 0; i < files.length && total > maxCacheSize; i++) {
                total -= files[i].length();
                files[i].delete();
            }
        } catch (IOException e) {
            log("cache write failed: " + e);
        }
    }

    /** The cached response for the key when the cache mode reads it after a failed request, else null. */
    String readCache(String key) {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || cacheDir == null) {
            return null;
        }
        File file = new File(cacheDir, fileName(key));
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
