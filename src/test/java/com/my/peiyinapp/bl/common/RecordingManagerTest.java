/*
 * Feeds RecordingManager a programmed AudioRecord source through Robolectric's ShadowAudioRecord
 * and records for about 300 ms. It then parses the file as a WAV with a 44-byte header and checks
 * the sample rate, the data size and the first and last samples.
 */
package com.my.peiyinapp.bl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** The IdealRecorder stand-in through RecordingManager: AudioRecord samples end up in a WAV file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordingManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearSource() {
        // The source is set statically on the shadow, so it is cleared after each test to keep it
        // out of others.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedSamplesAreSavedAsWav() throws Exception {
        // The "microphone" gives the constant sample 1234, at about real-time pace.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = 1234;
                }
                try {
                    // The 20 ms pause per read keeps the recording loop near real-time pace.
                    // Without it the loop would fill buffers as fast as the CPU allows, so the 300
                    // ms window yields a modest number of reads.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        File file = tmp.newFile("record.wav");
        RecordingManager manager = RecordingManager.getInstance();
        manager.setListener(seconds -> { });

        manager.startRecording(file.getPath());
        Thread.sleep(300);
        manager.stopRecording();

        // WAV fields are little-endian. Offset 24 holds the sample rate and offset 40 the data
        // size. Samples start at byte 44, so the last 16-bit sample sits at 44 + dataSize − 2.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(44100, wav.getInt(24));
        int dataSize = wav.getInt(40);
        assertTrue("no samples recorded", dataSize > 0);
        assertEquals(wav.capacity() - 44, dataSize);
        assertEquals(1234, wav.getShort(44));
        assertEquals(1234, wav.getShort(44 + dataSize - 2));
    }
}
