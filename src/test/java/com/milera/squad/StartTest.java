/*
 * Checks that Robolectric starts MainApp as the Application and that the package registers twelve
 * modules under these names.
 */
package com.milera.squad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void androidStartsMainAppAndThePackageGivesTheTwelveModules() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        // Compared in order, since Host keeps SquadPackage's registration order.
        assertArrayEquals(new String[] {"RNContactsImporter", "RNAnswers", "RNDigits", "RNImageManipulator",
                "RNPusherClient", "RNParseInstallation", "ReverseGeoLocation", "S3Uploader", "RNImageUtils", "RNUtils",
                "RNShakeListener", "RNTextMessage"}, new Host().modules.keySet().toArray());
    }
}
