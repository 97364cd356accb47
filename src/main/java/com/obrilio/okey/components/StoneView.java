/*
 * Draggable okey tile view that carries one StoneModel between the board's sections. Touch events
 * drive it. ACTION_DOWN lifts the stone and records where it was grabbed, ACTION_MOVE follows the
 * finger by rewriting the layout margins, and ACTION_UP or ACTION_CANCEL passes the stone's
 * position to tryCanStoneDropInAnySection. That method hit-tests the sections and then does one of
 * three things: it animates the stone back to startX/startY, moves it with dropStone (shifting
 * neighbouring rack stones first if needed), or handles an indicator show. startX/startY hold the
 * home position, and dropStone updates them, so a later failed drop returns the stone to its
 * latest section. Jokers can also be flipped with a double tap.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrilio.okey.Animations;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.gameplay.CompareUtils;
import com.obrilio.okey.gameplay.GroupStonesAI;
import com.obrilio.okey.model.Coordinate;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.Utils;

import java.util.ArrayList;

/**
 * The view is its own touch listener, so all dragging state lives in the fields below and persists
 * between gestures.
 */
public class StoneView extends BaseStoneView implements View.OnTouchListener {

    /**
     * Offset between the raw touch point and the stone's left/top margins, recorded on ACTION_DOWN
     * so that dragging keeps the grabbed point under the finger.
     */
    private int _xDelta;
    private int _yDelta;

    /**
     * Home position the stone returns to when a drop fails. The defaults place it off-screen, and
     * with animation the first constructor starts the fly-in from there before calculateMargins
     * replaces them with the section coordinate.
     */
    private int startX = -500;
    private int startY = -300;
    /**
     * Counts ACTION_MOVE events. It is reset to zero only on a joker's ACTION_DOWN, and a joker
     * tap counts only while it is below 8.
     */
    private int movingCount = 0;

    /**
     * Double-tap state for jokers: the first flag is set by a qualifying tap, and the second is
     * set when the next ACTION_DOWN arrives within 500 ms of it.
     */
    private boolean isFirstClicked;
    private boolean isSecondClicked = false;

    /**
     * View-local touch-down coordinates, compared on ACTION_UP to tell a tap from a drag.
     */
    private float x, y;
    /**
     * Set when a joker's first tap ends (ACTION_UP) and compared on the next ACTION_DOWN.
     */
    private long firstClickTime;
    private long secondClickTime;

    private Context context;
    /**
     * Selects the branch taken in initializeLayoutParams: a fly-in from startX/startY, or direct
     * placement at the section.
     */
    private boolean isAnimate;

    /**
     * Fields are assigned before init and initializeLayoutParams because the layout step reads
     * game and slotIndex.
     */
    public StoneView(Context context, BaseOkeyGame game, StoneModel stoneModel, int index, Section section, int turn, int stoneType, int indexInSection, boolean animate) {
        super(context, game, stoneModel, index, section, turn, stoneType, indexInSection);

        this.context = context;
        this.game = game;
        this.stoneModel = stoneModel;
        this.slotIndex = index;
        this.isAnimate = animate;
        init(context);

        setOnTouchListener(this);
        initializeLayoutParams();
    }

    /**
     * Oyun açıldığı andaki animasyonu gösteren metod
     */
    private void animateInitializeTranslation() {

        // animation duration calculation
        float distance = Math.max(Math.abs(startX - layoutParams.leftMargin), Math.abs(startY - layoutParams.topMargin));
        // Converts the pixel distance to dp and uses it as a duration floor of 200. For example,
        // 600 px at density 2 gives 300, and 300 px at density 3 gives 100, which is raised to
        // 200. The preference factor then scales the result.
        float velocity = distance / OkeyApplication.getMetrics(context).density;
        velocity = velocity < 200 ? 200 : velocity;

        // Stones on the player's own rack start 80 ms apart per slot (slot 5 waits 400 ms), so
        // they arrive one after another. Other sections start at once.
        int startOffsetTime = section.getType() == Section.OWN_SECTION_TYPE ? 80 * slotIndex : 0;
        Animations.animateTransition(this, layoutParams, startX, startY, (int) (velocity * PreferencesUtils.getPreferredGameVelocityValue(context)),
                startOffsetTime, false, game, true);
    }

    /**
     * Başlangıç koordinatlarını taşın bulunduğu section'dan alan metod
     */
    private void calculateMargins() {
        // Copies the section's coordinate as the new home position, overwriting any start value
        // set by a constructor.
        startX = section.getCoordinate().x;
        startY = section.getCoordinate().y;
    }

    /**
     * Bir tas bir sectiona normal olarak dropEdilir mi?
     */
    private boolean canDropStoneToSection(Section section) {
        // Only three kinds of target accept a dropped stone: category 0 of the disabled-dropped
        // type, any own-rack section, or the reverse section.
        return (section.getType() == Section.DROPPED_DISABLE_SECTION_TYPE && section.getCategoryIndex() == 0) || (section.getType() == Section.OWN_SECTION_TYPE) || (section.getType() == Section.REVERSE_SECTION_TYPE);
    }

    /**
     * Bir tas bir sectiondan cekilebilir mi?
     */
    private boolean canMoveStoneFromSection() {
        // Any exception while reading the game state makes the stone count as not movable.
        try {
            // Stones on the player's own rack can always be picked up.
            if ((section.getType() == Section.OWN_SECTION_TYPE)) {
                return true;
            }

            if (section.getType() == Section.DROPPED_ENABLE_SECTION_TYPE || (section.getType() == Section.REVERSE_SECTION_TYPE)) {
                // A stone can be taken from the dropped-enabled or reverse section only while
                // player 0 holds exactly 14 stones. At 15 these stones stay put.
                if (game.getPlayers().get(0).getStones().size() == 14)
                    return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Movement yada drag işlemini gerçekleştiren metod
     */
    private void moveOneStone(View view, int X, int Y) {
        // The raw finger position minus the grab offset. For example, a touch at raw x 300 with
        // leftMargin 260 gives an offset of 40, so moving the finger to 350 sets leftMargin to
        // 310.
        layoutParams.leftMargin = X - _xDelta;
        layoutParams.topMargin = Y - _yDelta;
        view.setLayoutParams(layoutParams);
    }


    /**
     * Taş layout oluşturma metodu
     */
    private void setStoneLayoutParams() {
        // A fresh params object sized to the game's stone dimensions, placed at the current home
        // position. The animate and move code later mutates this same layoutParams field.
        layoutParams = new FrameLayout.LayoutParams(game.stoneWidth, game.stoneHeight);
        layoutParams.leftMargin = startX;
        layoutParams.topMargin = startY;
        setLayoutParams(layoutParams);

        startX = layoutParams.leftMargin;
        startY = layoutParams.topMargin;
    }

    /**
     * Taş yeni bir sectiona geçtiğinde taşın sectionını güncelleyen ve animasyonu gösteren metod
     */
    public void dropStone(Section toSection, Section fromSection) {
        // The animation starts from the current margins before the game reassigns the stone. The
        // home position is then moved so that later snap-backs return to the new section.
        dropStoneAnimation(toSection.getCoordinate().x, toSection.getCoordinate().y, true, false);
        game.setStoneForNewSection(toSection, fromSection, this);
        startX = toSection.getCoordinate().x;
        startY = toSection.getCoordinate().y;
        // A stone going to category 0 of the disabled-dropped type is reported with
        // preDropStone(false), and a reversed stone is flipped face-up on the way.
        if (toSection.getType() == Section.DROPPED_DISABLE_SECTION_TYPE) {
            game.getPlayers().get(0).preDropStone(this, false);
            if (getStoneType() == BaseStoneView.REVERSED) {
                int duration = BaseStoneView.TRANSITION_DURATION;
                Animations.animateFlip(this, duration / 2, duration / 4);
            }
        } else if (toSection.getType() == Section.REVERSE_SECTION_TYPE) {
            // A drop onto the reverse section is reported with preDropStone(true).
            game.getPlayers().get(0).preDropStone(this, true);
        } else if (toSection.getType() == Section.OWN_SECTION_TYPE && (fromSection.getType() == Section.REVERSE_SECTION_TYPE || fromSection.getType() == Section.DROPPED_ENABLE_SECTION_TYPE)) {
            // A stone taken from the reverse or dropped-enabled section into the rack is reported
            // with preTakeStone together with its source section.
            game.getPlayers().get(0).preTakeStone(this, fromSection);
            if (fromSection.getType() == Section.REVERSE_SECTION_TYPE && getStoneType() == BaseStoneView.REVERSED) {
                // A reversed joker drawn while turn is 0 keeps its reversed face. Any other
                // reversed stone drawn from the reverse section is flipped.
                if (stoneModel.isJoker && turn == 0) {
                    // joker is not flipped when turn is 0
                } else {
                    int duration = BaseStoneView.TRANSITION_DURATION;
                    Animations.animateFlip(this, duration / 2, duration / 4);
                }

            } else if (fromSection.getType() == Section.DROPPED_ENABLE_SECTION_TYPE && getStoneType() == BaseStoneView.NOT_REVERSED && stoneModel.isJoker && turn == 0) {
                // A face-up joker taken from the dropped-enabled section while turn is 0 is
                // flipped, which turns it face-down.
                int duration = BaseStoneView.TRANSITION_DURATION;
                Animations.animateFlip(this, duration / 2, duration / 4);
            }
        }
    }

    /**
     * Taşları drop etme sırasındaki animasyonu gösteren metod
     */
    public void dropStoneAnimation(int startX, int startY, boolean animate, boolean isLock) {
        // The parameters shadow the startX/startY fields and are the animation target. Before
        // moving, the remaining-stone count text is regenerated while this stone still belongs to
        // the reverse section.
        if (section.getType() == Section.REVERSE_SECTION_TYPE) {
            game.generateStoneCountTextView();
        }

        // The distance in dp is used as a duration. Below twice the stone width it is replaced by
        // TRANSITION_DURATION, and it is then multiplied by 1.5 and by the speed preference.
        float distance = Math.max(Math.abs(startX - layoutParams.leftMargin), Math.abs(startY - layoutParams.topMargin));
        float velocity = distance / OkeyApplication.getMetrics(context).density;
        velocity = velocity < game.stoneWidth * 2 ? BaseStoneView.TRANSITION_DURATION : velocity;
        Animations.animateTransition(this, layoutParams, startX, startY, (int) (velocity * 1.5f * PreferencesUtils.getPreferredGameVelocityValue(context)), 0,
                isLock, game.getStonesFL(), true);
    }

    @Override
    public void initializeLayoutParams() {
        // With animation, the stone is first placed at the start point (the off-screen default or
        // the constructor's coordinate), then the section coordinate is read, then the fly-in
        // runs. Without animation, the coordinate is read first so the stone appears directly in
        // its section.
        if (isAnimate) {
            setStoneLayoutParams();
            calculateMargins();
            animateInitializeTranslation();
        } else {
            calculateMargins();
            setStoneLayoutParams();
        }
    }

    /**
     * Tıklayarak stonu seçtiğimizde olmasını istediğimiz seçili halin metodu
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Stones in the reverse or dropped-enabled section ignore touches unless it is turn 0.
        // Returning false leaves the event unconsumed.
        if ((section.getType() == Section.REVERSE_SECTION_TYPE || section.getType() == Section.DROPPED_ENABLE_SECTION_TYPE) && game.getTurn() != 0)
            return false;

        // Raw screen coordinates are used for dragging because view-local coordinates shift as the
        // view's margins change.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        // Masking removes the pointer index, so multi-touch actions map to the plain action
        // constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                if (PreferencesUtils.getPreferredSoundEffect(context)) {
                    ((BaseGameActivity) context).playTouchSound();
                }

                x = event.getX();
                y = event.getY();

                // Enlarges the touched stone to 115% as feedback. ACTION_UP and ACTION_CANCEL
                // scale it back to 1.0.
                Animations.animateScale(this, 1.15f, 100, 0);

                // A new down within 500 ms of a recorded first tap marks the second tap. Otherwise
                // the double-tap state starts over.
                if (stoneModel.isJoker) {
                    movingCount = 0;

                    if (isFirstClicked && Math.abs(firstClickTime - System.currentTimeMillis()) < 500) {
                        isSecondClicked = true;
                    } else {
                        isFirstClicked = false;
                        isSecondClicked = false;
                    }
                }

                // Only movable stones disable the other stones' touches, move to the top of the
                // view order, and record the grab offset. Other stones keep stale offsets but
                // never move, because ACTION_MOVE checks the same condition.
                if (canMoveStoneFromSection()) {
                    game.disableTouchEventExceptSelectedView(getStoneModel());
                    this.game.changeViewIndex(this);
                    _xDelta = X - layoutParams.leftMargin;
                    _yDelta = Y - layoutParams.topMargin;
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_UP:


                // Displacement in view-local coordinates since ACTION_DOWN. A joker tap must stay
                // within 4 dp on both axes.
                float xDiff = x - event.getX();
                float yDiff = y - event.getY();

                //Check for joker flipping
                if (stoneModel.isJoker && movingCount < 8 && Math.abs(xDiff) <= 4 * OkeyApplication.getMetrics(context).density &&
                        Math.abs(yDiff) <= 4 * OkeyApplication.getMetrics(context).density) {
                    // joker
                    // Check for double tap
                    if (!isFirstClicked) {
                        // Example: a first tap ends at t=0. A second down at t=300 ms sets
                        // isSecondClicked, and its ACTION_UP flips the joker. If the second down
                        // comes at t=700 ms, the state is reset instead and that tap becomes a new
                        // first tap.
                        firstClickTime = System.currentTimeMillis();
                        isFirstClicked = true;
                    } else if (isFirstClicked && !isSecondClicked) {
                        isFirstClicked = false;
                        isSecondClicked = false;
                    } else if (isSecondClicked) {
                        isFirstClicked = false;
                        isSecondClicked = false;

                        int duration = BaseStoneView.TRANSITION_DURATION;
                        Animations.animateFlip(this, duration / 2, duration / 4);
                    }
                }

                // Clears a completed tap pair that did not flip, for example when the second tap
                // moved too far, so it cannot trigger a later flip.
                if (isSecondClicked && isFirstClicked) {
                    isSecondClicked = false;
                    isFirstClicked = false;
                }

                // Every release tries a drop at the view's current position, including a plain
                // tap. A stone that has not moved normally hits its own section and animates back
                // to startX/startY.
                tryCanStoneDropInAnySection(getLeft(), getTop());
                game.enableTouchEventForStones();

                Animations.animateScale(this, 1.0f, 100, 0);
                changeBackgroundLayout();
                break;

            case MotionEvent.ACTION_POINTER_UP:

                break;

            case MotionEvent.ACTION_MOVE:

                // Counted for every stone, but only the joker tap check reads it.
                movingCount++;
                if (canMoveStoneFromSection()) {
                    moveOneStone(view, X, Y);
                }

                break;


            // Handled like ACTION_UP without tap detection, so an interrupted drag still settles
            // and re-enables the other stones.
            case MotionEvent.ACTION_CANCEL:
                tryCanStoneDropInAnySection(getLeft(), getTop());
                game.enableTouchEventForStones();
                Animations.animateScale(this, 1.0f, 100, 0);
                changeBackgroundLayout();
                break;

            // Settles the stone and re-enables touches, but leaves the scale and background as
            // they are.
            case MotionEvent.ACTION_OUTSIDE:
                tryCanStoneDropInAnySection(getLeft(), getTop());
                game.enableTouchEventForStones();
                break;
        }

        // Returning true keeps the move and up events of this gesture coming to this view.
        invalidate();
        return true;
    }

    /**
     * Yerinden tutup çekerek taşı satırlar arasında taşımamıza olanak sağlayan metod, drop metodu
     */
    public boolean tryCanStoneDropInAnySection(int addX, int addY) {

        // Immovable stones do nothing here and stay where they are, without the snap-back
        // animation.
        if (!canMoveStoneFromSection())
            return false;

        // Taşı çektiğimiz view in composite koordinatlarını buluyoruz
        int x = addX + game.stoneWidth / 2;
        // The stone's centre is what gets hit-tested against each section.
        int y = addY + game.stoneHeight / 2;
        // Ekran içindeki bütün satırları buluyoruz.
        ArrayList<Section> sections = game.getSections();
        // Sections are checked in list order, and the first one whose box contains the centre
        // decides the outcome.
        for (int i = 0; i < sections.size(); i++) {
            // Satırları tek tek kontrol ediyoruz.
            Section section = sections.get(i);

            Coordinate coordinate = section.getCoordinate();
            // Satır koordinatlarını satırları 2 ye bölerek merkezlerini buluyoruz
            int sx = coordinate.x + game.stoneWidth / 2;
            int sy = coordinate.y + game.stoneHeight / 2;
            // dx and dy are the half-widths of the hit box around the section centre. For example,
            // with a stone of 60×80 px, most sections accept ±30 and ±40.
            int dx = 0, dy = 0;
            if (section.getType() == Section.DROPPED_DISABLE_SECTION_TYPE && section.getCategoryIndex() == 0) {
                // Category 0 of the disabled-dropped type gets a larger box: 60/1.2 = 50 and
                // 80/1.4 ≈ 57 px with the example stone.
                dx = (int) (game.stoneWidth / 1.2f);
                dy = (int) (game.stoneHeight / 1.4f);
            } else if (section.getType() == Section.OWN_SECTION_TYPE) {
                // UST ve ALT satirlarin koordinatlarini duzenliyoruz
                if (section.getFloor() == Section.TOP) {
                    // On the top rack floor the centre is raised to a quarter of the stone's
                    // height, with ±60 px vertical tolerance for an 80 px stone.
                    dy = (int) (game.stoneHeight * 0.75f);
                    sy = coordinate.y + game.stoneHeight / 4;

                    if (section.getCategoryIndex() == 0) {
                        // The first and last rack slots (categories 0 and 11) are centred on their
                        // outer edges with ±1.2 stone widths, so drops slightly beyond the rack
                        // ends still land there.
                        dx = (int) (game.stoneWidth * 1.2f);
                        sx = coordinate.x;
                    } else if (section.getCategoryIndex() == 11) {
                        dx = (int) (game.stoneWidth * 1.2f);
                        sx = coordinate.x + game.stoneWidth;
                    } else {
                        dx = game.stoneWidth / 2;
                        sx = coordinate.x + game.stoneWidth / 2;
                    }

                } else {
                    // On the bottom floor the centre is moved down a full stone height and the
                    // tolerance is a full height, which extends the box below the rack.
                    dy = game.stoneHeight;
                    sy = coordinate.y + dy;

                    if (section.getCategoryIndex() == 0) {
                        dx = (int) (game.stoneWidth * 1.2f);
                        sx = coordinate.x;
                    } else if (section.getCategoryIndex() == 11) {
                        dx = (int) (game.stoneWidth * 1.2f);
                        sx = coordinate.x + game.stoneWidth;
                    } else {
                        dx = game.stoneWidth / 2;
                        sx = coordinate.x + game.stoneWidth / 2;
                    }

                }
            } else {
                dx = game.stoneWidth / 2;
                dy = game.stoneHeight / 2;
            }

            // Drop edilecek viewin merkezi satırın merkezinden uzakta mı kontrol ediyoruz
            int xUzaklik = sx - x;
            int yUzaklik = sy - y;
            int yBoslukUstKisim = 0;

            // yBoslukUstKisim is 0, so the vertical test is the plain distance against dy.
            if (Math.abs(xUzaklik) <= dx &&
                    Math.abs(yUzaklik - yBoslukUstKisim) <= dy) {
                //STONE IN SUITABLE POSITION FOR DROP
                if (section.getCoordinate().x == this.section.getCoordinate().x &&
                        section.getCoordinate().y == this.section.getCoordinate().y) {
                    //EĞER TAŞ HALA AYNI YERDEYSE HİÇBİR İŞLEM YAPMIYORUZ, EN BAŞTAKİ YERİNE GERİ DÖNDÜRÜYORUZ.
                    dropStoneAnimation(startX, startY, true, false);
                    // Dropping back onto the section the stone came from (compared by coordinate)
                    // only animates it home.
                    return false;
                } else if (canDropStoneToSection(section)) {
                    //STONE CAN DROP TO ANY SECTION
                    if ((section.getType() == Section.OWN_SECTION_TYPE) && section.getStones().size() != 0) {
                        // DOLU BIR SECTIONA BIRAKILIYOR
                        int floor = section.getFloor();
                        // List index of the hit rack section, computed from its floor and
                        // category. It is used to reach its neighbours in game.getSections().
                        int iter = Section.OWN_SECTION_START_ID + section.getCategoryIndex() + BaseOkeyGame.STONE_COUNT_IN_ONE_FLOOR * floor;
                        // A negative xUzaklik means the stone's centre is right of the slot's
                        // centre, so the right-hand neighbour is tried first.
                        if (xUzaklik < 0) {
                            //STONE SHOULD DROP RIGHT OF THIS STONE
                            int neighbour = iter + 1;
                            // Neighbour indices 33 and 21 are excluded from the rightward direct
                            // drop.
                            if (neighbour != 33 && neighbour != 21) {
                                Section vTarget = game.getSections().get(neighbour);
                                // The neighbour can take the stone if it is empty or is the
                                // stone's own current slot, which that slot is about to leave.
                                if (vTarget.getStones().size() == 0 || (vTarget.getCoordinate().x == this.section.getCoordinate().x &&
                                        vTarget.getCoordinate().y == this.section.getCoordinate().y)) {
                                    // SWIPE YAPMADAN DIREKT DROP EDILEBILIR
                                    dropStone(vTarget, this.section);
                                    return true;
                                }
                            }
                        } else {
                            // SOLA DROP EDILEBILIR
                            int neighbour = iter - 1;
                            // Neighbour indices 8 and 20 are excluded from the leftward direct
                            // drop.
                            if (neighbour != 8 && neighbour != 20) {
                                Section vTarget = game.getSections().get(neighbour);
                                if (vTarget.getStones().size() == 0 || (vTarget.getCoordinate().x == this.section.getCoordinate().x &&
                                        vTarget.getCoordinate().y == this.section.getCoordinate().y)) {
                                    // SWIPE YAPMADAN SOLA DROP EDILEBILIR
                                    dropStone(vTarget, this.section);
                                    return true;
                                }
                            }
                        }

                        // Satirdaki taslari yer degistirmeyi dusunuyoruz
                        boolean canSwipeLeft = false, canSwipeRight = false;
                        // Start values far from any category, so the first candidate found on each
                        // side always becomes the checkpoint.
                        int checkPointLeft = 100, checkPointRight = 1000;
                        // Etrafindaki tasları TARAYALIM
                        for (int j = 0; j < game.getSections().size(); j++) {
                            // Finds the nearest empty slot (or the stone's own current slot) on
                            // each side within the same floor. For example, dropping on category 4
                            // with categories 7 and 9 empty gives checkPointRight 7.
                            Section tSec = game.getSections().get(j);
                            if (tSec.getType() == Section.OWN_SECTION_TYPE &&
                                    tSec.getFloor() == floor) {
                                if (section.getCategoryIndex() < tSec.getCategoryIndex()) {
                                    if (tSec.getStones().size() == 0 || (tSec.getCoordinate().x == this.section.getCoordinate().x && tSec.getCoordinate().y == this.section.getCoordinate().y)) {
                                        canSwipeRight = true;
                                        if (Math.abs(checkPointRight - section.getCategoryIndex()) > Math.abs(tSec.getCategoryIndex() - section.getCategoryIndex()))
                                            checkPointRight = tSec.getCategoryIndex();
                                    }
                                } else {
                                    // Sola bakalim
                                    if (tSec.getStones().size() == 0 || (tSec.getCoordinate().x == this.section.getCoordinate().x &&
                                            tSec.getCoordinate().y == this.section.getCoordinate().y)) {
                                        canSwipeLeft = true;
                                        if (Math.abs(checkPointLeft - section.getCategoryIndex()) > Math.abs(tSec.getCategoryIndex() - section.getCategoryIndex()))
                                            checkPointLeft = tSec.getCategoryIndex();
                                    }
                                }
                            }
                        }
                        // When the centre is left of the slot's centre, the row shifts right so
                        // the stone takes the hit slot. If that is impossible, the row shifts left
                        // and the stone takes the slot to its left.
                        if (xUzaklik > 0) {
                            // SWIPE TO RIGHT
                            if (canSwipeRight) {
                                game.swipeStonesToRight(section, checkPointRight, floor);
                                dropStone(section, this.section);

                            } else if (canSwipeLeft) {
                                // This branch uses the same local section list that iter indexes
                                // into.
                                Section vTarget = sections.get(iter - 1);
                                // SWIPE TO LEFT
                                game.swipeStonesToLeft(vTarget, checkPointLeft, floor);
                                dropStone(vTarget, this.section);

                            } else {
                                // CANT SWIPE, CANT DROP TO ANY SECTION SO DROP THAT STONE TO ITS OWN SECTION
                                dropStoneAnimation(startX, startY, true, false);

                            }

                        } else {
                            //SWIPE TO LEFT
                            if (canSwipeLeft) {
                                // The mirror case: a centre right of the slot's centre prefers a
                                // left shift into the hit slot, and falls back to a right shift
                                // into the next slot.
                                game.swipeStonesToLeft(section, checkPointLeft, floor);
                                dropStone(section, this.section);

                            } else if (canSwipeRight) {
                                //SWIPE TO RİGHT
                                Section vTarget = sections.get(iter + 1);
                                game.swipeStonesToRight(vTarget, checkPointRight, floor);
                                // Hem drop işlemi hem de diğerlerini kaydırma islemi yapılıyor
                                dropStone(vTarget, this.section);

                            } else {
                                dropStoneAnimation(startX, startY, true, false);
                            }

                        }
                    } else {
                        // Reached for an empty rack slot, the reverse section, or category 0 of
                        // the disabled-dropped type. Only the last two are guarded by the turn,
                        // stone-count and grouping rules.
                        try {
                            if ((section.getType() == Section.DROPPED_DISABLE_SECTION_TYPE) || (section.getType() == Section.REVERSE_SECTION_TYPE)) {
                                if (game.getTurn() != 0) {
                                    if (PreferencesUtils.getPreferredVibration(context)) {
                                        Utils.vibrate(context);
                                    }
                                    BaseGameActivity.showToast(context, context.getString(R.string.notYourTurn), Toast.LENGTH_LONG);
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                                // A stone can only be put down when player 0 holds 15 stones.
                                if (game.getPlayers().get(0).getStones().size() != 15) {
                                    if (PreferencesUtils.getPreferredVibration(context)) {
                                        Utils.vibrate(context);
                                    }
                                    BaseGameActivity.showToast(context, context.getString(R.string.youMustTakeStoneFirst), Toast.LENGTH_LONG);
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                                // Putting a stone on the reverse section also requires the rest of
                                // the rack to pass GroupStonesAI.checkAllStonesGrouped.
                                if (section.getType() == Section.REVERSE_SECTION_TYPE && !GroupStonesAI.checkAllStonesGrouped(game.getSections(), getStoneModel())) {
                                    if (PreferencesUtils.getPreferredVibration(context)) {
                                        Utils.vibrate(context);
                                    }

                                    BaseGameActivity.showToast(context, "Taş dizimi doğru değildir! (Perler arasında boşluk bırakmayı unutmayınız!)", Toast.LENGTH_LONG);
                                    dropStoneAnimation(startX, startY, true, false);
                                    return false;
                                }
                            }
                        } catch (Exception e) {
                            // An exception in these checks is only printed, and the drop below
                            // still happens.
                            e.printStackTrace();
                        }
                        dropStone(section, this.section);
                    }
                    // Reached after every accepted drop or shift, and also after the no-space
                    // snap-backs above.
                    return true;
                } else if (section.getType() == Section.INDICATOR_SECTION_TYPE) {
                    // indicator point
                    if (PreferencesUtils.getPreferredIndicator(context)) {
                        // An indicator show is accepted only once per player (while
                        // isStonesChanged is false), and only for a stone that
                        // CompareUtils.isTwinStone matches with the game's indicator stone.
                        if (!game.getPlayers().get(0).isStonesChanged()) {
                            if (CompareUtils.isTwinStone(game.getIndicatorStone(), getStoneModel())) {
                                game.getPlayers().get(0).setStonesChanged(true);
                                game.setShowIndicatorStonePlayerIndex(0);
                                // This toast gets the literal duration 2, unlike the
                                // Toast.LENGTH_LONG constants used elsewhere.
                                BaseGameActivity.showToast(context, context.getString(R.string.youShownIndicator), 2);
                                game.dropIndicatorPoint();
                            } else {
                                if (PreferencesUtils.getPreferredVibration(context)) {
                                    Utils.vibrate(context);
                                }
                                BaseGameActivity.showToast(context, context.getString(R.string.thisNotIndicator), Toast.LENGTH_LONG);
                            }
                        } else {
                            if (PreferencesUtils.getPreferredVibration(context)) {
                                Utils.vibrate(context);
                            }
                            BaseGameActivity.showToast(context, context.getString(R.string.indicatorMustShowFirstHand), Toast.LENGTH_LONG);
                        }

                    } else {
                        if (PreferencesUtils.getPreferredVibration(context)) {
                            Utils.vibrate(context);
                        }
                        BaseGameActivity.showToast(context, context.getString(R.string.indicatorPointIsClose), Toast.LENGTH_LONG);
                    }
                }

                // After an indicator attempt, or a hit on a section that accepts no drop, the loop
                // stops and the stone returns home below.
                break;
            }
        }
        // Also reached when the stone's centre lies in no section's box.
        dropStoneAnimation(startX, startY, true, false);
        return false;
    }

    /**
     * Used when the stone should enter from a given point. With animate it flies from the
     * coordinate, or, when that is null, from below the bottom edge at mid-width. Without animate,
     * initializeLayoutParams overwrites the start position with the section coordinate.
     */
    public StoneView(Context context, BaseOkeyGame game, StoneModel stoneModel, int index, Section section, Coordinate coordinate, int turn,
                     int stoneType, boolean animate) {
        super(context, game, stoneModel, index, section, turn, stoneType);
        this.context = context;
        this.game = game;
        this.stoneModel = stoneModel;
        this.slotIndex = index;
        this.isAnimate = animate;
        if (coordinate != null) {
            startX = coordinate.x;
            startY = coordinate.y;
        } else {
            startX = game.gameWidth / 2;
            startY = game.gameHeight + 600;
        }

        init(context);
        setOnTouchListener(this);
        initializeLayoutParams();

        // A joker dealt while turn is 0 is shown reversed, which matches dropStone leaving such a
        // joker unflipped.
        if (turn == 0 && stoneModel.isJoker) {
            setStoneType(BaseStoneView.REVERSED);
            changeLayout();
        }
    }

    /**
     * Builds a small stone for a LinearLayout from the small-stone dimensions. It gets a
     * placeholder own-rack section, no game, no touch listener and no slot, so none of the drag
     * code applies to it.
     */
    public StoneView(Context context, BaseOkeyGame game, StoneModel stoneModel) {
        super(context, stoneModel);
        this.context = context;
        this.stoneModel = stoneModel;

        section = new Section();
        section.setType(Section.OWN_SECTION_TYPE);

        init(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.small_stone_width),
                (int) context.getResources().getDimension(R.dimen.small_stone_height));
        setLayoutParams(layoutParams);
    }

    /**
     * Home position used by snap-back animations.
     */
    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    /**
     * The setters move the home position only. The view stays where it is until the next drop
     * animation.
     */
    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }
}
