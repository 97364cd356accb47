// Stand-in for the Facebook SDK: GameRequestDialog starts the game-request screen for a result and,
// through the registered CallbackManager, turns that result into onSuccess / onCancel / onError.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

/**
 * Starts an activity for this action with only the title and message, not the Facebook app or web
 * dialog. A non-OK result gives onCancel, and an error_message extra gives onError.
 */
public class GameRequestDialog {
    private static final String ACTION_GAME_REQUEST = "com.facebook.platform.GAME_REQUEST";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_ERROR_MESSAGE = "error_message";
    private static final int REQUEST_CODE = 0xface + 11;

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        deliver(callback, resultCode, data);
                    }
                });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra(EXTRA_TITLE, content.getTitle());
        intent.putExtra(EXTRA_MESSAGE, content.getMessage());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("No activity can show the game request"));
            }
        }
    }

    private static void deliver(FacebookCallback<Result> callback, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR_MESSAGE);
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        callback.onSuccess(new Result());
    }

    /**
     * Carries nothing, unlike the SDK's Result with its request id and recipients.
     */
    public static final class Result {
        private Result() {
        }
    }
}
