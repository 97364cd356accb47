/*
 * Keeps a player's stored score at least as high as the local one. With no stored record it writes
 * a full entry: counters, avatar index, timestamp and, if set, the name. Otherwise it raises only
 * the score field and refreshes the timestamp. It follows the same steps as ResultSyncTask but
 * compares the score instead of win or lose.
 */
package com.obrilio.okey.base;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

class ScoreSyncTask implements Runnable {

    private final DataSnapshot snapshot;
    private final ScoreSyncListener listener;
    private final ExecutorService executor;

    ScoreSyncTask(ScoreSyncListener listener, DataSnapshot snapshot, ExecutorService executor){
        this.listener = listener;
        this.snapshot = snapshot;
        this.executor = executor;
    }

    @Override
    public void run() {
        // A first sync writes all counters at once, replacing whatever is at the uid node.
        if(!snapshot.exists()) {
            Map<String, Object> scoreMap = new HashMap<>();
            scoreMap.put("score", listener.scores.score);
            scoreMap.put("win", listener.scores.win);
            scoreMap.put("lose", listener.scores.lose);
            scoreMap.put("avatarIndex", ProfileInfoSharedPreferences.getAvatarIndex(listener.activity));
            scoreMap.put("lastUpdateTime", System.currentTimeMillis());
            // The name key is set only when the local profile name is non-empty.
            if(!ProfileInfoSharedPreferences.getProfileLocalName(listener.activity).equals("")){
                scoreMap.put("name", ProfileInfoSharedPreferences.getProfileLocalName(listener.activity));
            }
            listener.activity.scoresRef.child(((OkeyApplication)listener.activity.getApplication()).getUid()).setValue(scoreMap);
            Log.d("Sanpshot", "not exist");
        } else {
            // Only raise the stored score; an unreadable stored value is overwritten
            try {
                // A missing score reads as null and becomes "null", which parseInt rejects, so the
                // catch writes the local score. For example, stored 120 and local 150 writes 150;
                // stored 200 and local 150 writes nothing.
                String val = "" + snapshot.child("score").getValue(Long.class);
                long existingScore = Integer.parseInt(val);
                if (existingScore < listener.scores.score) {
                    listener.activity.scoresRef.child(((OkeyApplication)listener.activity.getApplication()).getUid()).child("score").setValue(Long.valueOf(listener.scores.score));
                }
            } catch(Exception e){
                e.printStackTrace();
                listener.activity.scoresRef.child(((OkeyApplication)listener.activity.getApplication()).getUid()).child("score").setValue(Long.valueOf(listener.scores.score));
            }
            try{
                // lastUpdateTime is rewritten on each sync of an existing record, whether or not
                // the score changed.
                listener.activity.scoresRef.child(((OkeyApplication)listener.activity.getApplication()).getUid()).child("lastUpdateTime").setValue(System.currentTimeMillis());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Shuts down the executor this task runs on, ending its thread after this one run.
        executor.shutdownNow();
    }
}
