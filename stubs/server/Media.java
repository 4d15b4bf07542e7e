/*
 * Stand-in for the app's own server (not served anywhere): its audio and video work, done with
 * Debian's espeak-ng and ffmpeg.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Speech synthesis, mixing and joining; every result is an MP3/MP4 in the served folder. */
public class Media {
    final File dir;

    Media(File dir) {
        this.dir = dir;
    }

    /** espeak-ng at a rate from the app's 0-100 speed (50 = normal), then ffmpeg to MP3. */
    File synth(String text, String voice, String speed) throws IOException {
        double s = 50;
        try {
            s = Double.parseDouble(speed);
        } catch (Exception ignored) {
        }
        int wpm = (int) Math.round(175 * Math.pow(2, (s - 50) / 50.0));
        File wav = new File(dir, UUID.randomUUID() + ".wav");
        run("espeak-ng", "-v", voice, "-s", String.valueOf(Math.max(80, Math.min(450, wpm))), "-w", wav.getPath(), text);
        File mp3 = toMp3(wav);
        wav.delete();
        return mp3;
    }

    /** espeak-ng speech moved (rubberband) to the given pitch in Hz; 0 keeps espeak's own pitch. */
    File synthAt(String text, String speed, double hz) throws IOException {
        File mp3 = synth(text, "cmn", speed);
        double own = pitch(mp3);
        if (hz <= 0 || own <= 0) {
            return mp3;
        }
        File out = new File(dir, UUID.randomUUID() + ".mp3");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", mp3.getPath(), "-af", "rubberband=pitch=" + Math.max(0.25, Math.min(4, hz / own)),
                "-ar", "22050", "-ac", "1", "-b:a", "64k", out.getPath());
        return out;
    }

    /** The median pitch in Hz of the voiced 40 ms frames (autocorrelation, 50-500 Hz); 0 when none is voiced. */
    double pitch(File f) throws IOException {
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-i", f.getPath(), "-f", "s16le", "-ac", "1", "-ar", "16000", "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] raw = p.getInputStream().readAllBytes();
        short[] s = new short[raw.length / 2];
        java.nio.ByteBuffer.wrap(raw).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        List<Double> found = new ArrayList<>();
        for (int at = 0; at + 640 <= s.length; at += 640) {
            double energy = 0, best = 0;
            int lagOfBest = 0;
            for (int i = 0; i < 640; i++) {
                energy += (double) s[at + i] * s[at + i];
            }
            for (int lag = 32; lag <= 320 && energy > 640 * 250_000.0; lag++) {
                double r = 0;
                for (int i = 0; i + lag < 640; i++) {
                    r += (double) s[at + i] * s[at + i + lag];
                }
                if (r > best) {
                    best = r;
                    lagOfBest = lag;
                }
            }
            if (lagOfBest > 0 && best > 0.3 * energy) {
                found.add(16000.0 / lagOfBest);
            }
        }
        java.util.Collections.sort(found);
        return found.isEmpty() ? 0 : found.get(found.size() / 2);
    }

    File toMp3(File in) throws IOException {
        File mp3 = new File(dir, UUID.randomUUID() + ".mp3");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", in.getPath(), "-ar", "22050", "-ac", "1", "-b:a", "64k", mp3.getPath());
        return mp3;
    }

    /** Joins audio files one after the other. */
    File concatAudio(List<File> parts) throws IOException {
        if (parts.size() == 1) {
            return parts.get(0);
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            cmd.add("-i");
            cmd.add(parts.get(i).getPath());
            filter.append("[").append(i).append(":a]");
        }
        filter.append("concat=n=").append(parts.size()).append(":v=0:a=1[a]");
        File out = new File(dir, UUID.randomUUID() + ".mp3");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[a]", out.getPath()));
        run(cmd.toArray(new String[0]));
        return out;
    }

    /** Lays the voice over the music (looped), each at its volume ratio, cut to the voice's length. */
    File mix(File voice, File music, double voiceVol, double musicVol) throws IOException {
        File out = new File(dir, UUID.randomUUID() + ".mp3");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", voice.getPath(), "-stream_loop", "-1", "-i", music.getPath(),
                "-filter_complex", "[0:a]volume=" + voiceVol + "[v];[1:a]volume=" + musicVol + "[m];[v][m]amix=inputs=2:duration=first[a]",
                "-map", "[a]", out.getPath());
        return out;
    }

    /** Joins two videos (scaled to the first one's size) into an MP4 and extracts its sound. */
    File[] joinVideos(File a, File b) throws IOException {
        File mp4 = new File(dir, UUID.randomUUID() + ".mp4");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", a.getPath(), "-i", b.getPath(), "-filter_complex",
                "[1:v][0:v]scale2ref[v1][v0];[v0]setsar=1[a0];[v1]setsar=1[a1];[a0][0:a][a1][1:a]concat=n=2:v=1:a=1[v][a]",
                "-map", "[v]", "-map", "[a]", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", mp4.getPath());
        File mp3 = new File(dir, UUID.randomUUID() + ".mp3");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", mp4.getPath(), "-vn", mp3.getPath());
        return new File[]{mp4, mp3};
    }

    /** A sine tone of the given length, as MP3. */
    File tone(int seconds) throws IOException {
        File mp3 = new File(dir, UUID.randomUUID() + ".mp3");
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, mp3.getPath());
        return mp3;
    }

    /** A plain PNG card (the customer-service code stand-in) carrying the given text in its metadata. */
    File card(String text) throws IOException {
        File png = new File(dir, UUID.randomUUID() + ".png");
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=white:s=240x240", "-frames:v", "1",
                "-metadata", "comment=" + text, png.getPath());
        return png;
    }

    /** Seconds of audio, read by ffprobe. */
    double duration(File f) {
        try {
            return Double.parseDouble(output("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=nw=1:nk=1", f.getPath()).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A file named by URL: one this server serves, a local path, or a loopback URL. Outside hosts
     * are refused, so no run reaches them.
     */
    File fetch(String url) throws IOException {
        int i = url.indexOf("/files/");
        if (i >= 0 && new File(dir, url.substring(i + 7)).isFile()) {
            return new File(dir, url.substring(i + 7));
        }
        if (url.startsWith("file:")) {
            return new File(filePath(url));
        }
        if (!url.startsWith("http")) {
            return new File(url);
        }
        URL u = new URL(url);
        if (!u.getHost().equals("127.0.0.1") && !u.getHost().equals("localhost")) {
            throw new IOException("not a local file: " + url);
        }
        File f = new File(dir, UUID.randomUUID() + "-" + new File(u.getPath()).getName());
        HttpURLConnection con = (HttpURLConnection) u.openConnection();
        try (InputStream in = con.getInputStream()) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    private static String filePath(String url) {
        return url.replaceFirst("^file:(//)?", "");
    }

    static void run(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = readAll(p.getInputStream());
        try {
            if (p.waitFor() != 0) {
                throw new IOException(cmd[0] + " failed: " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    static String output(String... cmd) throws IOException {
        Process p = new ProcessBuilder(cmd).start();
        return readAll(p.getInputStream());
    }

    static String readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
