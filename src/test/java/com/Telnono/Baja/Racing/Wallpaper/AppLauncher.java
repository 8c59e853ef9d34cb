/*
 * Launch smoke run: it resolves the launcher activity from the package manager and builds it
 * through Robolectric with native graphics. It then waits for thumbnails, draws the window into a
 * bitmap and writes it as a PNG.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would and saves a picture of its first screen. Not part of the
 * test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher component names the class; if it is not an Activity subclass, asSubclass
        // throws.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its views are laid out
        // before drawing.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        // Thumbnails decode on a worker thread and arrive through the main looper.
        PhotoIndexTest.waitForImages();

        View decor = activity.getWindow().getDecorView();
        // The decor view has its size only after setup laid it out; a zero size would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Picture: " + file);
    }
}
