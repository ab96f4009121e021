// Stand-in for the app's backend (the PlayToFeet server): placeholder body-map images and video it serves.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Draws the body maps that menus 157-160 name (MenuImage) as PNGs: one plain body silhouette on
 * white, 400x800, the same outline for every map so the seed's area coordinates fall on it.
 */
final class Placeholders {
    static final int WIDTH = 400, HEIGHT = 800;

    private Placeholders() {
    }

    static Map<String, byte[]> bodyMaps() {
        Map<String, byte[]> images = new LinkedHashMap<>();
        images.put("body_front_male.png", png(0x2E6DA4));
        images.put("body_back_male.png", png(0x24557F));
        images.put("body_front_female.png", png(0xB04A7A));
        images.put("body_back_female.png", png(0x8A3A60));
        return images;
    }

    static Map<String, byte[]> videos() {
        Map<String, byte[]> videos = new LinkedHashMap<>();
        // The video is a short ASCII text rather than playable MP4 data, even though the Videos
        // route serves it with the video/mp4 type.
        videos.put("intro.mp4", "placeholder video".getBytes(StandardCharsets.US_ASCII));
        return videos;
    }

    /** Whether a pixel lies on the silhouette: head, neck, torso, arms and legs. */
    static boolean onBody(int x, int y) {
        boolean head = (x - 200) * (x - 200) + (y - 85) * (y - 85) <= 50 * 50;
        boolean neck = x >= 180 && x <= 220 && y >= 130 && y <= 160;
        boolean torso = x >= 125 && x <= 275 && y >= 155 && y <= 430;
        boolean arms = (x >= 75 && x <= 118 || x >= 282 && x <= 325) && y >= 165 && y <= 470;
        boolean legs = (x >= 130 && x <= 196 || x >= 204 && x <= 270) && y >= 425 && y <= 780;
        return head || neck || torso || arms || legs;
    }

    static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream pixels = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + WIDTH * 3];
                for (int y = 0; y < HEIGHT; y++) {
                    for (int x = 0; x < WIDTH; x++) {
                        int c = onBody(x, y) ? rgb : 0xFFFFFF;
                        row[1 + x * 3] = (byte) (c >> 16);
                        row[2 + x * 3] = (byte) (c >> 8);
                        row[3 + x * 3] = (byte) c;
                    }
                    pixels.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(WIDTH);
            h.writeInt(HEIGHT);
            h.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
