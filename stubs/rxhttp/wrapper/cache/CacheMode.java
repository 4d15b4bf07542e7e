// Stand-in for RxHttp's CacheMode (not served on Maven Central).
package rxhttp.wrapper.cache;

/**
 * When the response cache is read.
 */
public enum CacheMode {
    /** Requests go to the network; the cached response is read only when the network request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
