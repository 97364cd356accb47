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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.obrilio.okey.R;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

public class SettingsDialog extends Dialog {
    private Context context;
    private OnGoogleSignOutButtonListener onGoogleSignOutButtonListener;
    private OnDismissButtonListener onDismissButtonListener;
    private Button reducePointBtn, themeBtn, gameSpeedBtn, signOutBtn;
    private int width, height;

    public SettingsDialog(Context context, OnGoogleSignOutButtonListener onGoogleSignOutButtonListener, OnDismissButtonListener onDismissButtonListener, int width, int height) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.onGoogleSignOutButtonListener = onGoogleSignOutButtonListener;
        this.onDismissButtonListener = onDismissButtonListener;
        this.width = width;
        this.height = height;

        init();

        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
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

    public interface OnGoogleSignOutButtonListener {
        void signOut();
    }

    public interface OnDismissButtonListener {
        void dismiss();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.settings_dialog);
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));

        reducePointBtn = findViewById(R.id.reducePointBtn);
        themeBtn = findViewById(R.id.themeBtn);
        gameSpeedBtn = findViewById(R.id.gameSpeedBtn);
        signOutBtn = findViewById(R.id.signOutBtn);
        showChoices();

        // each tap moves a choice on to its next value
        reducePointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredReducePoint(context, (PreferencesUtils.getPreferredReducePoint(context) + 1) % getReducePoints().length);
                showChoices();
            }
        });
        themeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredTheme(context, (PreferencesUtils.getPreferredTheme(context) + 1) % PreferencesUtils.themeNameArray.length);
                showChoices();
            }
        });
        gameSpeedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.setPreferredGameVelocity(context, (PreferencesUtils.getPreferredGameVelocity(context) + 1) % PreferencesUtils.gameVelocityArray.length);
                showChoices();
            }
        });

        setCheckBox(R.id.autoSortCB, PreferencesUtils.getPreferredAutoSort(context), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferencesUtils.setPreferredAutoSort(context, isChecked);
            }
        });
        setCheckBox(R.id.soundCB, PreferencesUtils.getPreferredSoundEffect(context), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferencesUtils.setPreferredSoundEffect(context, isChecked);
            }
        });
        setCheckBox(R.id.vibrationCB, PreferencesUtils.getPreferredVibration(context), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferencesUtils.setPreferredVibration(context, isChecked);
            }
        });
        setCheckBox(R.id.indicatorCB, PreferencesUtils.getPreferredIndicator(context), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferencesUtils.setPreferredIndicator(context, isChecked);
            }
        });
        setCheckBox(R.id.coloredOkeyCB, PreferencesUtils.getPreferredOkeyColor(context), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                PreferencesUtils.setPreferredOkeyColor(context, isChecked);
            }
        });

        signOutBtn.setVisibility(ProfileInfoSharedPreferences.isLogin(context) ? View.VISIBLE : View.GONE);
        signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGoogleSignOutButtonListener != null) {
                    onGoogleSignOutButtonListener.signOut();
                }
                signOutBtn.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    // the game's target points come from the array that OkeyGame reads
    private String[] getReducePoints() {
        return ProfileInfoSharedPreferences.getReducePointArray(context) == 0 ? PreferencesUtils.reducePointsArray : PreferencesUtils.reducePointsArray2;
    }

    private void showChoices() {
        reducePointBtn.setText(context.getString(R.string.settingsReducePoint, getReducePoints()[PreferencesUtils.getPreferredReducePoint(context)]));
        themeBtn.setText(context.getString(R.string.settingsTheme, PreferencesUtils.themeNameArray[PreferencesUtils.getPreferredTheme(context)]));
        gameSpeedBtn.setText(context.getString(R.string.settingsGameSpeed, PreferencesUtils.gameVelocityArray[PreferencesUtils.getPreferredGameVelocity(context)]));
    }

    private void setCheckBox(int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox checkBox = findViewById(id);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (onDismissButtonListener != null) {
            onDismissButtonListener.dismiss();
        }
    }
}
