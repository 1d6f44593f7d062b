/*
 * Stand-in for an obfuscated HTML library's entry point (org.b.a.c_2), handed on to jsoup:
 * {@code c_2.b(url)} opens a connection to the page and {@code .a()} fetches and parses it.
 */
package org.b.a;

import org.b.b.e_2;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.io.IOException;

public final class c_2 {

    private static final int TIMEOUT_MS = 10000;

    private final Connection connection;

    private c_2(Connection connection) {
        this.connection = connection;
    }

    /** A connection to the page at url (nothing is fetched yet). */
    public static c_2 b(String url) {
        return new c_2(Jsoup.connect(url).timeout(TIMEOUT_MS));
    }

    /** Fetches the page with GET and parses it. */
    public e_2 a() throws IOException {
        return new e_2(connection.get());
    }
}
