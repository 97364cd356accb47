/*
 * Shows a full-screen leaderboard list with a footer for the signed-in player. The constructor
 * stores the context, users, rank, listener and size, then init inflates the layout. init sizes
 * the inner container, attaches a LeaderboardsAdapter and fills the footer from the entry whose
 * userId equals the application uid. The window starts unfocusable and copies the host activity's
 * system UI visibility; focus comes back in the show listener. The context must be an Activity,
 * because it is cast as one throughout.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.adapter.LeaderboardsAdapter;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.AvatarsBuilder;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class LeaderboardsDialog extends Dialog {
    private int width, height;
    private Context context;
    private ArrayList<User> users;
    private long userRank;
    private LeaderboardsAdapter.OnUserInfoListener onUserInfoListener;
    private ListView leaderboardsLV;
    private TextView ownPlayerScoreTV, ownPlayerRankingTV, ownPlayerNameTV, ownPlayerLevelTV;
    private ImageView ownPlayerImageIV;
    private ImageView closeImg;

    /**
     * init reads width, height, users, userRank and the listener, so all of them must be assigned
     * before it runs.
     */
    public LeaderboardsDialog(final Context context, long userRank, ArrayList<User> users, LeaderboardsAdapter.OnUserInfoListener onUserInfoListener, int width, int height) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.users = users;
        this.onUserInfoListener = onUserInfoListener;
        this.userRank = userRank;
        this.width = width;
        this.height = height;
        init();
        if (getWindow() != null){
            // Keep the dialog unfocusable until it is shown
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Copying the activity's system UI visibility flags gives the dialog's decor the same
            // bar state as the host screen.
            getWindow().getDecorView().setSystemUiVisibility(((Activity)context).getWindow().getDecorView().getSystemUiVisibility());
            // Hide the soft input and pan the window
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (getWindow() != null){
                        try {
                            // Once the dialog is showing, the window becomes focusable again. The
                            // changed attributes are pushed to the window manager so the flag
                            // change takes effect. Any failure here is only logged.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            WindowManager windowManager = (WindowManager) ((Activity)context).getSystemService(Context.WINDOW_SERVICE);
                            if(windowManager != null){
                                windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Scans the list in order and returns the first user whose userId equals the application uid.
     * Returns null when the current player is not in the list.
     */
    private User getOwnUser(){
        User user = null;
        for (int i = 0 ; i<users.size(); i++){
            if (((OkeyApplication)((Activity)context).getApplication()).getUid().equals(users.get(i).userId)){
                user = users.get(i);
                break;
            }
        }
        return user;
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(false);
        // The back key closes the dialog; touches outside it do not.
        setCancelable(true);
        setContentView(R.layout.leaderboards_dialog);
        // The window fills the screen, while the given width and height, in pixels, size only the
        // inner container.
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));
        leaderboardsLV = findViewById(R.id.leaderboardsLV);
        ownPlayerScoreTV = findViewById(R.id.ownPlayerScoreTV);
        ownPlayerRankingTV = findViewById(R.id.ownPlayerRankingTV);
        ownPlayerNameTV = findViewById(R.id.ownPlayerNameTV);
        ownPlayerImageIV = findViewById(R.id.ownPlayerImageIV);
        ownPlayerLevelTV = findViewById(R.id.ownPlayerLevelTV);
        LeaderboardsAdapter leaderboardsAdapter = new LeaderboardsAdapter(((OkeyApplication)((Activity)context).getApplication()).getUid(), context, userRank, users, onUserInfoListener);
        leaderboardsLV.setAdapter(leaderboardsAdapter);
        User ownUser = getOwnUser();
        // When the player is not in the list, the footer views keep whatever the layout defines.
        if (ownUser != null){
            // The locally saved profile name is used when it is set and non-empty; otherwise the
            // localized "you" string is shown.
            if (ProfileInfoSharedPreferences.getProfileLocalName(context) != null && !ProfileInfoSharedPreferences.getProfileLocalName(context).equals("")){
                ownPlayerNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(context));
            } else {
                ownPlayerNameTV.setText(context.getString(R.string.you));
            }

            // Italian symbols make '.' the grouping separator and ',' the decimal mark. For
            // example, a score of 1234567 formats as "1.234.567,00". The pattern always adds
            // ",00", which is exactly what the next step removes.
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            formatter.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.ITALY));
            String scoreText = formatter.format(new BigDecimal(ownUser.score));
            // Dropping the last three characters removes ",00", leaving "1.234.567".
            if (scoreText.length() > 3)
                scoreText = scoreText.substring(0, scoreText.length()-3);
            ownPlayerScoreTV.setText(scoreText);
            // The rank goes through the same steps: 42 formats as "42,00", is trimmed to "42" and
            // shown as "# 42".
            String rankText = formatter.format(new BigDecimal(userRank));
            if (rankText.length() > 3)
                rankText = rankText.substring(0, rankText.length()-3);
            ownPlayerRankingTV.setText("# "+rankText);

            try {
                // The stored avatar index selects a drawable id from AvatarsBuilder.avatarIds. Any
                // exception, such as an index outside the array, is logged and leaves the image
                // unset.
                Picasso.get().load(AvatarsBuilder.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(context)]).into(ownPlayerImageIV);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        closeImg = findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
