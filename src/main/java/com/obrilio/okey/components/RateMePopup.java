/*
 * Holds two delayed prompts that ask the user to rate the app. show launches the Play in-app
 * review flow once, on the fifth recorded app start, one second after the call. showRewarded opens
 * a custom alert offering 500 points for opening the store listing, and records refusals in shared
 * preferences. Both post to a Handler built on the calling thread, which therefore needs a Looper.
 * Both skip their work if the activity is finishing.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

public class RateMePopup {
  public static void show(Context context) {
    if (!ProfileInfoSharedPreferences.getIsRatePopupShown(context)) {
      int appStartCount = ProfileInfoSharedPreferences.getAppStartCount(context);

      // Only a count of exactly 5 schedules the prompt. Any other start, including later ones,
      // returns without scheduling.
      if (appStartCount != 5) {
        return;
      }

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (context != null && !((Activity) context).isFinishing()) {
            try {
              // The shown flag is saved before the request, so a failed request is never retried.
              ProfileInfoSharedPreferences.setIsRatePopupShown(context, true);
              ReviewManager manager = ReviewManagerFactory.create(context);
              Task<ReviewInfo> request = manager.requestReviewFlow();

              request.addOnCompleteListener(task -> {
                try {
                  // The review flow is launched only when the request succeeded.
                  if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);

                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                      @Override
                      public void onComplete(Task<Void> task) {
                        // Nothing to do once the review flow has finished
                      }
                    });
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              });
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }, 1000);
    }
  }

  public static void showRewarded(BaseGameActivity context, int width, int height) {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (context == null || context.isFinishing()) {
          return;
        }

        try {
          new OkeyAlertDialog(context, "500 PUAN KAZAN", context.getString(R.string.rateRewardedMessage), new OkeyAlertDialog.OnPositiveButtonListener() {
            @Override
            public void click() {
              ProfileInfoSharedPreferences.setIsRewardedRatePopupPositiveButtonClicked(context, true);

              try {
                // Points are added only if startActivity did not throw, because both calls share
                // this try block. The positive flag is already saved either way.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.okey")));
                context.addPlayerPoint(500L);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }, context.getString(R.string.rateNow), new OkeyAlertDialog.OnNegativeButtonListener() {
            @Override
            public void click() {
              // Counts refusals. The third sets the same flag the positive button sets, while the
              // first and second reset the rewarded start count to 0. Example: a stored count of 2
              // becomes 3, so the flag is set.
              int rewardedRatePopupNegativeButtonClickCount = ProfileInfoSharedPreferences.getRewardedRatePopupNegativeButtonClickCount(context) + 1;
              ProfileInfoSharedPreferences.setRewardedRatePopupNegativeButtonClickCount(context, rewardedRatePopupNegativeButtonClickCount);

              if (ProfileInfoSharedPreferences.getRewardedRatePopupNegativeButtonClickCount(context) >= 3) {
                ProfileInfoSharedPreferences.setIsRewardedRatePopupPositiveButtonClicked(context, true);
              } else {
                ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(context, 0);
              }
            }
          }, context.getString(R.string.no), width, height).show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, 100);
  }
}
