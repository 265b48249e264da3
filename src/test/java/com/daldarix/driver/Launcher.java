package com.daldarix.driver;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its host would: the stand-in server, then the launcher activity. Leaves a
 * screenshot in target/screens/launcher.png and prints the texts on screen.
 * Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Driver.start starts the stub server before the launcher activity.
        Activity activity = Driver.start();
        File shot = Screen.shoot(activity, "launcher");
        System.out.println("screenshot: " + shot.getAbsolutePath());
        System.out.println("on screen: " + Screen.texts(activity));
    }
}
