/* Stand-in for Google Cloud Messaging (a push service not rebuilt here): registration gives an id made from its input. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        this.packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The registration id for this application and these senders. */
    public String register(String... senderIds) throws IOException {
        // Offline here, unlike GCM's network registration.
        return packageName + ":" + String.join(",", senderIds);
    }
}
