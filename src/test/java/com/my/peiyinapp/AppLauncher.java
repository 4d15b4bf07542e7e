package com.my.peiyinapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the server stand-in on this machine, then the app from its launcher
 * activity under Robolectric, which plays the device. After each action it prints the screen's views (id names
 * and texts) and writes a PNG of it under target/screens. Actions, one a line on standard input:
 * {@code tap ID_OR_TEXT}, {@code type ID_OR_TEXT some text}, {@code file PATH} (a file of this machine put on
 * the device), {@code back}, {@code screen}, {@code quit}. Files the app plays or reads have their real lengths.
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
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceMedia.Retriever.class)
    public static class Session {
        private int shot;

        @Test
        public void run() throws Exception {
            AppDriver app = new AppDriver();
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
                        case "file":
                            System.out.println("(on the device: " + DeviceStore.put(new File(line.trim().substring(5).trim())) + ")");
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
                            System.out.println("actions: tap ID_OR_TEXT | type ID_OR_TEXT TEXT | file PATH | back | screen | quit");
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
            System.out.print(app.describe());
            File png = new File("target/screens", String.format("%03d-%s.png", ++shot,
                    app.current().getClass().getSimpleName()));
            System.out.println("(picture: " + app.screenshot(png).getPath() + ")");
        }
    }
}
