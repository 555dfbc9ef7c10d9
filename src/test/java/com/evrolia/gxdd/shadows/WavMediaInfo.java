/*
 * Registers a provider that gives each MediaPlayer data source a duration read from its WAV header
 * and a 100 ms preparation delay.
 */
package com.evrolia.gxdd.shadows;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The host's part: Robolectric's MediaPlayer needs media info for each data source, where a device
 * would decode the file. This provider reads the WAV header of the URL or file (the server stand-in
 * serves WAV files, the microphone writes them) and gives its length; prepared after 100 ms, as a
 * stream would be.
 */
public class WavMediaInfo {

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(WavMediaInfo::read);
    }

    private static ShadowMediaPlayer.MediaInfo read(DataSource source) {
        // The source string comes from DataSource's private dataSource field; a string starting
        // with / is opened as a file, and anything else as a URL.
        String url = ReflectionHelpers.getField(source, "dataSource");
        try (InputStream in = url.startsWith("/") ? new FileInputStream(url) : new URL(url).openStream()) {
            byte[] head = new byte[44];
            new DataInputStream(in).readFully(head);
            int byteRate = le(head, 28);
            int dataSize = le(head, 40);
            // The duration in ms is the data bytes times 1000 over the byte rate, computed in long
            // to avoid overflow: 16000 bytes at 16000 bytes per second gives 1000; a byte rate of
            // zero throws ArithmeticException.
            return new ShadowMediaPlayer.MediaInfo((int) (dataSize * 1000L / byteRate), 100);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + url, e);
        }
    }

    /**
     * Reads the little-endian 32-bit int at the given offset, which is how WAV header fields are
     * stored.
     */
    private static int le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }
}
