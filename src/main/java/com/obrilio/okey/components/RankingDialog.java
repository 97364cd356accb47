/*
 * Shows the full-screen results screen at the end of a hand or a whole game. The constructor
 * stores its inputs and then calls init. init inflates the layout, attaches an optional ad view,
 * fills up to four ranking rows and a winner avatar from the orders list, rebuilds the finished
 * rack as rows of StoneView, and wires the buttons. Each button dismisses the dialog before
 * calling its listener. dismiss also empties the ad container, so the ad view no longer has this
 * dialog as its parent.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.obrilio.okey.OkeyActivity;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.gameplay.GroupStonesAI;
import com.obrilio.okey.gameplay.GroupUtils;
import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.OrderModel;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.utils.AvatarsBuilder;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RankingDialog extends Dialog {
  /**
   * Passed as type. Any value other than FINISH_GAME_TYPE is shown as a finished hand, with only
   * the continue button visible.
   */
  public static final int FINISH_HAND_TYPE = 0;
  public static final int FINISH_GAME_TYPE = 1;

  private Context context;
  private OnRepeatGameListener onRepeatGameListener;
  private OnNextHandGameListener onNextHandGameListener;
  private OnQuitGameListener onQuitGameListener;
  private LinearLayout boardBottomLL;
  private LinearLayout boardTopLL;
  private ImageView lastDroppedStoneImg;
  private int type;
  private ArrayList<OrderModel> orders;
  private TextView tvTitle;
  private Button btnNewGame;
  private Button btnMainMenu;
  private Button btnContinue;
  /**
   * Compared with each OrderModel.turn to pick the winner avatar. It also chooses how the rack is
   * rebuilt: 0 reads the game's own sections, and any other value regroups stoneModels.
   */
  private int turn;
  private ArrayList<StoneModel> stoneModels;
  private StoneModel lastDroppedStoneModel;
  private FrameLayout adViewContainer;
  private MaxAdView adView;
  private BaseOkeyGame baseOkeyGame;
  private TextView firstPlayerNameTV;
  private TextView secondPlayerNameTV;
  private TextView thirdPlayerNameTV;
  private TextView fourthPlayerNameTV;
  private TextView firstPlayerScoreTV;
  private TextView secondPlayerScoreTV;
  private TextView thirdPlayerScoreTV;
  private TextView fourthPlayerScoreTV;
  private FrameLayout showRewardVideoButton;

  private TextView firstPlayerLevelTV;
  private TextView secondPlayerLevelTV;
  private TextView thirdPlayerLevelTV;
  private TextView fourthPlayerLevelTV;

  private ImageView firstPlayerImageIV;
  private ImageView secondPlayerImageIV;
  private ImageView thirdPlayerImageIV;
  private ImageView fourthPlayerImageIV;
  private ImageView winnerPlayerImageIV;

  /**
   * Pixel size applied to customDialogMain in init.
   */
  private int width, height;

  public RankingDialog(Context context, BaseOkeyGame baseOkeyGame, int type, ArrayList<OrderModel> orders, int turn, ArrayList<StoneModel> stoneModels, StoneModel lastDroppedStoneModel, OnRepeatGameListener onRepeatGameListener, OnNextHandGameListener onNextHandGameListener, OnQuitGameListener onQuitGameListener, int width, int height, MaxAdView adView) {
    super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    this.context = context;
    this.stoneModels = stoneModels;
    this.baseOkeyGame = baseOkeyGame;
    this.turn = turn;
    this.type = type;
    this.adView = adView;
    this.orders = orders;
    this.lastDroppedStoneModel = lastDroppedStoneModel;
    this.onNextHandGameListener = onNextHandGameListener;
    this.onRepeatGameListener = onRepeatGameListener;
    this.onQuitGameListener = onQuitGameListener;
    this.width = width;
    this.height = height;

    // init reads width, height, type, orders, the listeners and adView, so it runs only after
    // every assignment above.
    init();

    if (getWindow() != null) {
      // The window starts unfocusable and copies the activity's system UI visibility flags, so it
      // takes on the activity's full-screen state before it can gain focus. The show listener then
      // clears the flag and pushes the changed attributes through the WindowManager.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      // context must be an Activity, or this cast and the one in the show listener throw
      // ClassCastException.
      getWindow().getDecorView().setSystemUiVisibility(
          ((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      setOnShowListener(new OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            WindowManager windowManager = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
              windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
            }
          }
        }
      });
    }
  }

  private void init() {
    // requestWindowFeature must come before setContentView below, or Dialog throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    if (getWindow() != null) {
      getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    setCanceledOnTouchOutside(false);
    // Neither back nor an outside touch closes the dialog, so the buttons are the only way out.
    setCancelable(false);
    setContentView(R.layout.ranking_dialog);
    // Replaces the layout's size with the caller's width and height as FrameLayout params.
    findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));


    adViewContainer = findViewById(R.id.adViewContainer);
    try {
      // A view can have only one parent, so the ad view is added here and removed again in
      // dismiss. The activity's MREC loaded flag is reset only after addView succeeds. If addView
      // throws, the flag is left as it was.
      if (adView != null) {
        adViewContainer.setVisibility(View.VISIBLE);
        adViewContainer.addView(adView);
        ((OkeyActivity) context).setMRECAdLoaded(false);
      } else {
        adViewContainer.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      // The dialog is shown without the ad if it cannot be attached
    }

    boardBottomLL = findViewById(R.id.boardBottomLL);
    boardTopLL = findViewById(R.id.boardTopLL);
    tvTitle = findViewById(R.id.tvTitle);

    firstPlayerNameTV = findViewById(R.id.firstPlayerNameTV);
    secondPlayerNameTV = findViewById(R.id.secondPlayerNameTV);
    thirdPlayerNameTV = findViewById(R.id.thirdPlayerNameTV);
    fourthPlayerNameTV = findViewById(R.id.fourthPlayerNameTV);

    firstPlayerLevelTV = findViewById(R.id.firstPlayerLevelTV);
    secondPlayerLevelTV = findViewById(R.id.secondPlayerLevelTV);
    thirdPlayerLevelTV = findViewById(R.id.thirdPlayerLevelTV);
    fourthPlayerLevelTV = findViewById(R.id.fourthPlayerLevelTV);

    firstPlayerScoreTV = findViewById(R.id.firstPlayerScoreTV);
    secondPlayerScoreTV = findViewById(R.id.secondPlayerScoreTV);
    thirdPlayerScoreTV = findViewById(R.id.thirdPlayerScoreTV);
    fourthPlayerScoreTV = findViewById(R.id.fourthPlayerScoreTV);

    lastDroppedStoneImg = findViewById(R.id.lastDroppedStoneImg);

    firstPlayerImageIV = findViewById(R.id.firstPlayerImageIV);
    secondPlayerImageIV = findViewById(R.id.secondPlayerImageIV);
    thirdPlayerImageIV = findViewById(R.id.thirdPlayerImageIV);
    fourthPlayerImageIV = findViewById(R.id.fourthPlayerImageIV);
    winnerPlayerImageIV = findViewById(R.id.winnerPlayerImageIV);

    btnNewGame = findViewById(R.id.btnNewGame);
    btnMainMenu = findViewById(R.id.btnMainMenu);
    btnContinue = findViewById(R.id.btnContinue);
    showRewardVideoButton = findViewById(R.id.showRewardVideoButton);
    // The reward video button is hidden whatever the type.
    showRewardVideoButton.setVisibility(View.GONE);

    if (type == FINISH_GAME_TYPE) {
      btnMainMenu.setVisibility(View.VISIBLE);
      btnNewGame.setVisibility(View.VISIBLE);
      btnContinue.setVisibility(View.GONE);
      tvTitle.setText(context.getString(R.string.gameOver));
    } else {
      btnMainMenu.setVisibility(View.GONE);
      btnNewGame.setVisibility(View.GONE);
      btnContinue.setVisibility(View.VISIBLE);
      tvTitle.setText(context.getString(R.string.handOver));
    }

    // Rows follow list order: index 0 fills the first row, and so on. Entries past the fourth
    // match no case and are skipped. Rows without an entry keep their layout defaults.
    for (int i = 0; i < orders.size(); i++) {
      OrderModel order = orders.get(i);

      // With no matching order, the winner image keeps whatever the layout gives it.
      if (turn == order.turn) {
        loadAvatarImage(winnerPlayerImageIV, order);
      }

      switch (i) {
        case 0:
          // Concatenating with an empty string turns the score into text before setText.
          firstPlayerScoreTV.setText("" + order.score);
          firstPlayerNameTV.setText(order.name);
          firstPlayerLevelTV.setText(order.level);
          loadAvatarImage(firstPlayerImageIV, order);
          break;
        case 1:
          secondPlayerScoreTV.setText("" + order.score);
          secondPlayerNameTV.setText(order.name);
          secondPlayerLevelTV.setText(order.level);
          loadAvatarImage(secondPlayerImageIV, order);
          break;
        case 2:
          thirdPlayerScoreTV.setText("" + order.score);
          thirdPlayerNameTV.setText(order.name);
          thirdPlayerLevelTV.setText(order.level);
          loadAvatarImage(thirdPlayerImageIV, order);
          break;
        case 3:
          fourthPlayerScoreTV.setText("" + order.score);
          fourthPlayerNameTV.setText(order.name);
          fourthPlayerLevelTV.setText(order.level);
          loadAvatarImage(fourthPlayerImageIV, order);
          break;
      }
    }

    // The rack is drawn only when stoneModels is non-null. This holds even for turn 0, whose
    // branch reads the game's sections instead of stoneModels.
    if (stoneModels != null) {
      if (turn != 0) {
        // Regroups the stones, replaces stoneModels with the grouped stones in order, and gets a
        // rack slot for each. The indexes must be ascending, because the loop below only ever
        // compares a slot with the head of the list.
        ArrayList<Group> groups = GroupStonesAI.getGroups(stoneModels, true, false);
        stoneModels = GroupUtils.getGroupStones(groups);
        ArrayList<Integer> indexes = GroupStonesAI.generateIndexes(groups);
        int index = 0;

        // Walks 24 slots. A slot equal to the next index takes the next grouped stone; any other
        // slot gets a blank StoneModel. Example: indexes [0, 1, 2, 5] put stones 0 to 2 in slots 0
        // to 2, blanks in slots 3 and 4, and stone 3 in slot 5. Slots below
        // STONE_COUNT_IN_ONE_FLOOR go to the top row and the rest to the bottom.
        for (int i = 0; i < 24; i++) {
          // The size check covers the slots after the last index, which all become blanks.
          if (indexes.size() > 0 && i == indexes.get(0)) {
            indexes.remove(0);
            if (i < BaseOkeyGame.STONE_COUNT_IN_ONE_FLOOR) {
              boardTopLL.addView(new StoneView(context, baseOkeyGame, stoneModels.get(index)));
            } else {
              boardBottomLL.addView(new StoneView(context, baseOkeyGame, stoneModels.get(index)));
            }
            index++;
          } else {
            StoneModel stoneModel = new StoneModel();

            if (i < BaseOkeyGame.STONE_COUNT_IN_ONE_FLOOR) {
              boardTopLL.addView(new StoneView(context, baseOkeyGame, stoneModel));
            } else {
              boardBottomLL.addView(new StoneView(context, baseOkeyGame, stoneModel));
            }
          }
        }
      } else {
        // Shows the first stone of each section from OWN_SECTION_START_ID up to SECTION_COUNT, or
        // a blank for an empty section. Sections numbered below 21 fill the top row and the rest
        // the bottom row.
        for (int i = Section.OWN_SECTION_START_ID; i < BaseOkeyGame.SECTION_COUNT; i++) {
          Section section = baseOkeyGame.getSections().get(i);

          if (i < 21) {
            if (section.getStones().size() > 0) {
              boardTopLL.addView(new StoneView(context, baseOkeyGame, section.getStones().get(0)));
            } else {
              boardTopLL.addView(new StoneView(context, baseOkeyGame, new StoneModel()));
            }
          } else {
            if (section.getStones().size() > 0) {
              boardBottomLL.addView(new StoneView(context, baseOkeyGame, section.getStones().get(0)));
            } else {
              boardBottomLL.addView(new StoneView(context, baseOkeyGame, new StoneModel()));
            }
          }
        }
      }
    }

    // With no last dropped stone, the image keeps its layout content.
    if (lastDroppedStoneModel != null) {
      lastDroppedStoneImg.setImageResource(lastDroppedStoneModel.imageRes);
    }

    btnNewGame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismisses first, which also clears the ad container, then calls the listener only if one
        // was given.
        dismiss();
        if (onRepeatGameListener != null) {
          onRepeatGameListener.repeat();
        }
      }
    });

    btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (onNextHandGameListener != null) {
          onNextHandGameListener.next();
        }
      }
    });

    btnMainMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (onQuitGameListener != null) {
          onQuitGameListener.quit();
        }
      }
    });
  }

  /**
   * Only an entry with turn 0 can show the stored profile picture. Picasso loads it from the saved
   * URL when the user is logged in and the URL is non-empty. Every other entry, and turn 0
   * otherwise, gets the bundled avatar at avatarIndex, which must be a valid index into avatarIds.
   */
  private void loadAvatarImage(ImageView imgProfileImage, OrderModel order) {
    if (order.turn == 0) {
      String url = ProfileInfoSharedPreferences.getProfileImageUrl(context);

      if (ProfileInfoSharedPreferences.isLogin(context) && url != null && !url.equals("")) {
        try {
          Picasso.get().load(url).into(imgProfileImage);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        imgProfileImage.setImageResource(AvatarsBuilder.avatarIds[order.avatarIndex]);
      }
    } else {
      imgProfileImage.setImageResource(AvatarsBuilder.avatarIds[order.avatarIndex]);
    }
  }

  /**
   * Called after the dialog is dismissed by the new game button.
   */
  public interface OnRepeatGameListener {
    void repeat();
  }

  /**
   * Called after the dialog is dismissed by the continue button.
   */
  public interface OnNextHandGameListener {
    void next();
  }

  /**
   * Called after the dialog is dismissed by the main menu button.
   */
  public interface OnQuitGameListener {
    void quit();
  }

  @Override
  public void dismiss() {
    // Besides closing the dialog, this removes the ad view from the container, leaving it without
    // a parent so it can be added to another container.
    super.dismiss();

    if (adViewContainer != null) {
      adViewContainer.removeAllViews();
    }
  }
}
