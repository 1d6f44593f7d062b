package com.ixlavik.intelligenceportal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.utils.data.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.BackendServer;

/**
 * Robolectric's part as this app's host: starts the backend stand-in and points the app at it,
 * launches the manifest's launcher, starts each activity that a screen starts, runs the main
 * looper, and reads or pictures the screen on top.
 */
public final class AppHost {

    private static BackendServer server;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each activity started for a result: the starter and the intent. */
    private final Map<Activity, Activity> starters = new HashMap<>();
    private final Map<Activity, Intent> intents = new HashMap<>();

    /**
     * The stand-in, started once per Robolectric sandbox on a free port; the app's server setting
     * (one per JVM) points at the stand-in of the sandbox that runs now.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("ip.server.url", server.baseUrl());
        return server;
    }

    public AppHost() {
        server();
        DataManager.instance = null;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity the manifest names as launcher. */
    public Activity launch() {
        Context context = context();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            Class<? extends Activity> type = Class.forName(component.getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (!stack.isEmpty()) {
                top().pause();
            }
            stack.add(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for about the given time, following the activities screens start. */
    public Activity settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current();
    }

    /** Settles until the screen on top is of the given class, for at most millis. */
    public <T extends Activity> T settleUntil(Class<T> type, long millis) {
        for (long t = 0; t < millis && !type.isInstance(current()); t += 50) {
            settle(50);
        }
        return type.cast(current());
    }

    /**
     * Starts what the screens started, in the order they started it (Robolectric queues the starts
     * of all screens together, newest first), and closes finished screens, handing a result to the
     * screen that asked for it.
     */
    private void follow() {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        for (Intent next : started) {
            if (next.getComponent() == null) {
                continue;
            }
            Activity starter = current();
            ShadowActivity.IntentForResult pending = starter == null ? null
                    : shadowOf(starter).peekNextStartedActivityForResult();
            boolean forResult = pending != null && pending.intent.filterEquals(next);
            if (forResult) {
                shadowOf(starter).getNextStartedActivityForResult();
            }
            Activity activity = start(next);
            if (forResult) {
                starters.put(activity, starter);
                intents.put(activity, next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                stack.remove(i).pause().stop().destroy();
                Activity starter = starters.remove(activity);
                Intent intent = intents.remove(activity);
                if (starter != null && !starter.isFinishing()) {
                    shadowOf(starter).receiveResult(intent, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    top().resume();
                }
            }
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The screen on top, or null when every screen has finished. */
    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    public void click(int viewId) {
        View view = current().findViewById(viewId);
        if (view == null) {
            throw new IllegalStateException("no view " + viewId + " on " + current());
        }
        view.performClick();
        settle(200);
    }

    /** The name of the screen on top and its visible texts. */
    public String describe() {
        Activity activity = current();
        if (activity == null) {
            return "(no screen)";
        }
        StringBuilder out = new StringBuilder(activity.getClass().getName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen on top into a PNG file. */
    public void screenshot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
