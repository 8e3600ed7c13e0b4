package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs the app from its launcher in Robolectric, its host on these machines,
 * with the conversion server's replacement, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ConversionServer server = ConversionServer.start();
        Activity screen = Host.launch();
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(Host.screen(screen));
        server.shutdown();
    }
}
