package com.zenverex.virtualtouchutil1.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X2FirmwareCheckerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Object[] result = new Object[2];

    private void check(String file, String deviceVersion) throws Exception {
        File f = new File(dir.getRoot(), file);
        Files.write(f.toPath(), new byte[]{1});
        result[0] = null;
        X2FirmwareChecker.checkFirmware(RuntimeEnvironment.getApplication(), f.getAbsolutePath(), "GameSir-X2 Type-C",
                deviceVersion, (valid, version, path) -> {
                    result[0] = valid;
                    result[1] = version;
                });
    }

    /** A local X2 Type-C package is taken only on the same side of 128.0 as the pad, and only by its name. */
    @Test
    public void packageMustMatchThePadsSideOf128AndBeNamedAsX2Firmware() throws Exception {
        check("gamesir-x2_firmware_128.2.zip", "128.1-3");
        assertEquals(true, result[0]);
        assertEquals("128.2", result[1]);

        check("gamesir-x2_firmware_128.2.zip", "127.9-3");
        assertEquals(false, result[0]);
        assertNull(result[1]);

        check("gamesir-x2_firmware_127.5.zip", "127.9-3");
        assertTrue((Boolean) result[0]);

        check("other_firmware_127.5.zip", "127.9-3");
        assertFalse((Boolean) result[0]);
    }

    /** A package named in capitals, as some downloads are, is read by its version as well. */
    @Test
    public void packageNamedInCapitalsIsReadByItsVersion() throws Exception {
        check("GameSir-X2_Firmware_128.2.ZIP", "128.1-3");
        assertEquals(true, result[0]);
        assertEquals("128.2", result[1]);
    }
}
