/*
 * Renders a started Dashboard to a PNG. It reuses StartTest.startDashboard, so the picture comes
 * after the same launch path and checks as the start tests.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.viewsWithId;
import static com.spark.arcstreaming.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the API server of stubs/, then MainActivity, which opens Dashboard
 * with the server's catalogue; a picture of the screen goes to target/start.png. Not a test: run it
 * with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Dashboard dashboard = StartTest.startDashboard();
        View root = dashboard.getWindow().getDecorView();
        // More than two cards means the catalogue from the server has been laid out, so the
        // picture does not show an empty list.
        waitFor(() -> viewsWithId(root, R.id.movie_card).size() > 2);
        // setup has measured the decor view, so its size is the whole window: w360dp by h640dp at
        // xhdpi's factor of two gives 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved from the directory the run starts in; the target folder must
        // exist, or FileOutputStream throws.
        File picture = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Dashboard with the server's catalogue, drawn to " + picture.getAbsolutePath());
    }
}
