/*
 * Shows a full-screen dialog with one player's wins, losses, score, rank, name, avatar and level,
 * plus a bar sized to the score's progress through its level range. The constructor stores its
 * arguments before calling init(), which reads all of them to inflate and fill the views. The
 * window starts non-focusable and copies the host activity's system UI visibility; the show
 * listener then makes it focusable again. The context must be an Activity, since it is cast to one
 * in several places.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.constants.ScoreConstants;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.AvatarsBuilder;
import com.squareup.picasso.Picasso;

public class UserProfileDialog extends Dialog {

    private Context context;
    private User user;
    private int width;
    private int height;

    public UserProfileDialog(Context context, User user, int width, int height) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.user = user;
        this.width = width;
        this.height = height;
        init();
        if (getWindow() != null) {
            // Keeping the window unfocusable at first lets it appear without taking input focus;
            // onShow below clears the flag again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().getDecorView().setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (getWindow() != null) {
                        // Once the dialog is shown, focus is allowed so that key input reaches it,
                        // such as back, which cancels because of setCancelable(true).
                        // updateViewLayout pushes the changed flags to the window that is already
                        // added.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
                        if (wm != null) {
                            wm.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
                        }
                    }
                }
            });
        }
    }

    private void init() {

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.user_profile_dialog);

        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));

        ImageView closeImg = findViewById(R.id.closeImg);
        TextView scoreTV = findViewById(R.id.scoreTV);
        TextView wonTV = findViewById(R.id.wonCountTV);
        TextView lostTV = findViewById(R.id.lostCountTV);
        TextView levelTV = findViewById(R.id.levelTV);
        LinearLayout percentLL = findViewById(R.id.percentLL);
        TextView profileNameTV = findViewById(R.id.profileNameTV);
        ImageView profileImg = findViewById(R.id.profileImg);
        TextView rankingTV = findViewById(R.id.rankingTV);

        wonTV.setText("" + user.win);
        lostTV.setText("" + user.lose);
        scoreTV.setText("" + user.score);
        rankingTV.setText("" + user.rank);

        // On the viewer's own profile, the stored name is shown, or the you string when the name
        // is null or empty.
        if (((OkeyApplication) ((Activity) context).getApplication()).getUid().equals(user.userId)) {
            if(user.name != null && !user.name.equals("")){
                profileNameTV.setText(user.name);
            }
            else{
                profileNameTV.setText(context.getString(R.string.you));
            }

        } else {
            // For other players, a missing name or either of two fixed strings is replaced by user
            // plus the first six characters of userId. For example, userId abcdefgh shows
            // userabcdef. With an id of six characters or fewer, the view keeps its layout text.
            if(user.name == null || user.name.equals("") || user.name.equals("Siz") || user.name.equals("Seviye")){
                if(user.userId != null && user.userId.length() > 6){
                    profileNameTV.setText("user" + user.userId.substring(0,6));
                }
            }
            else{
                // The trimmed name is written back into the User object itself, not just the view.
                user.name = user.name.trim();
                profileNameTV.setText(user.name);
            }
        }

        try {
            // An avatarIndex at or past the end of the table falls back to the first avatar.
            // Exceptions while loading are only logged, which leaves the image as laid out.
            if (user.avatarIndex < AvatarsBuilder.avatarIds.length) {
                Picasso.get().load(AvatarsBuilder.avatarIds[user.avatarIndex]).into(profileImg);
            } else {
                Picasso.get().load(AvatarsBuilder.avatarIds[0]).into(profileImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These defaults give a full bar when nothing below changes them. That happens for a score
        // above the last limit (level 12) and for a negative score (level 1).
        long levelTotalPoint = 1;
        long levelCurrentPoint = 1;
        int levelCount = 1;

        // Each levelPoints row is an inclusive low-high range. The first row that contains the
        // score sets level i + 1 and the bar fraction (score - low) / (high - low). For example, a
        // row of 500 to 1500 with a score of 1000 gives 500 / 1000, a half bar. When no row
        // matches, the level stays 0 and the bar is empty.
        if (0 <= user.score && user.score <= 1000069) {
            // stays at level 0 with an empty bar when no level range matches
            levelCount = 0;
            levelCurrentPoint = 0;
            for (int i = 0; i < ScoreConstants.levelPoints.length; i++) {

                int lowLevel = ScoreConstants.levelPoints[i][0];
                int highLevel = ScoreConstants.levelPoints[i][1];

                if (lowLevel <= user.score && highLevel >= user.score) {
                    levelCount = i + 1;
                    levelTotalPoint = highLevel - lowLevel;
                    levelCurrentPoint = user.score - lowLevel;
                    break;
                }
            }

        } else if (user.score > 1000069)
            levelCount = 12;

        levelTV.setText(BaseGameActivity.setLevel(context, levelCount));

        float percent = (float) levelCurrentPoint / (float) levelTotalPoint;

        // The fraction scales the full bar width dimension in pixels. The 6 dp height and the 2 dp
        // margins are converted to pixels with the screen density.
        int newLayoutWidth = (int) (percent * context.getResources().getDimension(R.dimen.user_profile_percent_bar_width));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newLayoutWidth, (int) (6 * OkeyApplication.getMetrics(context).density));
        params.topMargin = (int) (2 * OkeyApplication.getMetrics(context).density);
        params.leftMargin = (int) (2 * OkeyApplication.getMetrics(context).density);
        params.rightMargin = (int) (2 * OkeyApplication.getMetrics(context).density);
        percentLL.setLayoutParams(params);

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
