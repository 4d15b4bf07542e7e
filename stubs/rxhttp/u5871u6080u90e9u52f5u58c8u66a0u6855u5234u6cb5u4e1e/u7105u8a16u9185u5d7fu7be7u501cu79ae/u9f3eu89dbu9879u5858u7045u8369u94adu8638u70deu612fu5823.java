// Stand-in for RxHttp's HttpsUtils (not served on Maven Central; kept under the renamed names its
// callers use): the SSL socket factory and trust manager for an OkHttpClient.Builder, from the
// platform's default trust store.
package rxhttp.u5871u6080u90e9u52f5u58c8u66a0u6855u5234u6cb5u4e1e.u7105u8a16u9185u5d7fu7be7u501cu79ae;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds SSL parameters for an OkHttp client.
 */
public class u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823 {

    /** An SSL socket factory with the trust manager it checks certificates with. */
    public static class u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /** SSL parameters that trust the platform's default certificate authorities. */
    public static u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 getSslSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{trustManager}, null);
            u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194 params = new u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194();
            params.sSLSocketFactory = context.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
