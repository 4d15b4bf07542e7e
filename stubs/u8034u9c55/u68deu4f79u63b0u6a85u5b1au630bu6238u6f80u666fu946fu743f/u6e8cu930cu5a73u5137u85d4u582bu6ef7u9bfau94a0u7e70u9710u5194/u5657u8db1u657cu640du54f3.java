// Stand-in for a renamed utility library's entry point (not served on Maven Central), under its
// callers' name: init(Application) keeps the application for the library.
package u8034u9c55.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194;

import android.app.Application;

/**
 * Holds the application once initialised.
 */
public class u5657u8db1u657cu640du54f3 {

    private static final u5657u8db1u657cu640du54f3 INSTANCE = new u5657u8db1u657cu640du54f3();
    private Application application;

    public static u5657u8db1u657cu640du54f3 getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
    }
}
