/*
 * Hands each database value event for a player's record, with the current Scores, to a
 * ScoreSyncTask on its own single-thread executor, which the task shuts down when finished.
 */
package com.obrilio.okey.base;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.obrilio.okey.model.Scores;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ScoreSyncListener implements ValueEventListener {

    final BaseGameActivity activity;
    final Scores scores;

    ScoreSyncListener(BaseGameActivity activity, Scores scores){
        this.activity = activity;
        this.scores = scores;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // One executor is made per event; the task's shutdownNow releases its single thread.
        ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.execute(new ScoreSyncTask(this, snapshot, executor));
    }

    /**
     * Cancellation is ignored, so no task runs and nothing is written.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
