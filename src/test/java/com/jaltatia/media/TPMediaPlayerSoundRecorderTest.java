/*
 * Feeds a fake microphone to the sound recorder through Robolectric's AudioRecord shadow. The test
 * starts recording, nudges the recorder with one position callback, and checks that the
 * microphone's bytes reach the file.
 */
package com.jaltatia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TPMediaPlayerSoundRecorderTest {
    /**
     * The file is written in a folder that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void soundRecorderWritesTheMicrophoneToItsFile() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    // Absolute puts fill every requested byte with 0x11 and leave the buffer's
                    // position where it was.
                    buffer.put(buffer.position() + i, (byte) 0x11);
                }
                try {
                    // Each read pauses 10 ms, so reads come at a paced rate rather than back to
                    // back.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the catch cleared.
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        File file = new File(mFolder.getRoot(), "speech.pcm");
        TPMediaPlayerSoundRecorder recorder = new TPMediaPlayerSoundRecorder(file.getPath());
        assertTrue(recorder.initAudioRecorder());
        recorder.start();
        // the record position the platform reports; Robolectric's AudioRecord reports none
        ((AudioRecord.OnRecordPositionUpdateListener) ReflectionHelpers.getField(recorder, "mAudioRecorder"))
                .onPeriodicNotification(null);

        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 s for at least 1000 bytes; the first byte stored must be the fake
        // microphone's 0x11.
        while (file.length() < 1000) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        recorder.stop();
        assertEquals(0x11, Files.readAllBytes(file.toPath())[0]);
    }
}
