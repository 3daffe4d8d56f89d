// Stand-in for firebase-database (no registry serves it): DatabaseException. See FirebaseDatabase.
package com.google.firebase.database;

/** Thrown or handed on when the local tree can't be read or written. */
public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
