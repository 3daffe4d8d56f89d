// Stand-in for firebase-database (no registry serves it): DatabaseError. See FirebaseDatabase.
package com.google.firebase.database;

/** Why a query was cancelled: here, the tree file could not be read. */
public class DatabaseError {

    /** The tree file could not be read or parsed. */
    public static final int UNAVAILABLE = -10;

    private final int code;
    private final String message;
    private final Throwable cause;

    private DatabaseError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(UNAVAILABLE, "Local database unavailable: " + e, e);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message, cause);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
