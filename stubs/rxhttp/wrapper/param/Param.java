// Stand-in for RxHttp's Param (not served on Maven Central): the URL and JSON body fields of one
// request.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URL and the body fields of a request, sent as one JSON object.
 */
public class Param<P> {

    private final String url;
    private final Map<String, Object> body = new LinkedHashMap<>();

    public Param(String url) {
        this.url = url;
    }

    /** Adds (or replaces) a body field; a null value is sent as JSON null. */
    @SuppressWarnings("unchecked")
    public P add(String key, Object value) {
        body.put(key, value);
        return (P) this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getBody() {
        return body;
    }
}
