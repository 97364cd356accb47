/*
 * Drives the main menu screen. It shows the player's score, win and loss counts, level progress
 * bar and rank, and routes each menu tap to sign-in, leaderboards, achievements, settings, avatar
 * editing, a rewarded video or the game itself. Profile data flows from Play Games callbacks, or
 * from the application's cached Scores and shared preferences, into setProfileInfos, which fills
 * the views for either a signed-in or a guest player. The leaderboard, game and sign-in screens
 * report back through onActivityResult, which refreshes the stats or logs out. One rewarded ad
 * object is created in onCreate, loaded after a delay and reloaded each time it is hidden.
 */
package com.obrilio.okey;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obrilio.okey.adapter.LeaderboardsAdapter;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.components.AvatarSelectDialog;
import com.obrilio.okey.components.LeaderboardsDialog;
import com.obrilio.okey.components.OkeyAlertDialog;
import com.obrilio.okey.components.RateMePopup;
import com.obrilio.okey.components.RulesDialog;
import com.obrilio.okey.components.SettingsDialog;
import com.obrilio.okey.components.UserProfileDialog;
import com.obrilio.okey.model.Level;
import com.obrilio.okey.model.Scores;
import com.obrilio.okey.model.User;
import com.obrilio.okey.notification.MyFirebaseMessagingService;
import com.obrilio.okey.retrofit.responses.GetUsersRankListResponse;
import com.obrilio.okey.retrofit.services.RankService;
import com.obrilio.okey.utils.AvatarsBuilder;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.Utils;
import com.squareup.picasso.Picasso;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.CustomTarget;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the menu controls and as the rewarded ad listener, so onClick and
 * the ad callbacks share the fields declared here.
 */
public class GameMenuActivity extends BaseGameActivity implements View.OnClickListener, MaxRewardedAdListener {
	public static final String TAG = "GameMenuActivity";
	private ImageView googleSignButton;
	private ImageView facebookButton;
	private Button playButton;
	private Button leaderboardsButton;
	private Button achievementsButton;
	private LinearLayout playLL;
	private LinearLayout leaderboardsLL;
	private LinearLayout achievementsLL;
	private FrameLayout rootFL;
	private LinearLayout menuButtonRootLL;
	private FrameLayout menuStatsRootFL;
	private TextView scoreTV;
	private TextView wonCountTV;
	private TextView loseCountTV;
	private TextView levelTV;
	private LinearLayout percentRootLL;
	private LinearLayout percentLL;
	private TextView percentTV;
	/**
	 * Level progress in percent: setLevelPercent stores the rate times 100, and setLevelToTextView
	 * prints it.
	 */
	private float percent;
	private TextView profileNameTV;
	private ImageView profileImg;
	private TextView rankingTV;
	private TextView questsCountTV;
	private RelativeLayout questButtonRL;
	private ImageView questsButton;
	private ImageView settingsButton;
	private ImageView rulesButton;
	private ImageView yuzbirDownloadButton;
	private ImageView editNameImg;
	/**
	 * Created by the first showProgress call and reused afterwards; dismissProgress only hides it.
	 */
	private ProgressDialog progressDialog;

	private FrameLayout showRewardVideoButton;
	private boolean isAdmobRewardedVideoStarted = false;

	/**
	 * When true, onDisconnected starts one sign-in attempt; it is cleared there and in
	 * onConnected.
	 */
	private boolean canAutoSignIn = false;
	/**
	 * Set before a user-started sign-in and reset when the connection succeeds or drops.
	 */
	private boolean mSignInClicked = false;

	/**
	 * Stays -1 until setProfileInfos sees more than 10 games, then holds 0 to 4 from the win rate;
	 * it is handed to the game screen as an extra.
	 */
	private int userWinRateTier = -1;
	/**
	 * Set only for guest players with more than 10 games and no local name; it lets the play
	 * button open the avatar dialog once before the game starts.
	 */
	private boolean canShowAvatarDialog = false;
	/**
	 * Points granted by the last rewarded video; set in onUserRewarded, then read and reset in
	 * onAdHidden to decide whether to show the congratulation toast.
	 */
	private int reward = 0;
	private TextView rewardVideoBadge;

	/**
	 * Local copies of the stats on screen, filled by setProfileInfos or the Play Games loads and
	 * passed to the game screen when play is tapped.
	 */
	private long score;
	private long win;
	private long lose;

	/**
	 * Request code for the notification permission, matched in onRequestPermissionsResult; it must
	 * stay a compile-time constant to serve as a switch case label.
	 */
	final int permissionRequestCode = 112;
	/**
	 * Non-null only while a Facebook game request is pending; onActivityResult forwards results to
	 * it, and each of its callbacks sets it back to null.
	 */
	private CallbackManager sCallbackManager;
	private GameRequestDialog gameRequestDialog;

	/**
	 * Given to the leaderboard dialog so that tapping a row opens that user's profile dialog.
	 */
	private LeaderboardsAdapter.OnUserInfoListener onUserInfoListener = new LeaderboardsAdapter.OnUserInfoListener() {

		@Override
		public void getUserInfo(User user) {
			try {
				// Dialogs get the longer side as width and the shorter as height whatever the
				// orientation, so a 1080 by 2340 root becomes 2340 by 1080.
				int width = rootFL.getWidth();
				int height = rootFL.getHeight();
				if (width < height) {
					width = rootFL.getHeight();
					height = rootFL.getWidth();
				}

				UserProfileDialog dialog = new UserProfileDialog(GameMenuActivity.this, user, width , height);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    };

	/**
	 * Asks for POST_NOTIFICATIONS only above API S_V2, because from API 33 that permission must be
	 * requested at runtime; any exception is swallowed.
	 */
	public void getNotificationPermission() {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.POST_NOTIFICATIONS},
						permissionRequestCode);
			}
		} catch (Exception ex) {}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case permissionRequestCode: {
				// The result of the notification permission request is not used.
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_activity);
		// The popups below are sized from rootFL before setViews() runs
		rootFL = findViewById(R.id.rootFL);
		OkeyApplication.infoLog("MENU", "started");

		try {
			// Subscribes the device to a shared topic so topic-wide pushes reach it; a failure is
			// only logged.
			FirebaseMessaging.getInstance().subscribeToTopic("allDevices");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A popup appears only when body, title and type are all present and the type is not
			// the standard one; standard pushes open the menu with no popup.
			if ((extras.getString("body") != null) && (extras.getString("title") != null) && (extras.getString("type") != null) && !extras.getString("type").equals(MyFirebaseMessagingService.STANDARD_TYPE)) {
				String type, title, body;

				type = extras.getString("type");
				title = extras.getString("title");
				body = extras.getString("body");

				// An action popup needs a non-empty link and non-null button text; if either is
				// missing nothing is shown, with no fallback to an info popup.
				if (type.equals(MyFirebaseMessagingService.INFO_ACTION_POPUP_TYPE)) {
					String link, buttonText;
					link = extras.getString("actionLink");
					buttonText = extras.getString("positiveButtonText");
					if ((link != null) && !link.equals("") && (buttonText != null)) {
						int width = rootFL.getWidth();
						int height = rootFL.getHeight();
						if (width < height) {
							width = rootFL.getHeight();
							height = rootFL.getWidth();
						}
						BaseGameActivity.showActionPopup(this, title, body, link, buttonText, width, height);
					}
				} else {
					int width = rootFL.getWidth();
					int height = rootFL.getHeight();
					if (width < height) {
						width = rootFL.getHeight();
						height = rootFL.getWidth();
					}

					BaseGameActivity.showInfoPopup(this, title, body, width, height);
				}
			}

			try {
				// With body and title removed, onResume finds no body in the same intent and does
				// not show the popup a second time.
				getIntent().removeExtra("body");
				getIntent().removeExtra("title");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// setViews has to run before setProfileInfos and the tutorial, which use the view fields
		// it fills.
		setViews();
		// Guests get the Firebase store initialised before their profile is drawn; signed-in
		// players skip this step.
		if (!ProfileInfoSharedPreferences.isLogin(this)) {
			initializeFireBaseStore();
		}
		setProfileInfos();
        RateMePopup.show(this);

		// The tips run only until isAvatarTipsShown is set, which happens when the last tip's
		// button is pressed; the delay lets the target views get their laid-out widths, which size
		// the spotlight circles.
		if (!ProfileInfoSharedPreferences.isAvatarTipsShown(GameMenuActivity.this)) {
			if (ProfileInfoSharedPreferences.getShowTutorial(GameMenuActivity.this) == 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showTutorial();
					}
				}, 1500);
			}
		}

		// The ad object is created now but loaded three seconds later; the badge appears only once
		// onAdLoaded fires.
		createMaxRewardedVideoAd();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMaxRewardedVideoAd();
			}
		}, 3000);

		// The notification permission is requested from the third app start on, and only when the
		// system would not first show a rationale.
		if (ProfileInfoSharedPreferences.getAppStartCount(this) >= 3) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
				if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
					getNotificationPermission();
				}
			}
		}
	}

	/**
	 * Builds a spotlight tour over the edit-name icon (guests only), then the settings, quests and
	 * rewarded-video buttons, in that order. Touches outside are ignored, so each step advances
	 * only through its overlay's Next button.
	 */
	private void showTutorial() {
		final boolean showEditNameTutorial;
		if (!ProfileInfoSharedPreferences.isLogin(this)) {
			showEditNameTutorial = true;
		} else {
			showEditNameTutorial = false;
		}

		View editNameLayout = null;
		CustomTarget editNameTarget = null;
		if (showEditNameTutorial) {
			editNameLayout = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
			((TextView) editNameLayout.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage5);
			// The circle radius comes from the view's current width, so a 60 px icon gives about
			// 46 px, and a width of 0 gives a circle of radius 0.
			editNameTarget = new CustomTarget.Builder(this)
					.setPoint(editNameImg)
					.setShape(new Circle(editNameImg.getWidth() / 1.3f))
					.setOverlay(editNameLayout)
					.build();
		}

		View settingsLayout = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
		((TextView) settingsLayout.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage6);

		CustomTarget settingsTarget = new CustomTarget.Builder(this)
				.setPoint(settingsButton)
				.setShape(new Circle(settingsButton.getWidth()/1.5f))
				.setOverlay(settingsLayout)
				.build();

		View questsLayout = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
		((TextView) questsLayout.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage7);

		CustomTarget questsTarget = new CustomTarget.Builder(this)
				.setPoint(questsButton)
				.setShape(new Circle(questsButton.getWidth()/1.5f))
				.setOverlay(questsLayout)
				.build();

		View rewardVideoButtonLayout = getLayoutInflater().inflate(R.layout.tutorial_layout, null);
		((TextView) rewardVideoButtonLayout.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage8);

		// Integer division here: a 101 px button gives a radius of 50.
		CustomTarget rewardVideoTarget = new CustomTarget.Builder(this)
				.setPoint(showRewardVideoButton)
				.setShape(new Circle(showRewardVideoButton.getWidth()/2))
				.setOverlay(rewardVideoButtonLayout)
				.build();

		// The two spotlight builds differ only in whether the edit-name target leads the list.
		Spotlight activeSpotlight;
		if (showEditNameTutorial) {
			activeSpotlight = Spotlight.with(this)
					.setOverlayColor(R.color.tutorial_overlay_background)
					.setClosedOnTouchedOutside(false)
					.setAnimation(new DecelerateInterpolator(2f))
					.setTargets(editNameTarget, settingsTarget, questsTarget, rewardVideoTarget);
		} else {
			activeSpotlight = Spotlight.with(this)
					.setOverlayColor(R.color.tutorial_overlay_background)
					.setClosedOnTouchedOutside(false)
					.setAnimation(new DecelerateInterpolator(2f))
					.setTargets(settingsTarget, questsTarget, rewardVideoTarget);
		}

		activeSpotlight.start();

		// One listener serves every step: closing the current target moves the tour to the next,
		// and the tips are marked as shown only when the tapped button carries the last tag.
		View.OnClickListener nextClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activeSpotlight.closeCurrentTarget();
				if (v.getTag() != null) {
					if (v.getTag().equals("last")) {
						ProfileInfoSharedPreferences.setIsAvatarTipsShown(GameMenuActivity.this, true);
					}
				}
			}
		};
		if (editNameLayout != null) {
			editNameLayout.findViewById(R.id.btnNext).setOnClickListener(nextClickListener);
		}
		settingsLayout.findViewById(R.id.btnNext).setOnClickListener(nextClickListener);
		questsLayout.findViewById(R.id.btnNext).setOnClickListener(nextClickListener);
		rewardVideoButtonLayout.findViewById(R.id.btnNext).setOnClickListener(nextClickListener);

		// Marks the final step so the tips are not shown again
		rewardVideoButtonLayout.findViewById(R.id.btnNext).setTag("last");
	}

	/**
	 * Looks up the views and wires their click listeners, applies the preference flags that
	 * control visibility, and widens the side margins on elongated screens.
	 */
	private void setViews() {
		OkeyApplication.infoLog("MENU", "setViews started");
		googleSignButton = findViewById(R.id.signinBtn);
		googleSignButton.setOnClickListener(this);

		playButton = findViewById(R.id.playButton);
		playButton.setOnClickListener(this);

		leaderboardsButton = findViewById(R.id.leaderBoardsButton);
		leaderboardsButton.setOnClickListener(this);

		achievementsButton = findViewById(R.id.achievementsButton);
		achievementsButton.setOnClickListener(this);

		playLL = findViewById(R.id.playLL);
		playLL.setOnClickListener(this);

		leaderboardsLL = findViewById(R.id.leaderBoardsLL);
		leaderboardsLL.setOnClickListener(this);

		achievementsLL = findViewById(R.id.achievementsLL);
		achievementsLL.setOnClickListener(this);

		rootFL = findViewById(R.id.rootFL);
		menuButtonRootLL = findViewById(R.id.menuButtonRootLL);
		menuStatsRootFL = findViewById(R.id.menuStatsRootFL);

		scoreTV = findViewById(R.id.scoreTV);
		wonCountTV = findViewById(R.id.wonCountTV);
		loseCountTV = findViewById(R.id.lostCountTV);
		levelTV = findViewById(R.id.levelTV);
		percentRootLL = findViewById(R.id.percentRootLL);
		percentLL = findViewById(R.id.percentLL);
		percentTV = findViewById(R.id.percentTV);
		profileNameTV = findViewById(R.id.profileNameTV);
		profileImg = findViewById(R.id.profileImg);
		profileImg.setOnClickListener(this);
		rankingTV = findViewById(R.id.rankingTV);
		facebookButton = findViewById(R.id.facebookButton);
		facebookButton.setOnClickListener(this);
		questsButton = findViewById(R.id.questsButton);
		questsButton.setOnClickListener(this);
		settingsButton = findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(this);
		rulesButton = findViewById(R.id.rulesButton);
		rulesButton.setOnClickListener(this);
		yuzbirDownloadButton = findViewById(R.id.yuzbirDownloadButton);
		yuzbirDownloadButton.setOnClickListener(this);
		// The extra download button is shown only when its preference flag equals 1.
		if (ProfileInfoSharedPreferences.getShow101OkeyDownloadButton(this) == 1) {
			yuzbirDownloadButton.setVisibility(View.VISIBLE);
		} else {
			yuzbirDownloadButton.setVisibility(View.GONE);
		}
		questsCountTV = findViewById(R.id.questsCountTV);
		// The quest counter and the reward badge start hidden; onAdLoaded reveals the badge.
		questsCountTV.setVisibility(View.INVISIBLE);
		questButtonRL = findViewById(R.id.questButtonRL);
		editNameImg = findViewById(R.id.editNameImg);
		editNameImg.setOnClickListener(this);
		showRewardVideoButton = findViewById(R.id.showRewardVideoButton);
		showRewardVideoButton.setOnClickListener(this);
		rewardVideoBadge = findViewById(R.id.rewardVideoBadge);
		rewardVideoBadge.setVisibility(View.INVISIBLE);
		// A flag of 0 hides the rewarded-video button, and any other value shows it.
		if (ProfileInfoSharedPreferences.getShowRewardedVideoButton(this) == 0) {
			showRewardVideoButton.setVisibility(View.INVISIBLE);
		} else {
			showRewardVideoButton.setVisibility(View.VISIBLE);
		}

		try {
			// The side margin is 10 dp, or 30 dp when width over height exceeds 1.9; a 2340 by
			// 1080 screen gives about 2.17, so it uses 30 dp.
			int margin = (int) (10 * (OkeyApplication.getMetrics(this).density));
			float ratio = ((float) ((OkeyApplication) getApplication()).getWidth()) / ((float) ((OkeyApplication) getApplication()).getHeight());
			if (ratio > 1.9f) {
				margin = (int) (30 * (OkeyApplication.getMetrics(this).density));
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = margin;
			menuButtonRootLL.setLayoutParams(layoutParams);

			// The stats bar uses the same 1.9 ratio test but takes both of its margins from
			// dimension resources.
			int statsMargin = (int) getResources().getDimension(R.dimen.menu_stats_bar_margin);
			float ratio2 = ((float) ((OkeyApplication) getApplication()).getWidth()) / ((float) ((OkeyApplication) getApplication()).getHeight());
			if (ratio2 > 1.9f) {
				statsMargin = (int) getResources().getDimension(R.dimen.menu_stats_bar_margin_for_width_screen);
			}
			LinearLayout.LayoutParams layoutParamsStats = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParamsStats.leftMargin = statsMargin;
			layoutParamsStats.rightMargin = statsMargin;
			menuStatsRootFL.setLayoutParams(layoutParamsStats);
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkeyApplication.infoLog("MENU", "setViews finished");
	}

	@Override
	protected void onDestroy() {
		// Releases the rewarded ad held by this activity before the base class tears down.
		if (rewardedAd != null) {
			rewardedAd.destroy();
		}

		super.onDestroy();
		Log.d(TAG, "onStop(): Disconnecting from Google APIs");
	}

	@Override
	public void onConnected(GoogleSignInAccount googleSignInAccount) {
		Log.d(TAG, "onConnected(): Connection successful");
		OkeyApplication.infoLog("MENU", "onConnected started");
		if (playersClient != null) {
			playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
				@Override
				public void onComplete(@NonNull Task<Player> task) {
					// Name and picture are each saved to preferences and shown only when
					// non-empty; each has its own try block, so a null picture URL does not stop
					// the name from being set.
					if (task.isSuccessful()) {
						if (task.getResult() != null) {
							try {
								String name;
								name = task.getResult().getDisplayName();
								if ((name != null) && !name.equals("")) {
									ProfileInfoSharedPreferences.setProfileName(GameMenuActivity.this, name);
									profileNameTV.setText(name);
									profileNameTV.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								String iconUrl;
								iconUrl = task.getResult().getHiResImageUrl();
								if (!iconUrl.equals("")) {
									ProfileInfoSharedPreferences.setProfileImageUrl(GameMenuActivity.this, iconUrl);
									Picasso.get().load(iconUrl).into(profileImg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
		mSignInClicked = false;
		canAutoSignIn = false;
		// Storing the login flag makes later setProfileInfos calls take the signed-in branch.
		ProfileInfoSharedPreferences.setIsLogin(this, true);
		questsButton.setVisibility(View.VISIBLE);
		questButtonRL.setVisibility(View.GONE);
		rankingTV.setVisibility(View.VISIBLE);
		profileImg.setVisibility(View.VISIBLE);
		editNameImg.setVisibility(View.GONE);
		// With these listeners removed, the avatar and sign-in controls do not react while signed
		// in; the guest branch of setProfileInfos restores them.
		profileImg.setOnClickListener(null);
		googleSignButton.setImageResource(R.drawable.google_sign_button_passive);
		googleSignButton.setOnClickListener(null);
		getScoreFromGamePlayServices();
		getEventsFromGamePlayServices();
		OkeyApplication.infoLog("MENU", "onConnected finished");
	}

	@Override
	public void onDisconnected() {
		Log.d(TAG, "onDisconnected(): attempting to resolve");
		if (ProfileInfoSharedPreferences.isLogin(this)) {
			ProfileInfoSharedPreferences.clearAllUserData(this);
			setProfileInfos();
		}
		mSignInClicked = false;
		if (canAutoSignIn) {
			canAutoSignIn = false;
			startSignIn();
		}
	}

	/**
	 * Loads the player's own leaderboard entry, with callbacks on the main thread's executor. The
	 * score starts from the cached Scores and the rank from preferences, and the leaderboard entry
	 * replaces both only when it is present.
	 */
	private void getScoreFromGamePlayServices() {
		OkeyApplication.infoLog("MENU", "getScoreFromGamePlayServices started");
		try {
			if (isSignedIn() && (leaderboardsClient != null)) {
				Executor executor = ContextCompat.getMainExecutor(this);
				// The leaderboard id comes from a string resource.
				leaderboardsClient.loadCurrentPlayerLeaderboardScore(getResources().getString(R.string.score_leaderboard), 2, 0)
						.addOnSuccessListener(executor, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
					@Override
					public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
						try {
							Scores scores = ((OkeyApplication) getApplication()).getScores();
							score = scores.score;
							rank = ProfileInfoSharedPreferences.getProfileRank(GameMenuActivity.this);
							if (isSignedIn() && (leaderboardScoreAnnotatedData != null)) {
								try {
									if (leaderboardScoreAnnotatedData.get() != null) {
										score = leaderboardScoreAnnotatedData.get().getRawScore();
										rank = leaderboardScoreAnnotatedData.get().getRank();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							ProfileInfoSharedPreferences.setProfileRank(GameMenuActivity.this, rank);
							scores.score = score;
							((OkeyApplication) getApplication()).setScores(scores);
							// Level and progress are recomputed from the final score and saved, so
							// a rate of 0.35 is stored as 35.0 percent.
							final Level calculatedLevel = BaseGameActivity.calculateLevel(score);
							level = calculatedLevel.level;
							ProfileInfoSharedPreferences.setProfileLevelPercent(GameMenuActivity.this, calculatedLevel.rate * 100.0f);
							ProfileInfoSharedPreferences.setProfileLevel(GameMenuActivity.this, level);
							// The listener already runs on the main executor, so runOnUiThread
							// executes this block at once.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									rankingTV.setText("" + rank);
									scoreTV.setText("" + score);
									levelTV.setText(BaseGameActivity.setLevel(GameMenuActivity.this, level));
									setLevelPercent(calculatedLevel.rate);
								}
							});
							OkeyApplication.infoLog("MENU", "getScoreFromGamePlayServices finished");
						} catch (Exception e) {
							e.printStackTrace();
							OkeyApplication.infoLog("MENU", "getScoreFromGamePlayServices error finished");
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads wins from the buffer's first event and losses from its second. A failed read of either
	 * falls back to that cached value, so a null buffer throws on both reads and keeps both cached
	 * counts.
	 */
	private void getEventsFromGamePlayServices() {
		try {
			OkeyApplication.infoLog("MENU", "getEventsFromGamePlayServices started");
			if (isSignedIn() && (eventsClient != null)) {
				Executor executor = ContextCompat.getMainExecutor(this);
				eventsClient.load(true).addOnSuccessListener(executor, new OnSuccessListener<AnnotatedData<EventBuffer>>() {
					@Override
					public void onSuccess(AnnotatedData<EventBuffer> eventBufferAnnotatedData) {
						try {
							EventBuffer eventBuffer = eventBufferAnnotatedData.get();
							final Scores scores = ((OkeyApplication) getApplication()).getScores();
							long winCount;
							long loseCount;
							if (isSignedIn()) {
								try {
									winCount = eventBuffer.get(0).getValue();
								} catch (Exception e) {
									winCount = scores.win;
									e.printStackTrace();
								}
								try {
									loseCount = eventBuffer.get(1).getValue();
								} catch (Exception e) {
									loseCount = scores.lose;
									e.printStackTrace();
								}
							} else {
								winCount = scores.win;
								loseCount = scores.lose;
							}
							scores.win = winCount;
							scores.lose = loseCount;
							// Total played is derived from the two counts, so 12 wins and 8 losses
							// store 20.
							scores.totalPlayedCount = winCount + loseCount;
							((OkeyApplication) getApplication()).setScores(scores);
							win = winCount;
							lose = loseCount;
							setPlayerWinCount(winCount);
							revealBonusAchievements();
							// Released only after both values have been copied into Scores.
							if (eventBuffer != null) {
								eventBuffer.release();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									wonCountTV.setText("" + scores.win);
									loseCountTV.setText("" + scores.lose);
								}
							});
							OkeyApplication.infoLog("MENU", "getEventsFromGamePlayServices finished");
						} catch (Exception e) {
							e.printStackTrace();
							OkeyApplication.infoLog("MENU", "getEventsFromGamePlayServices error finished");
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the profile area in one of two modes chosen by the stored login flag. Signed-in
	 * players get their stored name, picture and Play Games rank; guests get the local name,
	 * chosen avatar and local rank. Both modes copy the stats from the application's Scores, set
	 * analytics user properties unless events are switched off, and recompute the level from the
	 * score.
	 */
	public void setProfileInfos() {
		OkeyApplication.infoLog("MENU", "setProfileInfos started");
		Scores scores;
		if (ProfileInfoSharedPreferences.isLogin(this)) {
			googleSignButton.setImageResource(R.drawable.google_sign_button_passive);
			googleSignButton.setOnClickListener(null);
			questsButton.setVisibility(View.GONE);
			questButtonRL.setVisibility(View.GONE);
			editNameImg.setVisibility(View.GONE);
			profileImg.setOnClickListener(null);
			try {
				String iconUrl = ProfileInfoSharedPreferences.getProfileImageUrl(this);
				if ((iconUrl != null) && !iconUrl.equals("")) {
					Picasso.get().load(iconUrl).into(profileImg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String name = ProfileInfoSharedPreferences.getProfileName(this);
				if ((name != null) && !name.equals("")) {
					profileNameTV.setText(name);
					profileNameTV.setVisibility(View.VISIBLE);
				} else {
					profileNameTV.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If getScores throws, the stat labels and the cached fields keep their earlier
			// values.
			try {
				scores = ((OkeyApplication) getApplication()).getScores();
			} catch (Exception e) {
				scores = null;
				e.printStackTrace();
			}
			if (scores != null) {
				long win = scores.win;
				wonCountTV.setText("" + win);
				this.win = win;
				long lose = scores.lose;
				loseCountTV.setText("" + lose);
				this.lose = lose;
				long score = scores.score;
				scoreTV.setText("" + score);
				this.score = score;
			}
			// A value of 0 from getCloseEvents means analytics user properties are sent.
			if (ProfileInfoSharedPreferences.getCloseEvents(this) == 0) {
				FirebaseAnalytics.getInstance(this).setUserProperty("user_login", "google_user");
				// Player type: more than 50 games is loyal, 11 to 50 is average, and 10 or fewer
				// is new.
				long totalGame = (this.win + this.lose);
				if (totalGame > 50L) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_type", "loyal_user");
				} else if (totalGame > 10L) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_type", "average_user");
				} else {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_type", "new_user");
				}

				if (totalGame > 10L) {
					// Win share on a 0 to 10 scale, computed only after more than 10 games. For
					// example, 15 wins of 20 gives 7.5, which fails every test below 6.0 and
					// passes below 8.0, so the tier is 3.
					float totalGamePercent = ((((float) this.win) / ((float) totalGame)) * 10.0f);
					if (totalGamePercent < 3.0f) {
						userWinRateTier = 0;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "very_few_win");
					} else if (totalGamePercent < 4.5f) {
						userWinRateTier = 1;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "few_win");
					} else if (totalGamePercent < 6.0f) {
						userWinRateTier = 2;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "average_win");
					} else if (totalGamePercent < 8.0f) {
						userWinRateTier = 3;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "many_win");
					} else {
						userWinRateTier = 4;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "very_many_win");
					}
				}

				// The reduce-point preference is reported as its own digit for values 0 to 8; any
				// other value sets no property.
				int preferredReducePoint = PreferencesUtils.getPreferredReducePoint(this);
				if (preferredReducePoint == 0) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "0");
				} else if (preferredReducePoint == 1) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "1");
				} else if (preferredReducePoint == 2) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "2");
				} else if (preferredReducePoint == 3) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "3");
				} else if (preferredReducePoint == 4) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "4");
				} else if (preferredReducePoint == 5) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "5");
				} else if (preferredReducePoint == 6) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "6");
				} else if (preferredReducePoint == 7) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "7");
				} else if (preferredReducePoint == 8) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "8");
				}
			}

			// Signed-in players show the rank saved from Play Games, not the local rank.
			long rank = ProfileInfoSharedPreferences.getProfileRank(this);
			rankingTV.setText(rank + "");
			Level level;
			// score here is the field, updated from Scores above when they were available.
			level = BaseGameActivity.calculateLevel(score);
			this.level = level.level;
			levelTV.setText(BaseGameActivity.setLevel(this, this.level));
			setLevelPercent(level.rate);
			// After the freshly computed level and percent are saved, both are read back from
			// preferences and the labels are redrawn from the stored values.
			ProfileInfoSharedPreferences.setProfileLevelPercent(this, percent);
			ProfileInfoSharedPreferences.setProfileLevel(this, this.level);

			this.level = ProfileInfoSharedPreferences.getProfileLevel(this);
			levelTV.setText(BaseGameActivity.setLevel(this, this.level));
			percent = ProfileInfoSharedPreferences.getProfileLevelPercent(this);
			setLevelToTextView();
		} else {
			googleSignButton.setImageResource(R.drawable.google_sign_button_selector);
			googleSignButton.setOnClickListener(this);
			editNameImg.setVisibility(View.VISIBLE);
			questsButton.setVisibility(View.GONE);
			questButtonRL.setVisibility(View.GONE);
			questsCountTV.setVisibility(View.GONE);
			// The stored local name is shown unless it is empty or equals the placeholder checked
			// here; in either of those cases the prompt string appears instead.
			if (!ProfileInfoSharedPreferences.getProfileLocalName(this).equals("") && !ProfileInfoSharedPreferences.getProfileLocalName(this).equals("Siz")) {
				profileNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(this));
			} else {
				profileNameTV.setText(getString(R.string.typeName));
			}
			rankingTV.setVisibility(View.VISIBLE);
			profileImg.setVisibility(View.VISIBLE);
			profileImg.setOnClickListener(this);
			try {
				// The avatar comes from the avatar table at the stored index; an out-of-range
				// index throws, which is caught, and the previous image stays.
				Picasso.get().load(AvatarsBuilder.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(this)]).into(profileImg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				scores = ((OkeyApplication) getApplication()).getScores();
			} catch (Exception e) {
				scores = null;
				e.printStackTrace();
			}
			if (scores != null) {
				long win = scores.win;
				wonCountTV.setText("" + win);
				this.win = win;
				long lose = scores.lose;
				loseCountTV.setText("" + lose);
				this.lose = lose;
				long score = scores.score;
				scoreTV.setText("" + score);
				this.score = score;
			}
			if (ProfileInfoSharedPreferences.getCloseEvents(this) == 0) {
				FirebaseAnalytics.getInstance(this).setUserProperty("user_login", "guest_user");
				long totalGame = (this.win + this.lose);
				if (totalGame > 50L) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_type", "loyal_user");
					// Guests with more than 10 games and no local name get the not_available
					// property and become eligible for the one-time avatar prompt on play.
					if (ProfileInfoSharedPreferences.getProfileLocalName(this).equals("")) {
						canShowAvatarDialog = true;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_name", "not_available");
					} else {
						FirebaseAnalytics.getInstance(this).setUserProperty("user_name", "available");
					}
				} else if (totalGame > 10L) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_type", "average_user");
					if (ProfileInfoSharedPreferences.getProfileLocalName(this).equals("")) {
						canShowAvatarDialog = true;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_name", "not_available");
					} else {
						FirebaseAnalytics.getInstance(this).setUserProperty("user_name", "available");
					}
				} else {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_type", "new_user");
				}

				if (totalGame > 10L) {
					float totalGamePercent = ((((float) this.win) / ((float) totalGame)) * 10.0f);
					if (totalGamePercent < 3.0f) {
						userWinRateTier = 0;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "very_few_win");
					} else if (totalGamePercent < 4.5f) {
						userWinRateTier = 1;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "few_win");
					} else if (totalGamePercent < 6.0f) {
						userWinRateTier = 2;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "average_win");
					} else if (totalGamePercent < 8.0f) {
						userWinRateTier = 3;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "many_win");
					} else {
						userWinRateTier = 4;
						FirebaseAnalytics.getInstance(this).setUserProperty("user_win_rate", "very_many_win");
					}
				}

				int preferredReducePoint = PreferencesUtils.getPreferredReducePoint(this);
				if (preferredReducePoint == 0) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "0");
				} else if (preferredReducePoint == 1) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "1");
				} else if (preferredReducePoint == 2) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "2");
				} else if (preferredReducePoint == 3) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "3");
				} else if (preferredReducePoint == 4) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "4");
				} else if (preferredReducePoint == 5) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "5");
				} else if (preferredReducePoint == 6) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "6");
				} else if (preferredReducePoint == 7) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "7");
				} else if (preferredReducePoint == 8) {
					FirebaseAnalytics.getInstance(this).setUserProperty("user_reduce_point", "8");
				}
			}

			// Guests show the local rank, which a positive index in the server rank-list response
			// updates.
			long rank = ProfileInfoSharedPreferences.getProfileLocalRank(this);
			rankingTV.setText(rank + "");
			Level level;
			level = BaseGameActivity.calculateLevel(score);
			this.level = level.level;
			levelTV.setText(BaseGameActivity.setLevel(this, this.level));
			setLevelPercent(level.rate);
		}
		OkeyApplication.infoLog("MENU", "setProfileInfos finished");
	}

	/**
	 * Opens the in-app leaderboard from the list cached in preferences, first appending the
	 * current user when that list is non-empty and lacks them. With no cached list, it only shows
	 * an error toast, and only when the connection check passes.
	 */
	protected void showLeaderboardsDialog() {
		try {
			if ((ProfileInfoSharedPreferences.getLeaderboardsData(this) != null)) {
				if (ProfileInfoSharedPreferences.getLeaderboardsData(this).size() > 0) {
					checkIsUserInLeaderboardData();
				}
				int width = rootFL.getWidth();
				int height = rootFL.getHeight();
				if (width < height) {
					width = rootFL.getHeight();
					height = rootFL.getWidth();
				}
                Log.d("Rank", "leaderboards show");
				new LeaderboardsDialog(this, ProfileInfoSharedPreferences.getProfileLocalRank(this), ProfileInfoSharedPreferences.getLeaderboardsData(this), onUserInfoListener, width, height).show();
			} else {
				if (Utils.checkConnection(this, true)) {
					BaseGameActivity.showToast(GameMenuActivity.this, "Hata Oluştu", Toast.LENGTH_LONG);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Scans the cached list for the current uid, and entries with no userId never match. When the
     * user is absent, a row is built from the cached Scores and the local profile, and the
     * extended list is saved back, so the dialog that reads it next includes the player.
     */
    private void checkIsUserInLeaderboardData() {
        boolean isFound = false;
        ArrayList<User> list = ProfileInfoSharedPreferences.getLeaderboardsData(this);
        for (int i=0; i<list.size(); i++) {
            User user = list.get(i);
            if (user.userId != null) {
                if (user.userId.equals(((OkeyApplication) getApplication()).getUid())) {
                    isFound = true;
                }
            }
        }

        if (!isFound) {
            User currentUser = new User();
            Scores scores = ((OkeyApplication) getApplication()).getScores();
            currentUser.userId = ((OkeyApplication) getApplication()).getUid();
            currentUser.score = scores.score;
            currentUser.win = scores.win;
            currentUser.lose = scores.lose;
            currentUser.rank = ProfileInfoSharedPreferences.getProfileLocalRank(this);
            currentUser.name = ProfileInfoSharedPreferences.getProfileLocalName(this);
            // Rows for signed-in players get no avatar index.
            if (!ProfileInfoSharedPreferences.isLogin(this)) {
                currentUser.avatarIndex = ProfileInfoSharedPreferences.getAvatarIndex(this);
            }
            list.add(currentUser);
            ProfileInfoSharedPreferences.setLeaderboardsData(this, list);
        }
    }

	/**
	 * Reuses one indeterminate, cancelable dialog; each call sets the given cancel listener and
	 * title and leaves the message empty.
	 */
	private void showProgress(String message, final DialogInterface.OnCancelListener onCancelListener) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(GameMenuActivity.this, 0);
                progressDialog.setMessage("");
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setOnCancelListener(onCancelListener);

            progressDialog.setTitle(message);
            progressDialog.show();

            try {
                if (progressDialog.getWindow() != null) {
                    // The window starts out not focusable and takes the activity's system UI
                    // visibility flags; once it is shown, the flag is cleared and the layout
                    // updated so the dialog can receive input.
                    progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    progressDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                    progressDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            try {
                                progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                if (wm != null) {
                                    wm.updateViewLayout(progressDialog.getWindow().getDecorView(), progressDialog.getWindow().getAttributes());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch (Exception e) {e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Hides the dialog if it was ever created, keeping the object for the next showProgress call.
	 */
	private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		if (v == googleSignButton) {
			if (Utils.checkConnection(this, true)) {
				mSignInClicked = true;
				startSignIn();
			}
		} else if ((v == leaderboardsButton) || (v == leaderboardsLL)) {
			leaderboardsButton.setOnClickListener(null);
			leaderboardsLL.setOnClickListener(null);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					leaderboardsButton.setOnClickListener(GameMenuActivity.this);
					leaderboardsLL.setOnClickListener(GameMenuActivity.this);
				}
			}, 2000);
			if (isSignedIn() && (leaderboardsClient != null)) {
				leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						try {
							startActivityForResult(intent, 9002);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
                try {
                    // Without a uid there is nothing to request, so an error toast is shown; the
                    // posted runnable still restores the listeners after two seconds.
                    if (((OkeyApplication) getApplication()).getUid() == null) {
                        BaseGameActivity.showToast(GameMenuActivity.this, "Hata Oluştu", Toast.LENGTH_LONG);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                long now = System.currentTimeMillis();
                // cachedLeaderboardsData is loaded from preferences only while it is still null.
                if (cachedLeaderboardsData == null) {
					cachedLeaderboardsData = ProfileInfoSharedPreferences.getLeaderboardsData(this);
				}
                // The rank list is fetched again at most once an hour, unless nothing is cached
                if (ProfileInfoSharedPreferences.getRankUpdateHour(this) < now || (cachedLeaderboardsData == null) || (cachedLeaderboardsData.size() == 0)) {
                    // The next allowed fetch time is stored before the request is sent, so a tap
                    // at time T blocks refetching until T plus 3,600,000 ms even if this request
                    // fails.
                    ProfileInfoSharedPreferences.setRankUpdateHour(this, now + (60 * 60 * 1000));

                    final RankService service = retrofit.create(RankService.class);
                    final Call<GetUsersRankListResponse> call = service.getUsersRankList(((OkeyApplication) getApplication()).getUid());

                    // Cancelling the progress dialog cancels the call, and Retrofit then reports
                    // it through onFailure, which opens the dialog from cached data.
                    showProgress("Sıralamalar Yükleniyor", new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dismissProgress();
							call.cancel();
						}
                    });

                    // Every outcome, including failures and exceptions, ends in
                    // showLeaderboardsDialog, which reads whatever list is in preferences at that
                    // point.
                    call.enqueue(new Callback<GetUsersRankListResponse>() {
                        @Override
                        public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                            Log.d("Rank", "leaderboards failed");
							if ((t != null) && (t.getMessage() != null)) {
								Log.d("Rank", t.getMessage());
							}
							dismissProgress();
                            showLeaderboardsDialog();
                        }

                        @Override
                        public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                            try {
                                dismissProgress();
                                if (response != null) {
                                    if (response.body() != null) {
                                        GetUsersRankListResponse rankListResponse = response.body();
                                        // A positive index is the player's server rank; it is
                                        // saved as the local rank and the profile is redrawn
                                        // before the list is shown.
                                        if (rankListResponse.index > 0) {
											Log.d("Rank", "rank calculated");
											rank = rankListResponse.index;
											ProfileInfoSharedPreferences.setProfileLocalRank(GameMenuActivity.this, rank);
											setProfileInfos();
										}
                                        if (rankListResponse.userList != null) {
                                            if (rankListResponse.userList.size() > 0) {
                                                // Only a non-empty list replaces the cached one; an
                                                // empty or missing list leaves the old cache in
                                                // place.
                                                ProfileInfoSharedPreferences.setLeaderboardsData(GameMenuActivity.this, rankListResponse.userList);

												showLeaderboardsDialog();
                                            } else {
                                                showLeaderboardsDialog();
                                            }
                                        } else {
                                            showLeaderboardsDialog();
                                        }
                                    } else {
                                        showLeaderboardsDialog();
                                    }
                                } else {
                                    showLeaderboardsDialog();
                                }
                            } catch (Exception e) {
                                showLeaderboardsDialog();
                            }
                        }
                    });
                } else {
                    showLeaderboardsDialog();
                }
			}
		} else if ((v == achievementsButton) || (v == achievementsLL)) {
            achievementsButton.setOnClickListener(null);
            achievementsLL.setOnClickListener(null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
					achievementsButton.setOnClickListener(GameMenuActivity.this);
					achievementsLL.setOnClickListener(GameMenuActivity.this);
                }
            }, 2000);
			// Without a Play Games session, the achievements tap starts sign-in instead.
			if (isSignedIn() && (achievementsClient != null)) {
				achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						try {
							startActivityForResult(intent, 9003);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				mSignInClicked = true;
				startSignIn();
			}
		} else if ((v == playButton) || (v == playLL)) {
			// One-time settings prompt: when its flag equals 1 and it has not been shown, the
			// shown flag is set, the settings dialog opens, and dismissing it taps play again. The
			// second pass skips this block because the shown flag is now set.
			if (ProfileInfoSharedPreferences.getShowSettingsDialog(this) == 1) {
				if (!ProfileInfoSharedPreferences.isShowSettingsDialog(this)) {
					ProfileInfoSharedPreferences.setIsShowSettingsDialog(this, true);
					BaseGameActivity.showToast(this, "Ayarlar sayfasından oyun puanı ve renkli okey dahil bir çok ayarı yapabilirsiniz.", Toast.LENGTH_SHORT);

					try {
						int width = rootFL.getWidth();
						int height = rootFL.getHeight();
						if (width < height) {
							width = rootFL.getHeight();
							height = rootFL.getWidth();
						}

						SettingsDialog dialog = new SettingsDialog(GameMenuActivity.this, new SettingsDialog.OnGoogleSignOutButtonListener() {
							@Override
							public void signOut() {
								logout();
							}
						}, new SettingsDialog.OnDismissButtonListener() {
							@Override
							public void dismiss() {
								playButton.performClick();
							}
						}, width, height);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return;
				}
			}

			// The avatar prompt follows the same pattern and taps play again when its dialog is
			// dismissed.
			if (canShowAvatarDialog) {
				if (ProfileInfoSharedPreferences.getShowAvatarDialog(this) == 1) {
					if (!ProfileInfoSharedPreferences.isShowAvatarDialog(this)) {
						ProfileInfoSharedPreferences.setIsShowAvatarDialog(this, true);
						BaseGameActivity.showToast(this, "Avatar üzerine tıklayarak, profil resminizi ve isminizi güncelleyebilirsiniz.", Toast.LENGTH_SHORT);
						showAvatarDialog(true);
						return;
					}
				}
			}

			// Listeners are removed only after the one-time prompts, so a prompt's dismissal can
			// tap play again and still reach this point.
			playButton.setOnClickListener(null);
			playLL.setOnClickListener(null);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					playButton.setOnClickListener(GameMenuActivity.this);
					playLL.setOnClickListener(GameMenuActivity.this);
				}
			}, 2000);
			// The game screen receives the current level, stats, landscape size and win-rate tier,
			// and starts under request code 9005, whose result refreshes the stats.
			int width = rootFL.getWidth();
			int height = rootFL.getHeight();
			if (width < height) {
				width = rootFL.getHeight();
				height = rootFL.getWidth();
			}
			Intent intent;
			intent = new Intent(GameMenuActivity.this, OkeyActivity.class);
			intent.putExtra("level", level);
			intent.putExtra("score", score);
			intent.putExtra("win", win);
			intent.putExtra("lose", lose);
			intent.putExtra("width", width);
			intent.putExtra("height", height);
			intent.putExtra("userWinRateTier", userWinRateTier);
			startActivityForResult(intent, 9005);
		} else if (v == facebookButton) {
			try {
				// Each tap creates a fresh callback manager; onActivityResult forwards results to
				// it until one of the callbacks sets it to null.
				sCallbackManager = CallbackManager.Factory.create();

				gameRequestDialog = new GameRequestDialog(this);
				gameRequestDialog.registerCallback(sCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						Log.d("Invitation", "Davetiniz başarıyla gönderildi!");
						showToast(GameMenuActivity.this, "Davetiniz başarıyla gönderildi!", Toast.LENGTH_SHORT);
						sCallbackManager = null;
					}

					@Override
					public void onCancel() {
						sCallbackManager = null;
					}

					@Override
					public void onError(FacebookException error) {
						sCallbackManager = null;
						showToast(GameMenuActivity.this, "Hata Oluştu!", Toast.LENGTH_LONG);
						Log.d("Invitation", "Hata Oluştu!");
					}
				});

				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage("Hadi gel beraber Okey oynayalım!")
						.setTitle("Okey")
						.build();

				// The request dialog opens only when the Facebook SDK reports that it can be
				// shown; otherwise the tap does nothing visible.
				if (GameRequestDialog.canShow()) {
					gameRequestDialog.show(content);
				}
			} catch (Error e) {
				e.printStackTrace();
			}
		} else if (v == settingsButton) {
			try {
				int width = rootFL.getWidth();
				int height = rootFL.getHeight();
				if (width < height) {
					width = rootFL.getHeight();
					height = rootFL.getWidth();
				}

				SettingsDialog dialog = new SettingsDialog(GameMenuActivity.this, new SettingsDialog.OnGoogleSignOutButtonListener() {
					@Override
					public void signOut() {
						logout();
					}
				}, new SettingsDialog.OnDismissButtonListener() {
					// Dismissing settings opened from its own button does nothing further, unlike
					// the one-time prompt on play.
					@Override
					public void dismiss() {

					}
				}, width, height);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == yuzbirDownloadButton) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.okey.yuzbir")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == rulesButton) {
			try {
				int width = rootFL.getWidth();
				int height = rootFL.getHeight();
				if (width < height) {
					width = rootFL.getHeight();
					height = rootFL.getWidth();
				}

				RulesDialog dialog = new RulesDialog(GameMenuActivity.this, width, height);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == questsButton) {
			// The quests button only shows a toast.
			BaseGameActivity.showToast(this, "Bu özellik geçici olarak kullanılamaz.", 2);
		} else if (v == editNameImg) {
			showAvatarDialog(false);
		} else if (v == profileImg) {
			showAvatarDialog(false);
		} else if (v == showRewardVideoButton) {
			// The confirmation dialog appears only when an ad is loaded. Its positive button shows
			// the ad and its negative button just closes it; otherwise a load-error toast is
			// shown.
			if ((rewardedAd != null) && (rewardedAd.isReady())) {
				int width = rootFL.getWidth();
				int height = rootFL.getHeight();
				if (width < height) {
					width = rootFL.getHeight();
					height = rootFL.getWidth();
				}
				Dialog dialog = new OkeyAlertDialog(this, "Ekstra Puan Kazan", "Ödüllü video seyret, 5 ekstra puan kazan!", new OkeyAlertDialog.OnPositiveButtonListener() {
					@Override
					public void click() {
						showMaxRewardedVideo();
					}
				}, "Video Seyret", new OkeyAlertDialog.OnNegativeButtonListener() {
					@Override
					public void click() {

					}
				}, "Kapat", width, height);
				try {
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				BaseGameActivity.showToast(this, getString(R.string.video_ad_load_error), 2);
			}
		}
	}

	/**
	 * Opens the avatar and name picker sized to the landscape root and passes it the level
	 * computed from the current score. On confirm, the profile is redrawn and, when a uid exists,
	 * the name, avatar index and update time are written under that uid, each in its own try block
	 * so that one failed write does not skip the others. With clickPlayOnDismiss set, closing the
	 * dialog taps play again.
	 */
	private void showAvatarDialog(boolean clickPlayOnDismiss) {
		Level level;
		level = BaseGameActivity.calculateLevel(score);

		try {
			int width = rootFL.getWidth();
			int height = rootFL.getHeight();
			if (width < height) {
				width = rootFL.getHeight();
				height = rootFL.getWidth();
			}

			AvatarSelectDialog dialog = new AvatarSelectDialog(GameMenuActivity.this, level
					, new AvatarSelectDialog.OnPositiveButtonListener() {
				@Override
				public void click() {
					setProfileInfos();
					if (((OkeyApplication) getApplication()).getUid() != null) {
						try {
							databaseReference.child(((OkeyApplication) (getApplication())).getUid()).child("name").setValue(ProfileInfoSharedPreferences.getProfileLocalName(GameMenuActivity.this));
						} catch (Exception e) {
						}
						try {
							databaseReference.child(((OkeyApplication) (getApplication())).getUid()).child("avatarIndex").setValue(ProfileInfoSharedPreferences.getAvatarIndex(GameMenuActivity.this));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							databaseReference.child(((OkeyApplication) (getApplication())).getUid()).child("lastUpdateTime").setValue(System.currentTimeMillis());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new SettingsDialog.OnDismissButtonListener() {
				@Override
				public void dismiss() {
					if (clickPlayOnDismiss) {
						playLL.performClick();
					}
				}
			}, width, height);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows more decimals at higher levels: none below level 5, one for levels 5 to 7, and two
	 * from level 8 on. For example, 42.567 at level 6 prints as %42.6; String.format uses the
	 * default locale, so the separator may be a comma.
	 */
	private void setLevelToTextView() {
		String format;
		if (level < 5) {
			format = "%.0f";
		} else {
			if (level < 8) {
				format = "%.1f";
			} else {
				format = "%.2f";
			}
		}
		percentTV.setText("%" + String.format(format, percent));
	}

	/**
	 * Sizes the progress bar as rate times its container's width, 6 dp tall with 2 dp margins, so
	 * a rate of 0.25 in a 400 px container gives 100 px. Before layout the container width is 0,
	 * so a rerun is posted for later, and the current pass still applies a bar of width 0 until
	 * that rerun.
	 */
	private void setLevelPercent(final float rate) {
		percent = rate * 100.0f;
		if (percentRootLL.getWidth() == 0) {
			percentRootLL.post(new Runnable() {
				@Override
				public void run() {
					setLevelPercent(rate);
				}
			});
		}
		int width = (int) (percentRootLL.getWidth() * rate);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, (int) (6 * OkeyApplication.getMetrics(this).density));
		layoutParams.topMargin = (int) (2 * OkeyApplication.getMetrics(this).density);
		layoutParams.leftMargin = (int) (2 * OkeyApplication.getMetrics(this).density);
		layoutParams.rightMargin = (int) (2 * OkeyApplication.getMetrics(this).density);
		percentLL.setLayoutParams(layoutParams);
		setLevelToTextView();
		// Each progress-bar refresh also calls revealLevelAchievements.
		revealLevelAchievements();
	}

	/**
	 * Signs out of Google and wipes stored user data; if the login flag then reads false, it
	 * reinitialises the Firebase store before redrawing the profile as a guest.
	 */
	private void logout() {
		signOutFromGoogle();
		ProfileInfoSharedPreferences.clearAllUserData(this);
		if (!ProfileInfoSharedPreferences.isLogin(this)) {
			initializeFireBaseStore();
		}
		setProfileInfos();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getIntent() != null) {
			String intentAction = getIntent().getAction();
			if (intentAction != null) {
				if (intentAction.equals("NOTIFICATION_ACTION")) {
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						if ((extras.getString("body") != null) && (extras.getString("title") != null) && (extras.getString("type") != null) && !extras.getString("type").equals(MyFirebaseMessagingService.STANDARD_TYPE)) {
							String type, title, body;

							type = extras.getString("type");
							title = extras.getString("title");
							body = extras.getString("body");

							if (type.equals(MyFirebaseMessagingService.INFO_ACTION_POPUP_TYPE)) {
								String link, buttonText;
								link = extras.getString("actionLink");
								buttonText = extras.getString("positiveButtonText");
								if ((link != null) && !link.equals("") && (buttonText != null)) {
									int width = rootFL.getWidth();
									int height = rootFL.getHeight();
									if (width < height) {
										width = rootFL.getHeight();
										height = rootFL.getWidth();
									}
									BaseGameActivity.showActionPopup(this, title, body, link, buttonText, width, height);
								}
							} else {
								int width = rootFL.getWidth();
								int height = rootFL.getHeight();
								if (width < height) {
									width = rootFL.getHeight();
									height = rootFL.getWidth();
								}

								BaseGameActivity.showInfoPopup(this, title, body, width, height);
							}
						}
					}

					try {
						getIntent().removeExtra("body");
						getIntent().removeExtra("title");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			super.onActivityResult(requestCode, resultCode, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Forwarded before any request-code check, so a pending Facebook request gets its result
		// whatever the code.
		if (sCallbackManager != null) {
			sCallbackManager.onActivityResult(requestCode, resultCode, intent);
		}

		// A cancelled or failed Google sign-in marks the sign-in as rejected in preferences.
		if (requestCode == RC_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {
				Task<GoogleSignInAccount> task =
						GoogleSignIn.getSignedInAccountFromIntent(intent);
				try {
					GoogleSignInAccount account = task.getResult(ApiException.class);
					onSignInAccount(account);
				}
				catch (ApiException apiException) {
					onSignInFailed();
					ProfileInfoSharedPreferences.setRejectSignIn(this, true);
				}
			} else {
				onSignInFailed();
				ProfileInfoSharedPreferences.setRejectSignIn(this, true);
			}
		} else if (requestCode == 9004) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					if (intent.getBooleanExtra("signOut", false)) {
						logout();
					}
				}
			}
		} else if (requestCode == 9005) {
			// A game screen that returns isGameStarted=false triggers no refresh; a null intent or
			// one without extras is treated as a finished game.
			if ((intent != null) && (intent.getExtras() != null)) {
				if (!intent.getExtras().getBoolean("isGameStarted")) {
					return;
				}
			}
			if (ProfileInfoSharedPreferences.isLogin(this)) {
				// Signed-in players reload their score and events from Play Games after five
				// seconds; guests are redrawn at once from local data.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getScoreFromGamePlayServices();
						getEventsFromGamePlayServices();
					}
				}, 5000);
			} else {
				if (!ProfileInfoSharedPreferences.isLogin(this)) {
					initializeFireBaseStore();
				}
				setProfileInfos();
			}
		}
		// Result code 10001 from the leaderboard or achievements screen logs the player out.
		if (requestCode == 9003) {
			if (resultCode == 10001) {
				logout();
			}
		} else if (requestCode == 9002) {
			if (resultCode == 10001) {
				logout();
			}
		}
	}

	/**
	 * Does nothing if creation failed and rewardedAd is null.
	 */
	private void loadMaxRewardedVideoAd() {
		OkeyApplication.infoLog("MENU", "Rewarded Ad Load started");
		if (rewardedAd != null) {
			rewardedAd.loadAd();
		}
	}

	private void showMaxRewardedVideo() {
		if (rewardedAd != null) {
			if (rewardedAd.isReady()) {
				rewardedAd.showAd();
			}
		}
	}

	private void createMaxRewardedVideoAd() {
		try {
			OkeyApplication.infoLog("MENU", "Rewarded Ad Create started");
			// Gets the rewarded ad for the configured unit id and routes its events to this
			// activity. Each paid impression is logged to Firebase Analytics twice, as
			// paid_ad_impression and as the standard ad impression event, with the revenue in USD
			// and the SDK's country code.
			rewardedAd = MaxRewardedAd.getInstance( getString( R.string.applovin_rewarded_video_ad_id ), this );
			rewardedAd.setListener(this);
			rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
				@Override
				public void onAdRevenuePaid(final MaxAd maxAd) {
					Log.d("APPLOVIN MAX", "onAdRevenuePaid");
					if (maxAd != null) {
						try {
							FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(GameMenuActivity.this);
							Bundle params = new Bundle();
							params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "MAX");
							params.putString(FirebaseAnalytics.Param.AD_SOURCE, maxAd.getNetworkName());
							params.putString(FirebaseAnalytics.Param.AD_FORMAT, maxAd.getFormat().getLabel());
							params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, "Okey_Rewarded_Video_Ad");
							params.putDouble(FirebaseAnalytics.Param.VALUE, maxAd.getRevenue());
							params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
							String countryCode = AppLovinSdk.getInstance(GameMenuActivity.this).getConfiguration().getCountryCode();
							params.putString(FirebaseAnalytics.Param.LOCATION_ID, countryCode);
							firebaseAnalytics.logEvent("paid_ad_impression", params);
							firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		OkeyApplication.infoLog("MENU", "Rewarded Ad Create finished");
	}

	@Override
	public void onAdLoaded(MaxAd maxAd) {
		// The pulsing badge marks that a video is ready to show.
		rewardVideoBadge.setVisibility(View.VISIBLE);
		rewardVideoBadge.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
	}

	@Override
	public void onAdHidden(MaxAd maxAd) {
		// reward is positive only if onUserRewarded fired before the ad closed, so closing early
		// shows no toast.
		if (reward > 0) {
			showToast(GameMenuActivity.this, "Tebrikler, " + reward + " puan kazandınız!", Toast.LENGTH_SHORT);
		}
		reward = 0;
		// Each close loads the next ad, and the profile is redrawn a second later so the awarded
		// points appear.
		loadMaxRewardedVideoAd();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setProfileInfos();
			}
		}, 1000);
	}

	@Override
	public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
		// Grants a fixed 5 points through the base class and records them for the toast in
		// onAdHidden.
		reward = 5;
		addPlayerPoint(5L);
	}

	@Override
	public void onAdLoadFailed(String s, MaxError maxError) {

	}

	@Override
	public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

	}

	@Override
	public void onAdClicked(MaxAd maxAd) {

	}

	@Override
	public void onAdDisplayed(MaxAd maxAd) {

	}

	@Override
	public void onRewardedVideoStarted(MaxAd ad) {

	}

	@Override
	public void onRewardedVideoCompleted(MaxAd ad) {

	}
}
