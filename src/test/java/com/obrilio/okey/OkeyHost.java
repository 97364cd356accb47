/*
 * Drives the app from a script. It starts Okey on an OkeyDevice, lets four seconds of app time
 * pass, then plays each step of the steps property through play(). After each step it prints the
 * step and any toast it raised, and at the end it prints and saves the screen. play() dispatches
 * on the word before the first colon. Most steps act on the device passed in, but restart and push
 * replace it with a new OkeyDevice, which run() keeps for the steps that follow.
 */
package com.obrilio.okey;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obrilio.okey.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts Okey on the Robolectric phone, plays the user's steps, then prints what the screen shows and saves it as
 * target/screens/okey.png. Steps: -Dsteps, comma separated, as in the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OkeyHost {

    /**
     * Counts screenshots so that each file gets its own name.
     */
    private int shots = 0;

    @Test
    public void run() throws Exception {
        OkeyDevice device = OkeyDevice.start();
        device.idle(4000);
        // With no property set, split yields a single empty step, which the blank check skips.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(",")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            // The toast count is taken before the step, so only a toast shown during this step
            // gets printed.
            int toasts = ShadowToast.shownToastCount();
            // Reassigned because the restart and push steps return a new device.
            device = play(device, step.trim());
            System.out.println("> " + step.trim() + (ShadowToast.shownToastCount() > toasts ? "   toast: " + ShadowToast.getTextOfLatestToast() : ""));
        }
        show(device);
    }

    private OkeyDevice play(OkeyDevice device, String step) throws Exception {
        String[] parts = step.split(":", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "tap":
                device.tap(argument);
                device.idle(1000);
                break;
            case "type":
                ((TextView) device.view(argument.substring(0, argument.indexOf('=')))).setText(argument.substring(argument.indexOf('=') + 1));
                break;
            case "wait":
                device.idle(Long.parseLong(argument));
                break;
            case "row":
                AdapterView<?> list = (AdapterView<?>) device.view(argument.substring(0, argument.indexOf('=')));
                // Rows in a step are counted from 1, so "row:list=3" selects index 2.
                int row = Integer.parseInt(argument.substring(argument.indexOf('=') + 1)) - 1;
                list.setSelection(row);
                device.idle(100);
                // getChildAt counts only visible children. With row index 2 and first visible
                // position 1, the tap goes to child 1.
                device.tap(list.getChildAt(row - list.getFirstVisiblePosition()));
                break;
            case "back":
                // Back goes to the showing dialog if there is one, else to the top activity.
                if (device.dialog() != null) {
                    device.dialog().onBackPressed();
                } else {
                    device.top().onBackPressed();
                }
                device.idle(1000);
                break;
            case "restart":
                device.close();
                // Runs the application's onCreate again, so app start-up repeats before the
                // relaunch. The early return hands the new device back to run().
                RuntimeEnvironment.getApplication().onCreate();
                device = OkeyDevice.start();
                device.idle(4000);
                return device;
            case "answer":
                // Any argument other than "ok" answers with RESULT_CANCELED.
                device.answer(argument.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                device.idle(1000);
                break;
            case "turn":
                OkeyTurns.waitForMyTurn(device);
                OkeyTurns.playTurn(device);
                break;
            case "turns":
                // Stops after the given count or as soon as a dialog shows. A dialog that appears
                // while waiting also skips that turn's move.
                for (int i = 0; i < Integer.parseInt(argument) && device.dialog() == null; i++) {
                    OkeyTurns.waitForMyTurn(device);
                    if (device.dialog() == null) {
                        OkeyTurns.playTurn(device);
                    }
                }
                break;
            case "shot":
                show(device);
                break;
            case "push":
                // The -1 limit keeps trailing empty fields, so "1|T|" gives an empty body rather
                // than a two-element array that would fail at message[2].
                return push(argument.split("\\|", -1));
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        return device;
    }

    /** A push message reaches the messaging service; the user taps the notification it posts. */
    private OkeyDevice push(String[] message) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/allDevices");
        bundle.putString("type", message[0]);
        bundle.putString("gcm.notification.title", message[1]);
        bundle.putString("gcm.notification.body", message[2]);
        // The link is optional, and three fields give an empty actionLink.
        bundle.putString("actionLink", message.length > 3 ? message[3] : "");
        bundle.putString("positiveButtonText", "Aç");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Opens the tapped notification on a fresh OkeyDevice, and that device replaces the
        // previous one.
        return OkeyDevice.open(shadowOf(notification.contentIntent).getSavedIntent());
    }

    private void show(OkeyDevice device) throws Exception {
        // Names the top activity, and the showing dialog if there is one.
        System.out.println("screen: " + device.top().getClass().getSimpleName() + (device.dialog() != null ? " + " + device.dialog().getClass().getSimpleName() : ""));
        System.out.println("shows: " + String.join(" | ", device.texts()));
        for (OkeyDevice.Opened opened : device.opened) {
            System.out.println("opened for the user: " + opened.intent);
        }
        // shots++ returns the old value: the first shot is okey.png. On the second, shots++
        // returns 1 and shots is then 2, giving okey-2.png.
        File file = device.screenshot(new File("target/screens/okey" + (shots++ == 0 ? "" : "-" + shots) + ".png"));
        System.out.println("screenshot: " + file.getPath());
    }
}
