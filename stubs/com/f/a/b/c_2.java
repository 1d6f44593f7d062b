/*
 * Stand-in for an obfuscated image loader's display options (com.f.a.b.c_2) and their builder
 * {@code c_2.a_2}: whether d_2 keeps loaded images in memory and on disk, and the image shown
 * while one loads. Built as {@code new c_2.a_2().b().a(true).e()} or
 * {@code new c_2.a_2().b().a(placeholderRes).c().e()}.
 */
package com.f.a.b;

public final class c_2 {

    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final int placeholderRes;

    private c_2(a_2 builder) {
        this.cacheInMemory = builder.cacheInMemory;
        this.cacheOnDisk = builder.cacheOnDisk;
        this.placeholderRes = builder.placeholderRes;
    }

    /** Builder of display options. */
    public static final class a_2 {

        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private int placeholderRes;

        /** Keep loaded images in memory. */
        public a_2 b() {
            cacheInMemory = true;
            return this;
        }

        /** Keep (or not) downloaded images on disk. */
        public a_2 a(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /** Keep downloaded images on disk. */
        public a_2 c() {
            cacheOnDisk = true;
            return this;
        }

        /** Image resource shown while loading and when loading fails. */
        public a_2 a(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public c_2 e() {
            return new c_2(this);
        }
    }
}
