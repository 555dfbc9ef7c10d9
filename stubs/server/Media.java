package server;

// Stand-in for the app's server: the media it serves, made in code — placeholder PNG images
// (solid colour per name), short WAV tones for the stories, and tiny HTML pages for the web paths.

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Media {

    static final int RATE = 8000;

    private final Map<String, byte[]> cache = new HashMap<>();

    /** A solid PNG whose colour follows the name; banners are wide, the rest square. */
    synchronized byte[] png(String name) throws IOException {
        byte[] bytes = cache.get("png:" + name);
        if (bytes == null) {
            System.setProperty("java.awt.headless", "true");
            boolean wide = name.startsWith("banner") || name.startsWith("hot");
            BufferedImage img = new BufferedImage(wide ? 500 : 240, wide ? 200 : 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            float hue = (name.hashCode() & 0xffff) / 65535f;
            g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
            cache.put("png:" + name, bytes);
        }
        return bytes;
    }

    /** 16-bit mono PCM WAV of a soft tone, {@code seconds} long. */
    synchronized byte[] wav(String key, int seconds, double freq) {
        byte[] bytes = cache.get("wav:" + key);
        if (bytes == null) {
            int samples = RATE * seconds;
            ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2);
            b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
            b.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2);
            b.putShort((short) 2).putShort((short) 16);
            b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
            for (int i = 0; i < samples; i++) {
                double fade = Math.min(1.0, Math.min(i, samples - i) / (RATE * 0.05));
                b.putShort((short) (Math.sin(2 * Math.PI * freq * i / RATE) * 3000 * fade));
            }
            bytes = b.array();
            cache.put("wav:" + key, bytes);
        }
        return bytes;
    }

    static int wavSize(int seconds) {
        return 44 + RATE * seconds * 2;
    }

    /** A tiny page with a title; {@code body} is extra HTML (may be empty). */
    static byte[] page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }
}
