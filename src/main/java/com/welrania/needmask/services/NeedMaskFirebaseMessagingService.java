/*
 * Firebase Cloud Messaging service that logs each newly issued registration token and passes
 * incoming messages to the base class without further handling.
 */
package com.welrania.needmask.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrania.needmask.util.AppLogger;

public class NeedMaskFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLogger.log("NeedMaskFCMService", "FCM token is: " + token);
    }
}
