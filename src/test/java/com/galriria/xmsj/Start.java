/*
 * Prints what Main shows first under the host and renders it to a file, as a smoke run rather than
 * a check. Nothing is asserted.
 */
package com.galriria.xmsj;

import android.app.Activity;
import android.view.View;

import com.galriria.xmsj.controller.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under the host (the README's start command runs this class alone): starts the
 * replacement server, launches App and Main, prints the texts of the screen shown and saves a PNG
 * of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server on port " + Host.server().port());
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        // The result is ignored: after ten seconds without any text, the run still continues and
        // prints what there is.
        Host.waitFor(() -> false == Host.texts(main.getWindow().getDecorView()).isEmpty());
        // Three more seconds let later replies and screens settle before the screen is read.
        Host.idle(3000);
        View screen = main.getWindow().getDecorView();
        System.out.println("screen: " + main.getFragmentManager().findFragmentById(
                ((com.galriria.base.ui.BaseActivity) main).getContentResId()).getClass().getSimpleName());
        for (String text : Host.texts(screen))
            System.out.println("  " + text);
        Host.savePng(screen, "target/screen.png");
        System.out.println("saved target/screen.png");
    }
}
