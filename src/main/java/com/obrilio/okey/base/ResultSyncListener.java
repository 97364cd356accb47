/*
 * Responds to database value events for the player record that ResultSyncTask updates. It passes
 * the snapshot, the current Scores and the game event name to a ResultSyncTask on a fresh
 * single-thread executor, so the comparison and writes run off the callback thread.
 */
package com.obrilio.okey.base;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.obrilio.okey.model.Scores;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ResultSyncListener implements ValueEventListener {

    final BaseGameActivity activity;
    final Scores scores;
    final String eventName;

    ResultSyncListener(BaseGameActivity activity, Scores scores, String eventName){
        this.activity = activity;
        this.scores = scores;
        this.eventName = eventName;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A new executor is made for each event, and ResultSyncTask calls shutdownNow on it when
        // done, so each thread serves one task.
        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.execute(new ResultSyncTask(this, snapshot, executor));
    }

    /**
     * Cancellation is ignored: no task starts and nothing is written.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
