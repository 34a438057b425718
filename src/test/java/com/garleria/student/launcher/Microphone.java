package com.garleria.student.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The phone's microphone for AudioRecord: silence, handed out at the pace a real one records it (8000 samples of 16 bits
 * a second, the rate the app records at), so that a recording of some seconds is as long as a phone's would be.
 * Robolectric's own AudioRecord hands out its samples at once, which would write a recording of a gigabyte in seconds.
 */
public final class Microphone implements ShadowAudioRecord.AudioRecordSource {

    private static final int SAMPLES_PER_SECOND = 8000;

    /** Puts this microphone into the phone, and lets the app use it as the phone's user would in its settings. */
    public static void install() {
        ShadowAudioRecord.setSource(new Microphone());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        pace(sizeInBytes / 2);
        return sizeInBytes;
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        pace(sizeInShorts);
        return sizeInShorts;
    }

    /**
     * The same microphone for MediaRecorder (a voice answer): the recording, silence as AMR frames without data, one a
     * 20 ms, is in its file once it stops. Robolectric's own MediaRecorder writes no file.
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            byte[] frames = new byte[(int) ((System.currentTimeMillis() - started) / 20)];
            Arrays.fill(frames, (byte) 0x7C);
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
                out.write(frames);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void pace(int samples) {
        try {
            Thread.sleep(Math.max(1, samples * 1000L / SAMPLES_PER_SECOND));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
