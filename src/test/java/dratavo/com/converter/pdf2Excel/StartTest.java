/*
 * Checks that the launcher screen is the provider list, with its title and the four storage
 * choices in their fixed order.
 */
package dratavo.com.converter.pdf2Excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alratia.converter_base.activity.file_providers.FileProvidersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheProviderList() {
        Activity screen = Host.launch();

        assertEquals(FileProvidersActivity.class, screen.getClass());
        // The order shown here gives the positions the other tests pick by: Device, Google Drive,
        // Dropbox, OneDrive.
        assertTrue(Host.screen(screen).startsWith("Convert PDF to Excel\nChoose where your PDF is\n"
                + "Device\nGoogle Drive\nDropbox\nOneDrive\n"));
    }
}
