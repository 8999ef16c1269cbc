/*
 * The launcher class is read at run time from the manifest, so the test follows whichever activity
 * is marked as launcher. Native graphics mode makes the draw produce real pixels instead of an
 * empty image.
 */
package gcg.testproject;

import android.app.Activity;
import android.content.Context;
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

import stubs.backend.BackendServer;

import static org.junit.Assert.assertNotNull;

/**
 * Starts the app as a user does (README: start the app): the backend stand-in, then the launcher
 * activity under Robolectric, and writes a picture of its screen to target/app-start.png.
 * Not matched by surefire's default includes; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails clearly when the manifest declares no launcher activity.
        assertNotNull(launch);
        // setup() drives create, start, resume and visible, so the screen is fully shown before it
        // is drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out by hand gives the decor view a definite 1080x1920 size; without
        // this, the draw could cover a zero-size view.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        // try-with-resources closes the stream even if compress throws; the target directory must
        // already exist, or FileOutputStream fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen " + launch.getComponent().getShortClassName() + " written to " + png.getAbsolutePath());
    }
}
