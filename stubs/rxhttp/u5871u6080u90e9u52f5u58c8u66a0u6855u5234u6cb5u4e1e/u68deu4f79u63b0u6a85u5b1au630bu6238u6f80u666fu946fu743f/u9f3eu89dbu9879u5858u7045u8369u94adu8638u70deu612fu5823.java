// Stand-in for RxHttp's callback Consumer (not served on Maven Central; kept under the renamed name
// its callers use).
package rxhttp.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f;

/**
 * A callback taking one value.
 */
public interface u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823<T> {

    void accept(T t);
}
