package com.obrilio.okey;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.obrilio.okey.components.OkeyAlertDialog;
import com.obrilio.okey.components.RankingDialog;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AppLovin MAX and the Facebook game request run through their stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aWatchedRewardedVideoAddsFivePoints() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        OkeyDevice device = OkeyDevice.start();
        assertEquals(View.INVISIBLE, device.view("rewardVideoBadge").getVisibility());
        device.tap("showRewardVideoButton");
        assertEquals(context.getString(R.string.video_ad_load_error), ShadowToast.getTextOfLatestToast());

        device.idle(3000);
        assertEquals(View.VISIBLE, device.view("rewardVideoBadge").getVisibility());
        assertTrue(device.view("rewardVideoBadge").getAnimation() != null);

        device.tap("showRewardVideoButton");
        assertTrue(device.dialog() instanceof OkeyAlertDialog);
        device.tap("btnPositive");
        assertEquals("Tebrikler, 5 puan kazandınız!", ShadowToast.getTextOfLatestToast());
        device.idle(1000);

        assertEquals("5", ((TextView) device.view("scoreTV")).getText().toString());
    }

    @Test
    public void anInvitationIsSentAsAGameRequest() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        OkeyDevice device = OkeyDevice.start();

        device.tap("facebookButton");
        assertEquals("com.facebook.platform.GAME_REQUEST", device.opened.get(0).intent.getAction());
        device.answer(Activity.RESULT_OK);
        assertEquals("Davetiniz başarıyla gönderildi!", ShadowToast.getTextOfLatestToast());

        device.tap("facebookButton");
        device.opened.get(1).intent.putExtra("error_message", "no connection");
        device.answer(Activity.RESULT_OK);
        assertEquals("Hata Oluştu!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGameShowsAnInterstitialAfterHandsAndTheMrecInTheRanking() {
        // the hand count between interstitials is a setting the app reads; here every hand
        context.getSharedPreferences("profile_info", Context.MODE_PRIVATE).edit().putInt("ad_show_hand_count", 1).apply();
        OkeyDevice device = OkeyTurns.startGame();
        OkeyActivity activity = (OkeyActivity) device.top();
        OkeyGame game = OkeyTurns.game(device);
        for (int i = 0; i < 2; i++) {
            OkeyTurns.waitForMyTurn(device);
            OkeyTurns.playTurn(device);
        }
        OkeyTurns.waitForMyTurn(device);
        assertTrue(activity.isMRECAdLoaded);
        MaxInterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        assertTrue(device.waitFor(8000, interstitial::isReady));

        List<StoneModel> hand = OkeyTurns.finishingHand(game);
        if (OkeyTurns.me(game).getStones().size() == 14) {
            OkeyTurns.drawFromStack(device, game);
        }
        OkeyTurns.deal(game, 0, hand);
        OkeyTurns.finishWith(device, game, hand);

        assertTrue(device.dialog() instanceof RankingDialog);
        assertEquals(1, ((OkeyApplication) context).getAdShowCount());
        assertTrue(activity.isAdShown());
        ViewGroup container = (ViewGroup) device.view("adViewContainer");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
    }
}
