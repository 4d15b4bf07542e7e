// Stand-in for RxHttp's generated RxHttpJsonParam (not served on Maven Central; kept under the
// renamed name its callers use): a request whose body fields go out as one JSON object.
package rxhttp;

/**
 * A JSON POST request.
 */
public class u8034u9c55_2 extends u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2<u8034u9c55_2> {

    u8034u9c55_2(String url) {
        super(url);
    }

    /** Adds a body field; maps and lists become nested JSON, null becomes JSON null. */
    public u8034u9c55_2 add(String key, Object value) {
        param.add(key, value);
        return this;
    }
}
