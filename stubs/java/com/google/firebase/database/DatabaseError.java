// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): why a read was
// cancelled (the in-memory stand-in never cancels one), so the app's code runs here.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
