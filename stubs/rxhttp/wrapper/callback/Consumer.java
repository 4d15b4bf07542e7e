// Stand-in for RxHttp's callback Consumer (not served on Maven Central).
package rxhttp.wrapper.callback;

/**
 * A callback taking one value.
 */
public interface Consumer<T> {

    void accept(T t);
}
