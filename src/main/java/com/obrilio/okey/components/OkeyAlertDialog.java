/*
 * Shows a full-screen custom alert with a title, a message and either a positive/negative button
 * pair or one "natural" button. Each of the two constructors stores its texts and listeners, then
 * calls init with the matching type. init inflates the layout, sizes the inner container, wires
 * all three buttons and hides the ones that type does not use. Both constructors then apply the
 * same window setup: unfocusable until shown, system UI visibility copied from the host activity,
 * and the soft input hidden. The context must be an Activity.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrilio.okey.R;

public class OkeyAlertDialog extends Dialog {
    Context context;
    OnPositiveButtonListener positiveListener;
    OnNegativeButtonListener negativeListener;
    OnNaturalButtonListener naturalListener;
    Button positiveButton, negativeButton, naturalButton;
    TextView titleView, messageView;
    /**
     * A null title, message or button text leaves the text defined in the layout in place.
     */
    String title, message, positiveText, negativeText, naturalText;
    private int width, height;
    /**
     * Type codes passed to init. TYPE_NATURAL is 0 and TYPE_BOTH is 1. Any value other than
     * TYPE_BOTH takes the single-button branch.
     */
    private static final int TYPE_NATURAL = 0;
    private static final int TYPE_BOTH = TYPE_NATURAL + 1;

    /**
     * Two-button form; naturalListener and naturalText stay null. init reads the texts, listeners
     * and size, so they are all assigned before the call.
     */
    public OkeyAlertDialog(Context context, String title, String message, OnPositiveButtonListener positiveListener, String positiveText, OnNegativeButtonListener negativeListener, String negativeText, int width, int height) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.negativeListener = negativeListener;
        this.positiveListener = positiveListener;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.width = width;
        this.height = height;
        init(TYPE_BOTH);
        if (getWindow() != null){
            // Keep the dialog unfocusable until it is shown
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Makes the dialog's decor use the same system bar visibility flags as the host
            // activity.
            getWindow().getDecorView().setSystemUiVisibility(((Activity)context).getWindow().getDecorView().getSystemUiVisibility());
            // Hide the soft input and pan the window
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (getWindow() != null){
                        // Once the dialog is showing, it becomes focusable again and its
                        // attributes are pushed to the window manager. Unlike the rest of the
                        // setup, exceptions from updateViewLayout are not caught here.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        WindowManager windowManager = (WindowManager) ((Activity)context).getSystemService(Context.WINDOW_SERVICE);
                        if(windowManager != null){
                            windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
                        }
                    }
                }
            });
        }
    }

    /**
     * Button callbacks with no arguments. Each one runs only after the dialog has already been
     * dismissed.
     */
    public interface OnPositiveButtonListener {
        public void click();
    }

    public interface OnNegativeButtonListener {
        public void click();
    }

    public interface OnNaturalButtonListener {
        public void click();
    }

    private void init(int type) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null){
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setCanceledOnTouchOutside(false);
        // The dialog ignores the back key and outside touches. Only a button, or a direct call to
        // dismiss, closes it.
        setCancelable(false);
        setContentView(R.layout.okey_alert_dialog);
        findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(width, height));
        positiveButton = findViewById(R.id.btnPositive);
        negativeButton = findViewById(R.id.btnNegative);
        naturalButton = findViewById(R.id.btnNatural);
        messageView = findViewById(R.id.tvMessage);
        titleView = findViewById(R.id.tvTitle);
        if (title != null)
            titleView.setText(title);
        if (message != null)
            messageView.setText(message);
        // Every button dismisses the dialog first and then calls its listener if one was given. A
        // null listener means the button only closes the dialog.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkeyAlertDialog.this.dismiss();
                if (negativeListener != null) {
                    negativeListener.click();
                }
            }

        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkeyAlertDialog.this.dismiss();
                if (positiveListener != null) {
                    positiveListener.click();
                }
            }

        });
        // The natural button is wired in both forms, even though the two-button form hides it.
        naturalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkeyAlertDialog.this.dismiss();
                if (naturalListener != null) {
                    naturalListener.click();
                }
            }

        });
        // TYPE_BOTH removes the natural button from layout with GONE. Any other type hides the
        // positive and negative buttons instead.
        if (type == TYPE_BOTH) {
            naturalButton.setVisibility(View.GONE);
            if (positiveText != null)
                positiveButton.setText(positiveText);
            if (negativeText != null)
                negativeButton.setText(negativeText);
        } else {
            negativeButton.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            if (naturalText != null)
                naturalButton.setText(naturalText);
        }
    }

    /**
     * Single-button form; the positive and negative listeners and texts stay null. init runs only
     * after every field it reads has been assigned.
     */
    public OkeyAlertDialog(Context context, String title, String message, OnNaturalButtonListener naturalListener, String naturalText, int width, int height) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.naturalListener = naturalListener;
        this.title = title;
        this.message = message;
        this.naturalText = naturalText;
        this.width = width;
        this.height = height;
        init(TYPE_NATURAL);
        // Same window setup as the two-button constructor: unfocusable until shown, host system UI
        // visibility copied, soft input hidden.
        if (getWindow() != null){
            // Keep the dialog unfocusable until it is shown
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().getDecorView().setSystemUiVisibility(((Activity)context).getWindow().getDecorView().getSystemUiVisibility());
            // Hide the soft input and pan the window
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (getWindow() != null){
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        WindowManager windowManager = (WindowManager) ((Activity)context).getSystemService(Context.WINDOW_SERVICE);
                        if(windowManager != null){
                            windowManager.updateViewLayout(getWindow().getDecorView(), getWindow().getAttributes());
                        }
                    }
                }
            });
        }
    }
}
