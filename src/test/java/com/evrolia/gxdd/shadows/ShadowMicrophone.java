/*
 * Turns Robolectric's recorder into one that writes a playable WAV while it records. start resets
 * the counters and writes a bare header, pause and stop append the sound for the time run since
 * the last write, and resume only restarts the clock. since is the state they share, and it is -1
 * while nothing runs.
 */
package com.evrolia.gxdd.shadows;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * The device's microphone (the host has none). Robolectric's MediaRecorder keeps the settings and the
 * state only; here a recording writes sound into the file the recorder names (its file descriptor) for
 * as long as it runs: at each pause and stop, the time run since the start or resume (the host's
 * clock) is added as a soft tone. The host has no encoder, so whatever output format was asked for,
 * the file is 16-bit mono PCM WAV at the recorder's sampling rate, its header giving the length so far
 * (a paused take plays; WavMediaInfo gives Robolectric's MediaPlayer that length).
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    private FileChannel output;
    /**
     * Uptime in ms when the current run began or was last written; -1 when not recording, which
     * makes write do nothing.
     */
    private long since = -1;
    /**
     * Total ms recorded across all runs since start; samples counts the samples already in the
     * file.
     */
    private long ran;
    private long samples;

    @Implementation
    @Override
    protected void setOutputFile(FileDescriptor fd) {
        super.setOutputFile(fd);
        // Only this overload opens the output; a recorder given a path instead of a descriptor
        // writes nothing.
        output = new FileOutputStream(fd).getChannel();
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        ran = 0;
        samples = 0;
        since = SystemClock.uptimeMillis();
        write();
    }

    @Implementation
    protected void pause() {
        write();
        // Cleared after write, because write returns early while since is -1; a second pause
        // therefore adds nothing.
        since = -1;
    }

    @Implementation
    protected void resume() {
        since = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        write();
        since = -1;
        super.stop();
    }

    /** Adds the sound of the time run since the last write and puts the length so far in the header. */
    private void write() {
        if (output == null || since < 0) {
            return;
        }
        // A rate of 0 or less falls back to 8000 samples per second.
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        long now = SystemClock.uptimeMillis();
        ran += now - since;
        since = now;
        // The samples owed come from the total time, so truncation never builds up: at 8000 Hz,
        // 1500 ms in total gives 12000; with 8000 already written, count is 4000, which is 8000
        // bytes.
        int count = (int) (ran * rate / 1000 - samples);
        ByteBuffer sound = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            sound.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * (samples + i) / rate)));
        }
        sound.flip();
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The sizes cover every sample so far: the RIFF size is 36 plus the data bytes, followed
        // by PCM format 1, mono, the rate, rate*2 bytes per second, block align 2 and 16 bits.
        int size = (int) (samples + count) * 2;
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size);
        head.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        head.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        head.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        head.flip();
        try {
            // These are positional writes: the sound goes after the 44-byte header and the earlier
            // samples, then the header is rewritten at 0 with the new length.
            output.write(sound, 44 + samples * 2);
            output.write(head, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        samples += count;
    }
}
