/*
 * Checks that the messaging service logs a fresh FCM token under the tag NeedMaskFCMService, with
 * the first entry for that tag reading FCM token is: followed by the token.
 */
package com.welrania.needmask.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NeedMaskFirebaseMessagingServiceTest {
    @Test
    public void newTokenIsLogged() {
        Robolectric.buildService(NeedMaskFirebaseMessagingService.class).create().get().onNewToken("token-42");

        assertEquals("FCM token is: token-42", ShadowLog.getLogsForTag("NeedMaskFCMService").get(0).msg);
    }
}
