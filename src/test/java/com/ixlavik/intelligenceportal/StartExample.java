package com.ixlavik.intelligenceportal;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in, launches the app's launcher under
 * Robolectric, lets it settle, prints the screen on top and its texts and writes
 * target/screen.png. -Dstart.millis sets how long it runs (default 3000).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("backend stand-in: " + AppHost.server().baseUrl());
        host.launch();
        host.settle(Long.getLong("start.millis", 3000));
        System.out.println("screen: " + host.describe());
        host.screenshot(new File("target/screen.png"));
    }
}
