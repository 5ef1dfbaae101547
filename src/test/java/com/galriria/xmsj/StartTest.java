/*
 * Checks the first screen after a start with no session stored: the welcome page with its sign-in
 * text.
 */
package com.galriria.xmsj;

import android.app.Fragment;

import com.galriria.xmsj.controller.Main;
import com.galriria.xmsj.controller.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithNothingStoredShowsWelcome() throws Exception {
        // Only starts the server, which points the app at it, and does not sign in.
        Host.server();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.idle(200);
        Fragment shown = main.getFragmentManager().findFragmentById(main.getContentResId());
        assertTrue(shown instanceof WelcomeFragment);
        assertTrue(Host.texts(shown.getView()).contains(main.getString(R.string.welcome_sign_in)));
    }
}
