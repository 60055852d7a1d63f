/*
 * Checks that S3Uploader puts a file into a bucket on a local S3-compatible server at port 4569
 * and resolves with the key it was given, and that it rejects when no Activity is attached.
 */
package com.milera.squad.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.milera.squad.Host;
import com.milera.squad.modules.s3Uploader.S3Uploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class S3UploaderTest {

    @Test
    public void theFileLandsInTheBucketUnderTheKey() throws Exception {
        // resume is called first because upload needs an attached Activity, as the second test
        // shows by rejecting without it.
        Host host = new Host().resume();
        byte[] bytes = new byte[100000];
        // 100,000 random bytes, so the byte-for-byte comparison after download would catch any
        // change.
        new Random().nextBytes(bytes);
        File file = new File(host.context.getCacheDir(), "upload.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // nanoTime keeps keys distinct across runs against the same server.
        String key = "photos/" + System.nanoTime() + ".bin";
        S3Uploader uploader = host.module("S3Uploader");
        assertEquals(key, Host.call(promise -> uploader.upload(file.getPath(), "squad-uploads", key, promise)));
        assertArrayEquals(bytes, Host.http("GET", "http://127.0.0.1:4569/squad-uploads/" + key, null));
    }

    @Test
    public void withoutAnActivityItRejects() {
        S3Uploader uploader = new Host().module("S3Uploader");
        assertEquals("java.lang.RuntimeException: Not currently attached to an Activity",
                Host.call(promise -> uploader.upload("/x", "squad-uploads", "x", promise)).toString());
    }
}
