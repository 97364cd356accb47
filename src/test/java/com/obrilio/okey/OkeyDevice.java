package com.obrilio.okey;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obrilio.okey.components.LabeledImageView;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app runs on here: starts the app through its manifest, keeps the activities the app
 * starts as a stack, and plays the user's taps and drags.
 */
public class OkeyDevice {

    /** An activity that the app asked for and that belongs to another app. */
    public static class Opened {
        public final Activity from;
        public final Intent intent;
        public final int requestCode;

        Opened(Activity from, Intent intent, int requestCode) {
            this.from = from;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * requestCodes runs in step with stack: the same index holds the request code of that
     * activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    public final List<Opened> opened = new ArrayList<>();

    /** Starts the app as the launcher does. */
    public static OkeyDevice start() {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Starts the app's activity that the intent names, as a tapped notification does. */
    @SuppressWarnings("unchecked")
    public static OkeyDevice open(Intent intent) {
        // Picasso's provider is registered under its authority before any activity asks Picasso
        // for images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obrilio.okey.com.squareup.picasso");
        OkeyDevice device = new OkeyDevice();
        try {
            // -1 means not started for a result, so no result is handed back when it finishes.
            device.push((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent, -1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        device.settle();
        return device;
    }

    private void push(Class<? extends Activity> activityClass, Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped, as when a new one opens over it.
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        // setup takes the new activity through create, start and resume until it is visible.
        controller.setup();
    }

    @SuppressWarnings("unchecked")
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            // Posted main-thread work runs first, so finishes and starts it causes are seen below.
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            ShadowActivity shadow = shadowOf(top);
            // The bottom activity is never popped, so top() always has an activity to return.
            if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
                int requestCode = requestCodes.remove(requestCodes.size() - 1);
                finished.pause().stop().destroy();
                // A result goes back only to an activity that asked for one.
                if (requestCode != -1) {
                    shadowOf(top()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
                changed = true;
                // The revealed activity may finish or start another at once, so the loop checks
                // again from the top.
                continue;
            }
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                Intent intent = started.intent;
                // Activities of this app join the stack; anything else is only recorded in opened.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top.getPackageName())) {
                    try {
                        push((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent, started.requestCode);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    opened.add(new Opened(top, intent, started.requestCode));
                }
                changed = true;
            }
        }
    }

    /** The activity on top leaves the screen and comes back, as after the home button. */
    public void resume() {
        // Only paused and resumed, not stopped, so onResume runs again without onStart.
        stack.get(stack.size() - 1).pause().resume();
        settle();
    }

    /** The user closes the app: its activities end, its windows go. */
    public void close() {
        // Only the top activity is still running; those below were already stopped when covered.
        stack.get(stack.size() - 1).pause().stop();
        for (ActivityController<? extends Activity> controller : stack) {
            controller.destroy();
        }
        // Clears the shown-dialog list, so dialog() finds none of the closed app's windows.
        ShadowDialog.reset();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the app's clock run on by ms milliseconds. */
    public void idle(long ms) {
        // Moves the main thread's clock forward and runs what falls due, then follows any activity
        // changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Waits for the app's background threads: runs the clock until check holds, at most ms. */
    public boolean waitFor(long ms, java.util.function.BooleanSupplier check) {
        // Wall-clock time, since background threads run in real time while the main looper only
        // moves when idled.
        long end = System.currentTimeMillis() + ms;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            // Each round gives 20 ms of real time to the threads and 10 ms of app time to the main
            // thread.
            idle(10);
        }
        return true;
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first; dismissed dialogs stay in the list, hence the isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The view with that id in the dialog on top, else in the activity on top. */
    public View view(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        Dialog dialog = dialog();
        // The dialog is searched first, so an id used in both windows resolves to the dialog's
        // view.
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = top().getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return view;
    }

    public void tap(String idName) {
        tap(view(idName));
    }

    public void tap(View view) {
        // A hidden view fails the step rather than being clicked where a user couldn't reach it.
        if (!view.isShown()) {
            throw new IllegalStateException(view.getResources().getResourceEntryName(view.getId()) + " is not on the screen");
        }
        view.performClick();
        // 100 ms lets the work the click posts run before the next step.
        idle(100);
    }

    /** Drags a view by its middle to the point x, y of its parent, as a finger does. */
    public void drag(View view, int x, int y) {
        long time = SystemClock.uptimeMillis();
        float startX = view.getLeft() + view.getWidth() / 2f;
        float startY = view.getTop() + view.getHeight() / 2f;
        touch(view, time, MotionEvent.ACTION_DOWN, startX, startY);
        idle(50);
        // A halfway move first, so the view sees motion before the final point.
        touch(view, time, MotionEvent.ACTION_MOVE, (startX + x) / 2, (startY + y) / 2);
        touch(view, time, MotionEvent.ACTION_MOVE, x, y);
        idle(50);
        touch(view, time, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    /** A finger touches the view and lifts at once. */
    public void press(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        touch(view, time, MotionEvent.ACTION_DOWN, x, y);
        touch(view, time, MotionEvent.ACTION_UP, x, y);
        idle(50);
    }

    private void touch(View view, long downTime, int action, float x, float y) {
        // Every event of one gesture carries the same down time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Answers the last activity opened for a result, returning its own intent as the data. */
    public void answer(int resultCode) {
        Opened last = opened.get(opened.size() - 1);
        // The returned data is the request's own intent.
        shadowOf(last.from).receiveResult(last.intent, resultCode, last.intent);
        idle(100);
    }

    /** A field of the player's record in the database, as the app's next read would find it. */
    public static Object record(String uid, String field) {
        // A one-slot array, since the listener can only capture a final variable.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference("scores").child(uid).child(field).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the listener; if it isn't called, or is cancelled, null
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** Every text the user can see, top window last. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collectTexts(top().getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof LabeledImageView) {
            // This view shows its label through its content description, so that is collected.
            texts.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen, the dialog on top included, into a PNG file. */
    public File screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        // Takes the decor's laid-out size; a decor of zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            // The dialog is drawn from the canvas origin over the screen.
            dialog.getWindow().getDecorView().draw(canvas);
        }
        // The file must have a parent folder; it is created when missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
