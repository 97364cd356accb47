/*
 * Robolectric tests that feed push messages into the Firebase messaging service, read the
 * notification it posts from the shadowed NotificationManager, and open that notification's saved
 * intent on an OkeyDevice to check the popup the menu shows. push() is the shared path for the
 * first three tests: it posts one message, checks title, body and channel, and returns the intent
 * a tap would launch. The other tests cover the new-token hand-off, NotificationUtils posting, a
 * serialization round trip of users and the two bitmap transforms.
 */
package com.obrilio.okey;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.okey.components.OkeyAlertDialog;
import com.obrilio.okey.model.User;
import com.obrilio.okey.notification.MyFirebaseMessagingService;
import com.obrilio.okey.utils.NotificationUtils;
import com.obrilio.okey.utils.ObjectSerializer;
import com.obrilio.okey.utils.OvalTransform;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.RoundedTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records every posted notification, and the tests read that
     * record.
     */
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push message of the type arrives; returns the intent of the notification it posts. */
    private Intent push(String type, String link) {
        // Marks the avatar tips as already shown before the message arrives and before any menu
        // opens from it.
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        Bundle message = new Bundle();
        message.putString("from", "/topics/allDevices");
        message.putString("type", type);
        message.putString("actionLink", link);
        message.putString("positiveButtonText", "Aç");
        message.putString("gcm.notification.title", "Yeni turnuva");
        message.putString("gcm.notification.body", "Hafta sonu çift puan!");
        // Building the service through Robolectric runs its onCreate before the message is
        // delivered. The gcm.notification.* keys become the notification's title and body.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Yeni turnuva", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals("Hafta sonu çift puan!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow PendingIntent gives back the intent it wraps without sending it, so the test
        // can start that intent itself.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void anActionMessageOpensTheMenuWithAPopupWhoseButtonOpensTheLink() {
        // An info push goes out first. The second call must still yield an intent that opens
        // GameMenuActivity and leads to the link.
        push("1", "");
        Intent intent = push("2", "https://example.com/turnuva");
        assertEquals(GameMenuActivity.class.getName(), intent.getComponent().getClassName());

        // Starts the activity the notification's intent names, the way a tap on it would, then
        // runs the looper until the app settles.
        OkeyDevice device = OkeyDevice.open(intent);

        assertTrue(device.dialog() instanceof OkeyAlertDialog);
        // A positive width shows that the dialog was laid out, not just inflated.
        assertTrue(device.view("customDialogMain").getWidth() > 0);
        assertEquals("Hafta sonu çift puan!", ((TextView) device.view("tvMessage")).getText().toString());
        assertEquals("Aç", ((TextView) device.view("btnPositive")).getText().toString());
        // The link points outside the app, so OkeyDevice records the started activity in opened
        // instead of launching it. Its last entry carries the URL as data.
        device.tap("btnPositive");
        assertEquals("https://example.com/turnuva", device.opened.get(device.opened.size() - 1).intent.getDataString());
    }

    @Test
    public void anInfoMessageShowsAPopupAndAPlainOneNothing() {
        OkeyDevice device = OkeyDevice.open(push("1", ""));
        assertEquals("Yeni turnuva", ((TextView) device.view("tvTitle")).getText().toString());
        device.tap("btnNatural");
        // dialog() returns null once no shown dialog is still showing, so this confirms that
        // btnNatural closed the popup.
        assertNull(device.dialog());

        // An intent built by hand with type "0" is the plain case. The menu must open with no
        // popup at all.
        Intent plain = new Intent(context, GameMenuActivity.class);
        plain.putExtra("type", "0");
        plain.putExtra("title", "Başlık");
        plain.putExtra("body", "Metin");
        assertNull(OkeyDevice.open(plain).dialog());
    }

    @Test
    public void aNotificationActionShowsItsPopupWhenTheMenuComesBack() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        OkeyDevice device = OkeyDevice.start();
        Intent intent = new Intent("NOTIFICATION_ACTION");
        intent.putExtra("type", "1");
        intent.putExtra("title", "Bakım");
        intent.putExtra("body", "Sunucular yarın bakımda.");
        // Replaces the running menu's intent, then pauses and resumes it. The popup appears only
        // if the menu reads its current intent on resume, not just on create.
        device.top().setIntent(intent);

        device.resume();

        assertEquals("Sunucular yarın bakımda.", ((TextView) device.view("tvMessage")).getText().toString());
    }

    @Test
    public void aNewTokenGoesToAppsFlyer() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-123");
        // Searches the text of every entry in that preferences file, so the check does not depend
        // on the key name.
        assertTrue(context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getAll().toString().contains("token-123"));
    }

    @Test
    public void notificationUtilsPostsMessagesAndKnowsTheForeground() {
        NotificationUtils utils = new NotificationUtils(context);
        utils.showNotificationMessage("Başlık", "", new Intent(context, GameMenuActivity.class));
        // A title with an empty body posts nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        utils.showNotificationMessage("Başlık", "Metin", new Intent(context, GameMenuActivity.class));
        Notification notification = shadowOf(notifications).getNotification(NotificationUtils.NOTIFICATION_ID);
        assertEquals("Metin", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // Inside the test process the app must count as being in the foreground.
        assertFalse(NotificationUtils.isAppIsInBackground(context));
    }

    @Test
    public void usersSurviveSerializationAndTransformsShapeBitmaps() {
        ArrayList<User> users = new ArrayList<>();
        User user = new User();
        user.userId = "u1";
        user.name = "Çiğdem";
        user.score = 1234567L;
        users.add(user);
        @SuppressWarnings("unchecked")
        List<User> back = (List<User>) ObjectSerializer.deserialize(ObjectSerializer.serialize(users));
        assertEquals("Çiğdem", back.get(0).name);
        assertEquals(1234567L, back.get(0).score);

        // A 40×30 input comes out 30×30. The corner pixel (0,0) is transparent and the centre
        // (15,15) is opaque.
        Bitmap oval = new OvalTransform().transform(filled(40, 30));
        assertEquals(30, oval.getWidth());
        assertEquals(30, oval.getHeight());
        assertEquals(0, Color.alpha(oval.getPixel(0, 0)));
        assertEquals(255, Color.alpha(oval.getPixel(15, 15)));

        // The width stays 40. The edge pixel (1,15) and the corner pixel (3,3) are transparent,
        // while the centre stays opaque.
        Bitmap rounded = new RoundedTransform(10, 2).transform(filled(40, 30));
        assertEquals(40, rounded.getWidth());
        assertEquals(0, Color.alpha(rounded.getPixel(1, 15)));
        assertEquals(0, Color.alpha(rounded.getPixel(3, 3)));
        assertEquals(255, Color.alpha(rounded.getPixel(20, 15)));
    }

    /**
     * A solid, opaque red bitmap, so any transparent pixel in a transform's output was made by the
     * transform.
     */
    private static Bitmap filled(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }
}
