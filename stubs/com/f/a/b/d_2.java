/*
 * Stand-in for an obfuscated image loader (com.f.a.b.d_2), written as a small working
 * replacement: {@code d_2.a()} is the shared loader and {@code a(uri, imageView, options)} loads
 * the image at an http(s) URL, a file:// or content:// URI or a file path on a background thread
 * and sets it on the ImageView on the main thread. A view that was asked for another image in
 * the meantime is left alone. The options' placeholder shows while loading and on failure; their
 * caches keep images in memory and downloads under the app's cache directory.
 */
package com.f.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class d_2 {

    private static final int TIMEOUT_MS = 15000;
    private static d_2 instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
    private final LruCache<String, Bitmap> memory;

    private d_2() {
        int kilobytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, Bitmap>(Math.max(1024, kilobytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
            }
        };
    }

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    public void a(final String uri, final ImageView imageView, c_2 options) {
        if (imageView == null) {
            return;
        }
        final c_2 opts = options != null ? options : new c_2.a_2().e();
        synchronized (pending) {
            pending.put(imageView, uri);
        }
        if (uri == null || uri.length() == 0) {
            showPlaceholder(imageView, opts);
            return;
        }
        Bitmap cached = opts.cacheInMemory ? memory.get(uri) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        showPlaceholder(imageView, opts);
        final Context context = imageView.getContext().getApplicationContext() != null
                ? imageView.getContext().getApplicationContext() : imageView.getContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(context, uri, opts);
                } catch (IOException e) {
                    bitmap = null;
                } catch (RuntimeException e) {
                    bitmap = null;
                }
                if (bitmap != null && opts.cacheInMemory) {
                    memory.put(uri, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!uri.equals(pending.get(imageView))) {
                                return;
                            }
                            pending.remove(imageView);
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else {
                            showPlaceholder(imageView, opts);
                        }
                    }
                });
            }
        });
    }

    private static void showPlaceholder(ImageView imageView, c_2 options) {
        if (options.placeholderRes != 0) {
            imageView.setImageResource(options.placeholderRes);
        }
    }

    private static Bitmap load(Context context, String uri, c_2 options) throws IOException {
        String lower = uri.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            File cacheFile = options.cacheOnDisk ? diskCacheFile(context, uri) : null;
            if (cacheFile != null && cacheFile.isFile()) {
                Bitmap fromDisk = BitmapFactory.decodeFile(cacheFile.getPath());
                if (fromDisk != null) {
                    return fromDisk;
                }
            }
            byte[] bytes = download(uri);
            if (cacheFile != null) {
                writeQuietly(cacheFile, bytes);
            }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (lower.startsWith("content://") || lower.startsWith("android.resource://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
        String path = lower.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        if (path == null) {
            return null;
        }
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static File diskCacheFile(Context context, String uri) {
        File dir = context.getCacheDir();
        if (dir == null) {
            return null;
        }
        File cacheDir = new File(dir, "image-cache");
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return null;
        }
        return new File(cacheDir, hash(uri));
    }

    private static void writeQuietly(File file, byte[] bytes) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
