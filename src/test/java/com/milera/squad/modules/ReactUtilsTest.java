/*
 * Checks the RNUtils module under Robolectric: its constants, saving images to the media store,
 * opening the app's settings screen, UUIDs, locale data, permission answers and screenshot events.
 * Promise results are read through Host.call, and events sent to JS are read through Host.logged
 * with the ReactNativeJS tag.
 */
package com.milera.squad.modules;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static com.milera.squad.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.milera.squad.Host;
import com.milera.squad.modules.utils.ReactUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactUtilsTest {
    private final Host host = new Host();
    private final ReactUtils utils = host.module("RNUtils");

    @Test
    public void constantsComeFromTheManifestAndTheCacheDir() {
        // SettingsUrl is expected to be null and TemporaryDirectory to be the context's cache dir;
        // the order of the map's toString is part of the assertion.
        assertEquals("{AppVersion=1.0, AppBuild=1, SettingsUrl=null, TemporaryDirectory=" + host.context.getCacheDir() + "}",
                utils.getConstants().toString());
    }

    @Test
    public void remoteAndLocalImagesAreSavedToTheMediaStore() throws Exception {
        File image = host.image("photo.jpg", Color.GREEN, Color.GREEN, 8, 8);
        // The image is served over HTTP so that saveRemoteImage has a real URL to fetch; a null
        // result means the promise resolved with nothing.
        String url = Host.serve(image);
        assertNull(call(promise -> utils.saveRemoteImage(url, promise)));
        // Exactly one row under external images shows the download was inserted once.
        assertEquals(1, host.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
        // A source that is neither a URL nor an existing file rejects with an IOException that
        // names it.
        assertEquals("java.io.IOException: Could not find source: nothing",
                call(promise -> utils.saveRemoteImage("nothing", promise)).toString());
    }

    @Test
    public void openSettingsStartsTheAppDetailsScreen() {
        utils.openSettingsAndroid();
        // launchFlags 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
        // activity from a context that is not an activity.
        assertEquals("package:com.milera.squad#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;launchFlags=0x10000000;end",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().toUri(0));
    }

    @Test
    public void generateUUIDGivesANewUUIDEachCall() {
        Object first = call(utils::generateUUID);
        // The lower-case 8-4-4-4-12 hex form, such as 123e4567-e89b-12d3-a456-426614174000.
        assertTrue(first.toString().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertNotEquals(first, call(utils::generateUUID));
    }

    @Test
    public void currentLocaleHasTheDialingCodeOfItsCountry() {
        assertEquals("{Identifier=en_US, CountryCode=US, DialingCode=1}", call(utils::getCurrentLocale).toString());
        RuntimeEnvironment.setQualifiers("fr");
        // A language-only qualifier gives no country, so CountryCode is empty and no dialing code
        // is found.
        assertEquals("{Identifier=fr, CountryCode=, DialingCode=null}", call(utils::getCurrentLocale).toString());
    }

    private List<Object> permissions() {
        // Order is microphone, photo library, camera; the photo library answer is a string, and
        // the other two are booleans.
        return Arrays.asList(call(utils::requestMicrophonePermissions), call(utils::requestPhotoLibraryAuthorization),
                call(utils::checkDeviceCameraAuthorizationStatus));
    }

    @Test
    public void permissionChecksFollowTheirGrants() {
        Host.grant(true, RECORD_AUDIO, READ_EXTERNAL_STORAGE, CAMERA);
        assertEquals(Arrays.asList(true, "authorized", true), permissions());
        Host.grant(false, RECORD_AUDIO, READ_EXTERNAL_STORAGE, CAMERA);
        assertEquals(Arrays.asList(false, "denied", false), permissions());
    }

    @Test
    public void aNewScreenshotIsReportedUntilTheListenerIsRemoved() throws Exception {
        File screenshots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        screenshots.mkdirs();
        utils.addScreenshotListener();
        new File(screenshots, "one.png").createNewFile();
        Host.waitFor(() -> Host.logged("ReactNativeJS").contains("UserDidTakeScreenshot null"));
        utils.removeScreenshotListener();
        new File(screenshots, "two.png").createNewFile();
        // No event should come, so there is nothing to wait for; the half-second sleep gives a
        // late event time to appear before the count of one is checked.
        Thread.sleep(500);
        assertEquals(1, Host.logged("ReactNativeJS").size());
    }
}
