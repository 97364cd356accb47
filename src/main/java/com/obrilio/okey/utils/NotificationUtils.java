/*
 * Provides a foreground check over the running processes and a helper that posts one notification
 * on the "okey" channel. MyFirebaseMessagingService reuses its ID and channel constants, so both
 * classes post into the same notification slot.
 */
package com.obrilio.okey.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.obrilio.okey.R;

import java.util.List;

public class NotificationUtils {

	private String TAG = NotificationUtils.class.getSimpleName();

	private Context mContext;
	public static final int NOTIFICATION_ID = 100;
	public static final String CHANNEL_ID = "okey";

	/**
	 * Leaves mContext null, so showNotificationMessage works only on instances built with the
	 * Context constructor.
	 */
	public NotificationUtils() {
	}

	public NotificationUtils(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Uygulamanın arkaplanda olup olmadığını kontrol eden method.
	 *
	 * @param mContext context
	 * @return true -> arkaplanda, false -> ön(foreground) planda.
	 */
	public static boolean isAppIsInBackground(Context mContext) {
		// Starts as background and becomes false once any process at IMPORTANCE_FOREGROUND lists
		// this app's package name in its pkgList.
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
		for (RunningAppProcessInfo processInfo : runningProcesses) {
			if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (String activeProcess : processInfo.pkgList) {
					if (activeProcess.equals(mContext.getPackageName())) {
						isInBackground = false;
					}
				}
			}
		}
		return isInBackground;
	}

	/**
	 * Notification Gösteren Method !
	 *
	 * @param title title
	 * @param message message
	 * @param intent intent
	 */
	public void showNotificationMessage(String title, String message,
										Intent intent) {
		// A null or empty message posts nothing.
		if (TextUtils.isEmpty(message))
			return;

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so a tap
		// carries this intent's extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext,
				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext, CHANNEL_ID);
		Notification notification = builder
				.setSmallIcon(R.drawable.okey)
				.setTicker(title)
				.setWhen(0)
				.setAutoCancel(true).setContentTitle(title).setStyle(inboxStyle)
				.setContentIntent(resultPendingIntent)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.okey))
				.setContentText(message).build();

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android 8.0 (O). The channel is registered before notify so the
		// notification is not discarded on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		// The fixed NOTIFICATION_ID replaces any notification previously posted with it, including
		// ones posted by the messaging service.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
