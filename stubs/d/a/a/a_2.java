package d.a.a;

/**
 * Stand-in for an obfuscated Base64 codec (d.a.a.a_2): a(bytes) encodes, b(bytes) decodes, both
 * byte to byte, standard alphabet; decoding skips line breaks and blanks.
 */
public final class a_2 {

    private a_2() {
    }

    public static byte[] a(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] b(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
