package com.garleria.student.launcher;

import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's media player, as {@link Microphone} is its microphone: it plays the files the app hands it, each as long
 * as the file holds: a WAV (a voice ask, as RecordAndDraw writes it) its data at its byte rate, an AMR (a voice answer,
 * as MediaRecorder writes it) 20 ms a frame. Robolectric's own MediaPlayer knows the length of no file and takes none.
 */
public final class Speaker {

    /** The bytes of an AMR-NB frame after its header byte, by the frame type in the header's bits 3 to 6. */
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /** Puts this player into the phone: a file it cannot play is refused, as a phone's player refuses it. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int millis = millis(Uri.parse(ReflectionHelpers.getField(source, "dataSource")).getPath());
            return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
        });
    }

    /** How long the file at the path plays, in milliseconds; -1 for one that is neither WAV nor AMR. */
    private static int millis(String path) {
        byte[] b;
        try {
            b = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return -1;
        }
        String head = new String(b, 0, Math.min(6, b.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("RIFF") && b.length >= 44) {
            // the header RecordAndDraw writes: the byte rate at 28, the data's size at 40
            ByteBuffer wav = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
            return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
        }
        if (head.equals("#!AMR\n")) {
            int frames = 0;
            for (int i = 6; i < b.length; i += 1 + AMR_FRAME_BYTES[(b[i] >> 3) & 0x0F]) {
                frames++;
            }
            return frames * 20;
        }
        return -1;
    }
}
