// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): why a read was
// cancelled (the in-memory stand-in never cancels one), so the app's code runs here.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
