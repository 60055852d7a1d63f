package com.milera.squad;

import android.app.Application;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.parse.Parse;

/**
 * The app's Application: connects Parse at start and holds what the modules share, the S3 client
 * and the Digits sign-in callback. Server addresses and keys come from res/values/config.xml.
 */
public class MainApp extends Application {

    private AmazonS3Client mS3Client;

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public synchronized AmazonS3Client getS3Client() {
        if (mS3Client == null) {
            mS3Client = new AmazonS3Client(new BasicAWSCredentials(
                    getString(R.string.aws_access_key), getString(R.string.aws_secret_key)));
            mS3Client.setEndpoint(getString(R.string.s3_endpoint));
            mS3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return mS3Client;
    }

    /**
     * Settles the promise when the Digits sign-in ends: {userID, phoneNumber} as RNDigits.getSession
     * resolves them, or the sign-in's exception.
     */
    public AuthCallback getAuthCallback(final Promise promise) {
        return new AuthCallback() {
            @Override
            public void success(DigitsSession session, String phoneNumber) {
                WritableMap result = Arguments.createMap();
                result.putString("userID", Long.toString(session.getId()));
                result.putString("phoneNumber", phoneNumber);
                promise.resolve(result);
            }

            @Override
            public void failure(DigitsException exception) {
                promise.reject(exception);
            }
        };
    }
}
