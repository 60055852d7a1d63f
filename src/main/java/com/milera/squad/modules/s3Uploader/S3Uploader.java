/*
 * Uploads a local file to an Amazon S3 bucket for JavaScript, using the shared S3 client kept by
 * the application object, and resolves with the object key.
 */
package com.milera.squad.modules.s3Uploader;

import android.app.Activity;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.milera.squad.MainApp;

import java.io.File;

public class S3Uploader extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "S3Uploader";

    public S3Uploader(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void upload(String filename, String bucket, String key, Promise promise) {
        Activity reactActivity = this.getCurrentActivity();
        // The client is reached through the current Activity's Application, so without an attached
        // Activity the upload is rejected before any work is done.
        if(reactActivity == null) {
            RuntimeException error = new RuntimeException("Not currently attached to an Activity");
            promise.reject(error);
        } else {
            MainApp app = (MainApp) reactActivity.getApplication();

            AmazonS3Client s3Client = app.getS3Client();
            AccessControlList acl = new AccessControlList();
            // Granting Read to AllUsers makes the uploaded object publicly readable.
            acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);

            File file = new File(filename);
            try {
                // putObject runs synchronously on the calling thread. AWS SDK client and service
                // errors are RuntimeExceptions and are rejected below.
                s3Client.putObject(new PutObjectRequest(bucket, key, file).withAccessControlList(acl));
                // Resolves with the key as it was given, such as avatars/42.jpg, not a URL.
                promise.resolve(key);
            } catch (RuntimeException e) {
                promise.reject(e);
            }
        }
    }

}
