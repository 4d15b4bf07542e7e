// Stand-in for RxHttp's generated RxHttpJsonParam (not served on Maven Central): a request whose
// body fields go out as one JSON object.
package rxhttp;

/**
 * A JSON POST request.
 */
public class RxHttpJsonParam extends RxHttp<RxHttpJsonParam> {

    RxHttpJsonParam(String url) {
        super(url);
    }

    /** Adds a body field; maps and lists become nested JSON, null becomes JSON null. */
    public RxHttpJsonParam add(String key, Object value) {
        param.add(key, value);
        return this;
    }
}
