// Stand-in for firebase-database (no registry serves it): ValueEventListener. See FirebaseDatabase.
package com.google.firebase.database;

/** Receives the snapshot a query computes over the local tree, or the error that stopped it. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
