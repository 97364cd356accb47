// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): the callback that
// receives a node's value, so the app's code runs here.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
