/*
 * Full-screen dialog where the player edits the local profile name and picks one of twelve
 * avatars, with the current level and a progress bar shown beside them. The constructor stores its
 * inputs, then builds the views in init, which reads the saved name and avatar index from
 * ProfileInfoSharedPreferences. Avatar taps only change the avatarIndex field and the
 * highlighting. Nothing is stored until the positive button writes the name and index back. Every
 * way of closing passes through the overridden dismiss, which notifies the dismiss listener.
 */
package com.obrilio.okey.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.model.Level;
import com.obrilio.okey.utils.AvatarsBuilder;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

public class AvatarSelectDialog extends Dialog {

    /**
     * Size in pixels given to the dialog's main container in init.
     */
    private int width, height;

    private Context context;
    /**
     * Position of the highlighted avatar. It is both the index into the image list and the index
     * into AvatarsBuilder.avatarIds, and each tap sets it to a value from 0 to 11.
     */
    private int avatarIndex;
    private Level level;
    private SettingsDialog.OnDismissButtonListener onDismissButtonListener;
    private OnPositiveButtonListener onPositiveButtonListener;
    private TextView ownNameTV, ownLevelTV, profileLevelTV;
    private EditText profileNameET;
    private ImageView ownImageIV, profileIV, avatar1Img, avatar2Img, avatar3Img, avatar4Img, avatar5Img, avatar6Img,
            avatar7Img, avatar8Img, avatar9Img, avatar10Img, avatar11Img, avatar12Img;
    private Button btnPositive, btnNegative;
    private LinearLayout profilePercentLL;

    public AvatarSelectDialog(Context context, Level level,
                              OnPositiveButtonListener onPositiveButtonListener, SettingsDialog.OnDismissButtonListener onDismissButtonListener, int width, int height) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.level = level;
        this.onPositiveButtonListener = onPositiveButtonListener;
        this.onDismissButtonListener = onDismissButtonListener;
        this.width = width;
        this.height = height;

        // init reads width and height, so those fields must be assigned before this call.
        init();
        // The window starts not focusable, so showing it takes no focus. Its decor view copies the
        // activity's system UI visibility, so the activity's fullscreen look carries over. The
        // context must be an Activity, or the casts here and in the show listener throw
        // ClassCastException.
        if (this.getWindow() != null) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.getWindow().getDecorView()
                    .setSystemUiVisibility(((Activity) context).getWindow().getDecorView().getSystemUiVisibility());
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            this.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Once the dialog is shown, the window becomes focusable again so the name
                    // field can take input. updateViewLayout then applies the changed attributes
                    // to the window already on screen.
                    if (AvatarSelectDialog.this.getWindow() != null) {
                        AvatarSelectDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        WindowManager windowManager = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
                        if (windowManager != null) {
                            windowManager
                                    .updateViewLayout(AvatarSelectDialog.this.getWindow().getDecorView(), AvatarSelectDialog.this.getWindow().getAttributes());
                        }
                    }
                }
            });
        }
    }

    private void init() {
        // Must run before setContentView, as the framework requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.getWindow() != null) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Touching outside does nothing, but back still cancels the dialog, and a cancel also goes
        // through dismiss and its listener.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setContentView(R.layout.avatar_select_dialog);

        // Sizes the main container to the width and height passed to the constructor.
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));

        ownNameTV = findViewById(R.id.ownNameTV);
        ownImageIV = findViewById(R.id.ownImageIV);
        ownLevelTV = findViewById(R.id.ownLevelTV);
        profileLevelTV = findViewById(R.id.profileLevelTV);
        profileIV = findViewById(R.id.profileIV);
        profileNameET = findViewById(R.id.profileNameET);
        profilePercentLL = findViewById(R.id.profilePercentLL);
        btnNegative = findViewById(R.id.btnNegative);
        btnPositive = findViewById(R.id.btnPositive);

        avatar1Img = findViewById(R.id.avatar1Img);
        avatar2Img = findViewById(R.id.avatar2Img);
        avatar3Img = findViewById(R.id.avatar3Img);
        avatar4Img = findViewById(R.id.avatar4Img);
        avatar5Img = findViewById(R.id.avatar5Img);
        avatar6Img = findViewById(R.id.avatar6Img);
        avatar7Img = findViewById(R.id.avatar7Img);
        avatar8Img = findViewById(R.id.avatar8Img);
        avatar9Img = findViewById(R.id.avatar9Img);
        avatar10Img = findViewById(R.id.avatar10Img);
        avatar11Img = findViewById(R.id.avatar11Img);
        avatar12Img = findViewById(R.id.avatar12Img);

        // An empty stored name leaves the field blank and shows the typeName prompt in the header
        // instead.
        if (!ProfileInfoSharedPreferences.getProfileLocalName(context).equals("")) {
            profileNameET.setText(ProfileInfoSharedPreferences.getProfileLocalName(context));
            ownNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(context));
        }
        else {
	        profileNameET.setText("");
            ownNameTV.setText(context.getString(R.string.typeName));
	        
        }
        ownLevelTV.setText(BaseGameActivity.setLevel(context, level.level));
        profileLevelTV.setText(BaseGameActivity.setLevel(context, level.level));

        // The bar width scales with level.rate: a 200 px bar dimension and a rate of 0.35 give 70
        // px, truncated to int below.
        float percentWidth = context.getResources().getDimension(R.dimen.profile_level_bar_width) * level.rate;

        // Height and margins are in dp converted by density. At density 2.0 the bar is 8 px tall
        // with 4 px margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) percentWidth, (int) (4 * OkeyApplication.getMetrics(context).density));
        lp.topMargin = (int) (2 * OkeyApplication.getMetrics(context).density);
        lp.leftMargin = (int) (2 * OkeyApplication.getMetrics(context).density);
        lp.rightMargin = (int) (2 * OkeyApplication.getMetrics(context).density);

        profilePercentLL.setLayoutParams(lp);

        // The stored index picks the first highlight. It must be 0 to 11, or the list lookup in
        // setAvatarSelection throws.
        avatarIndex = ProfileInfoSharedPreferences.getAvatarIndex(context);
        // List position i holds the image for avatar i + 1, so a position equals the index that is
        // saved and used in avatarIds.
        final ArrayList<ImageView> avatarImgs = new ArrayList<>();
        avatarImgs.add(avatar1Img);
        avatarImgs.add(avatar2Img);
        avatarImgs.add(avatar3Img);
        avatarImgs.add(avatar4Img);
        avatarImgs.add(avatar5Img);
        avatarImgs.add(avatar6Img);
        avatarImgs.add(avatar7Img);
        avatarImgs.add(avatar8Img);
        avatarImgs.add(avatar9Img);
        avatarImgs.add(avatar10Img);
        avatarImgs.add(avatar11Img);
        avatarImgs.add(avatar12Img);

        setAvatarSelection(avatarIndex, avatarImgs);

        // Each tap stores its fixed index in the field and refreshes the highlighting; the choice
        // is only saved by the positive button.
        avatar1Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 0;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar2Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 1;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar3Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 2;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar4Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 3;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar5Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 4;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar6Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 5;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar7Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 6;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar8Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 7;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar9Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 8;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar10Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 9;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar11Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 10;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        avatar12Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarIndex = 11;
                setAvatarSelection(avatarIndex, avatarImgs);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving, and the overridden dismiss still notifies the dismiss
                // listener.
                AvatarSelectDialog.this.dismiss();

            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the previously saved name, while the avatar index is always
                // written.
                if (profileNameET.getText().toString().length() > 0) {
	                ProfileInfoSharedPreferences.setProfileLocalName(context, profileNameET.getText().toString());
                }
                ProfileInfoSharedPreferences.setAvatarIndex(context, avatarIndex);

                // Dismissing first means the dismiss listener runs before the positive listener.
                AvatarSelectDialog.this.dismiss();
                if (onPositiveButtonListener != null) {
                    onPositiveButtonListener.click();
                }

            }
        });

    }

    @Override
    public void dismiss() {
        // The listener runs after super.dismiss for the positive and negative buttons and for a
        // back-press cancel alike.
        super.dismiss();
        if (onDismissButtonListener != null) {
            onDismissButtonListener.dismiss();
        }

    }

    /**
     * The highlight uses the parameter, but the preview images read the field, so callers set the
     * field first, as every listener here does. For example, index 3 leaves only the fourth image
     * undimmed and sets both previews to avatarIds[3].
     */
    public void setAvatarSelection(int avatarIndex, ArrayList<ImageView> avatarImgs) {

        // Every image is dimmed and given the unselected background, then the chosen one is
        // restored after the loop.
        for (int i = 0; i < avatarImgs.size(); i++) {
            setBlackSaturation(avatarImgs.get(i));
            setBackgroundDisable(avatarImgs.get(i));
        }
        clearBlackSaturation(avatarImgs.get(avatarIndex));
        setBackgroundEnable(avatarImgs.get(avatarIndex));

        profileIV.setImageResource(AvatarsBuilder.avatarIds[AvatarSelectDialog.this.avatarIndex]);
        ownImageIV.setImageResource(AvatarsBuilder.avatarIds[AvatarSelectDialog.this.avatarIndex]);
    }

    public void clearBlackSaturation(ImageView imageView) {
        imageView.clearColorFilter();
    }

    public void setBackgroundDisable(ImageView imageView) {
        imageView.setBackgroundResource(R.drawable.profile_avatar_unselected_bg);
    }

    public void setBackgroundEnable(ImageView imageView) {
        imageView.setBackgroundResource(R.drawable.profile_avatar_bg);
    }

    public void setBlackSaturation(ImageView imageView) {
        // MULTIPLY by an opaque grey scales each colour channel by 0xAA/0xFF, about two thirds,
        // which darkens the image.
        imageView.setColorFilter(Color.parseColor("#FFAAAAAA"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Called after the name and index are saved and the dialog has been dismissed.
     */
    public interface OnPositiveButtonListener {
        void click();
    }

    public interface OnDismissButtonListener {
        void dismiss();
    }

}
