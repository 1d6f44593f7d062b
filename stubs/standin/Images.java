package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Pictures of the stand-in backend: each entry of the store's "pictures" list (PICURL, color,
 * width, height) is served at GET /znmh_FEP/<PICURL> as a solid-colour PNG made on request, so
 * no image file is kept in the tree.
 */
final class Images {

    private Images() {
    }

    /** PNG bytes of the picture whose PICURL is path, or null if the store lists none. */
    static byte[] render(Store store, String path) {
        synchronized (store) {
            for (JsonElement e : store.list("pictures")) {
                JsonObject pic = e.getAsJsonObject();
                if (path.equals(BackendServer.normalise(Store.str(pic, "PICURL")))) {
                    return png(size(pic, "width", 360), size(pic, "height", 640),
                            colour(Store.str(pic, "color")));
                }
            }
        }
        return null;
    }

    private static int size(JsonObject pic, String key, int fallback) {
        try {
            int v = Integer.parseInt(Store.str(pic, key));
            return v > 0 && v <= 4096 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "#RRGGBB" to 0xRRGGBB; grey when unreadable. */
    private static int colour(String s) {
        try {
            return Integer.parseInt(s.startsWith("#") ? s.substring(1) : s, 16) & 0xffffff;
        } catch (NumberFormatException e) {
            return 0x888888;
        }
    }

    /** A width x height RGB PNG of one colour. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
            z.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            chunk(data, "IHDR", ihdr.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] payload) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(payload.length);
        out.write(t);
        out.write(payload);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(payload);
        out.writeInt((int) crc.getValue());
    }
}
