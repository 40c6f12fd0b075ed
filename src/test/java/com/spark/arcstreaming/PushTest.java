/*
 * Checks the app's push handling against the local API server. Dashboard must send the device's
 * Firebase token to the server only once a session is stored. FirebaseMService must post a
 * notification on channel_id for a message built with a title and text, and nothing for one built
 * with no arguments. Both tests need startServer to have run TestSupport.server() first, so that
 * the app talks to that server.
 */
package com.spark.arcstreaming;

import static com.spark.arcstreaming.TestSupport.viewsWithId;
import static com.spark.arcstreaming.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.spark.arcstreaming.services.FirebaseMService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void dashboardSendsThePushTokenForASignedInUserOnly() throws Exception {
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Taken before any Dashboard runs, because the server outlives single tests in the
        // sandbox; later checks compare against this list, not against an empty one.
        List<String> before = TestSupport.server().pushTokens();
        Dashboard signedOut = Robolectric.setupActivity(Dashboard.class);
        // A card showing means the catalogue answer has been handled, so a token sent while signed
        // out would already be on the server when the next line compares.
        waitFor(() -> !viewsWithId(signedOut.findViewById(R.id.movies_list), R.id.movie_card).isEmpty());
        assertEquals(before, TestSupport.server().pushTokens());

        TestSupport.signUp(RuntimeEnvironment.getApplication(), 0);
        Robolectric.setupActivity(Dashboard.class);
        // The count must grow by exactly one, not just contain the token, since an earlier test
        // may already have sent this same token.
        waitFor(() -> TestSupport.server().pushTokens().size() == before.size() + 1);
        assertTrue(TestSupport.server().pushTokens().contains(token));
    }

    @Test
    public void aPushMessageIsShownAsANotificationAndADataOnlyOneIsNot() {
        FirebaseMService service = Robolectric.setupService(FirebaseMService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        service.onMessageReceived(new RemoteMessage("New movie", "Paper Boats is out"));
        // ShadowNotificationManager looks a notification up by id with no tag, so the service must
        // post with id 0 for this to find it.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("channel_id", notification.getChannelId());
        assertEquals("New movie", shadowOf(notification).getContentTitle());
        assertEquals("Paper Boats is out", shadowOf(notification).getContentText());
    }
}
