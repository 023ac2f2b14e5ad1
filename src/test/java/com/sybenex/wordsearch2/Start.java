/*
 * Builds MainActivity under Robolectric through its lifecycle, calls GameDriver.waitMenu, then
 * draws the window's decor view into a bitmap and saves it as a PNG; native graphics mode makes
 * the drawing produce real pixels.
 */
package com.sybenex.wordsearch2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android does and saves what it shows once the menu is up: target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
  @Test
  public void start() throws Exception {
    MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
    GameDriver.waitMenu(a);
    View v = a.getWindow().getDecorView();
    // The bitmap takes the view's laid-out size; a zero width or height makes createBitmap throw.
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    // The relative path resolves against the working directory, whose target folder must already
    // exist.
    File f = new File("target/start.png");
    try (FileOutputStream out = new FileOutputStream(f)) {
      // PNG is lossless, so the quality value 100 has no effect.
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("menu shown: " + f.getAbsolutePath());
  }
}
