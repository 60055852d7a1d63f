package com.milera.squad.modules;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.milera.squad.Host;
import com.milera.squad.modules.utils.ReactUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactUtilsTest {
    private final Host host = new Host();
    private final ReactUtils utils = host.module("RNUtils");

    @Test
    public void constantsComeFromTheManifestAndTheCacheDir() {
        Map<String, Object> constants = utils.getConstants();
        assertEquals("1.0", constants.get("AppVersion"));
        assertEquals(1, constants.get("AppBuild"));
        assertNull(constants.get("SettingsUrl"));
        assertEquals(host.context.getCacheDir().toString(), constants.get("TemporaryDirectory"));
    }

    private int savedImages() {
        return host.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    @Test
    public void remoteAndLocalImagesAreSavedToTheMediaStore() throws Exception {
        File image = host.image("photo.png", 0xff00ff00, 8, 8);
        String url = Host.serve(image);
        assertNull(Host.call(promise -> utils.saveRemoteImage(url, promise)));
        assertNull(Host.call(promise -> utils.saveRemoteImage(image.getPath(), promise)));
        assertEquals(2, savedImages());
        assertEquals("java.io.IOException: Could not find source: nothing",
                Host.call(promise -> utils.saveRemoteImage("nothing", promise)).toString());
    }

    @Test
    public void openSettingsStartsTheAppDetailsScreen() {
        utils.openSettingsAndroid();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.milera.squad", intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void generateUUIDGivesANewUUIDEachCall() {
        Object first = Host.call(utils::generateUUID);
        assertTrue(first.toString().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertNotEquals(first, Host.call(utils::generateUUID));
    }

    @Test
    public void currentLocaleHasTheDialingCodeOfItsCountry() {
        assertEquals("{Identifier=en_US, CountryCode=US, DialingCode=1}", Host.call(utils::getCurrentLocale).toString());
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals("{Identifier=fr, CountryCode=, DialingCode=null}", Host.call(utils::getCurrentLocale).toString());
    }

    private Object[] permissions() {
        return new Object[] {Host.call(utils::requestMicrophonePermissions),
                Host.call(utils::requestPhotoLibraryAuthorization), Host.call(utils::checkDeviceCameraAuthorizationStatus)};
    }

    @Test
    public void permissionChecksFollowTheirGrants() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, CAMERA);
        assertEquals(Arrays.asList(true, "authorized", true), Arrays.asList(permissions()));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, CAMERA);
        assertEquals(Arrays.asList(false, "denied", false), Arrays.asList(permissions()));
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
        Thread.sleep(500);
        assertEquals(1, Host.logged("ReactNativeJS").size());
    }
}
