package com.my.peiyinapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the server stand-in on this machine, then the app from its launcher
 * activity under Robolectric, which plays the device. After each action it prints the screen's views (id names
 * and texts) and writes a PNG of it under target/screens. Actions, one a line on standard input:
 * {@code tap ID_OR_TEXT}, {@code type ID_OR_TEXT some text}, {@code touch ID_OR_TEXT X% Y%},
 * {@code drag ID_OR_TEXT FROM% TO%}, {@code scroll ID_OR_TEXT} (scrolls the view into sight), {@code file PATH}
 * (a file of this machine put on the device), {@code clip TEXT} (put on the device's clipboard), {@code back},
 * {@code screen}, {@code quit}. A toast shown by an action is printed under the screen. Files the app plays or
 * reads have their real lengths, and PCM plays for its real time.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        ServerSetting.startLocalServer();
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The app's run, as Robolectric starts it. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceMedia.Retriever.class, DeviceMedia.Video.class, DeviceMedia.Track.class})
    public static class Session {
        private int shot;
        private int toasts;

        @Test
        public void run() throws Exception {
            AppDriver app = new AppDriver();
            ShadowAudioRecord.setSourceProvider(DeviceMedia::microphone);
            // the person has allowed what the app asks for (the system's permission dialog is not played)
            Application application = RuntimeEnvironment.getApplication();
            shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                    application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            DeviceMedia.measurePlayers();
            DeviceStore.get();
            app.launch();
            show(app);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            System.out.print("> ");
            for (String line; (line = in.readLine()) != null; System.out.print("> ")) {
                String[] words = line.trim().split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "tap":
                            app.tap(line.trim().substring(4).trim());
                            break;
                        case "type":
                            app.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "touch":
                        case "drag": {
                            java.util.regex.Matcher at = java.util.regex.Pattern
                                    .compile("\\S+\\s+(.+?)\\s+([\\d.]+)%?\\s+([\\d.]+)%?").matcher(line.trim());
                            if (!at.matches()) {
                                System.out.println("usage: " + words[0] + (words[0].equals("touch") ? " ID_OR_TEXT X% Y%" : " ID_OR_TEXT FROM% TO%"));
                                continue;
                            }
                            float first = Float.parseFloat(at.group(2));
                            float second = Float.parseFloat(at.group(3));
                            if (words[0].equals("touch")) {
                                app.touch(at.group(1), first, second);
                            } else {
                                app.drag(at.group(1), first, second);
                            }
                            break;
                        }
                        case "scroll":
                            app.scroll(line.trim().substring(6).trim());
                            break;
                        case "file":
                            System.out.println("(on the device: " + DeviceStore.put(new File(line.trim().substring(5).trim())) + ")");
                            break;
                        case "clip":
                            ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setPrimaryClip(ClipData.newPlainText(null, line.trim().substring(4).trim()));
                            break;
                        case "back":
                            app.back();
                            break;
                        case "screen":
                        case "":
                            app.settle();
                            break;
                        case "quit":
                            return;
                        default:
                            System.out.println("actions: tap ID_OR_TEXT | type ID_OR_TEXT TEXT | touch ID_OR_TEXT X% Y%"
                                    + " | drag ID_OR_TEXT FROM% TO% | scroll ID_OR_TEXT | file PATH | clip TEXT | back | screen | quit");
                            continue;
                    }
                } catch (AssertionError | RuntimeException e) {
                    System.out.println("! " + e);
                }
                if (app.current() == null) {
                    System.out.println("(the app has closed)");
                    return;
                }
                show(app);
            }
        }

        private void show(AppDriver app) throws Exception {
            File png = app.screenshot(new File("target/screens", String.format("%03d-%s.png", ++shot,
                    app.current().getClass().getSimpleName())));
            System.out.print(app.describe()); // after drawing, which moves a paging screen to its page
            System.out.println("(picture: " + png.getPath() + ")");
            printToast();
        }

        /** The newest toast's text, when a toast was shown since the screen was last shown. */
        private void printToast() {
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
        }
    }
}
