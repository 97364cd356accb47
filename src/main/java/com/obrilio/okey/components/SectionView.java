/*
 * An image view that marks one board section at the section's coordinates, sized and placed from
 * the game's stone dimensions. Only dropped-stone sections get a background image, chosen by the
 * preferred theme; all others have none. setTurnSignal adds or removes a highlight background when
 * the turn changes.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.utils.PreferencesUtils;

public class SectionView extends AppCompatImageView {
  private Context context;
  private Section section;
  private FrameLayout.LayoutParams layoutParams;
  private BaseOkeyGame baseOkeyGame;

  public SectionView(Context context, BaseOkeyGame baseOkeyGame, Section section) {
    super(context);

    this.context = context;
    this.section = section;
    this.baseOkeyGame = baseOkeyGame;

    init();
    initializeLayoutParams();
  }

  private void init() {
    if (getSection().getType() == Section.DROPPED_DISABLE_SECTION_TYPE
        || getSection().getType() == Section.DROPPED_ENABLE_SECTION_TYPE) {
      int theme = PreferencesUtils.getPreferredTheme(context);

      // A theme value outside 0 to 4 matches no case and leaves the image unset.
      switch (theme) {
        case 0: // Green
          setImageResource(R.drawable.section_green_bg);
          break;
        case 1: // Blue
          setImageResource(R.drawable.section_blue_bg);
          break;
        case 2: // Red
          setImageResource(R.drawable.section_red_bg);
          break;
        case 3: // Purple
          setImageResource(R.drawable.section_purple_bg);
          break;
        case 4: // Yellow
          setImageResource(R.drawable.section_yellow_bg);
          break;
      }
    } else {
      setImageResource(0);
    }

    initializeLayoutParams();
  }

  private void initializeLayoutParams() {
    // The view is larger than a stone and shifted up and left by a fraction of its width. Example:
    // stoneWidth 50 and stoneHeight 70 give a 70 by 88 pixel view (70 × 1.27 = 88.9, truncated).
    // topMargin is y − 10 (70 / 7), and leftMargin is x − 10 (70 / 6.9 ≈ 10.14, truncated).
    int width = (int) (baseOkeyGame.stoneWidth * 1.4f);
    int height = (int) (baseOkeyGame.stoneHeight * 1.27f);

    layoutParams =
        new FrameLayout.LayoutParams(width, height);

    layoutParams.topMargin = section.getCoordinate().y - width / 7;
    layoutParams.leftMargin = section.getCoordinate().x - (int) (width / 6.9f);

    // Padding is 2 dp left and right and 3 dp top and bottom, converted to pixels with the display
    // density.
    setPadding((int) (2 * OkeyApplication.getMetrics(context).density),
        (int) (3 * OkeyApplication.getMetrics(context).density),

        (int) (2 * OkeyApplication.getMetrics(context).density),
        (int) (3 * OkeyApplication.getMetrics(context).density));

    setLayoutParams(layoutParams);

    setScaleType(ScaleType.FIT_XY);
  }

  /**
   * Changes only the background, so the section image set in init stays.
   */
  public void setTurnSignal(boolean handTurn) {
    if (handTurn) {
      setBackgroundResource(R.drawable.game_turn_signal_bg);
    } else {
      setBackgroundResource(0);
    }
  }

  public Section getSection() {
    return section;
  }
}
