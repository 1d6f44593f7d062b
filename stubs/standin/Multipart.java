package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request bodies of the stand-in backend's upload endpoints (disk files, the avatar, the web and
 * public-welfare pictures): reads a body whole and splits a multipart/form-data body into its parts.
 */
final class Multipart {

    private Multipart() {
    }

    /** The whole of a request body. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The parts of the exchange's multipart/form-data body by field name. */
    static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        return parts(readAll(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
    }

    /**
     * The parts of a multipart/form-data body by field name, in order; empty when the Content-Type
     * names no boundary.
     */
    static Map<String, byte[]> parts(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundaryText = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        if (boundaryText.indexOf(';') >= 0) {
            boundaryText = boundaryText.substring(0, boundaryText.indexOf(';')).trim();
        }
        if (boundaryText.startsWith("\"")) {
            boundaryText = boundaryText.substring(1, boundaryText.length() - 1);
        }
        byte[] boundary = ("--" + boundaryText).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(body, crlf2, headStart);
            int next = headEnd < 0 ? -1 : indexOf(body, boundary, headEnd);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int dataStart = headEnd + 4;
                int dataEnd = next - 2; // the part ends with CRLF before the boundary
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
