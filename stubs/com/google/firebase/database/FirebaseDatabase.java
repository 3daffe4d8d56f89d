// Stand-in for firebase-database (com.google.firebase:firebase-database, which no registry here
// serves). It is a small working database on this machine, not a client of a server: the whole
// data tree is a JSON file, read on first use, queried in memory (see Query) and saved back to
// the file after each write. Listeners are called on the main thread, as the real SDK does.
//
// Setting: the system property "firebase.database.file" names the JSON file. When it is set,
// every instance (default app or named app) uses that one file. When it is not set, the tree of
// a FirebaseApp lives in that app's files dir ("firebase-database-<persistence key>.json"), seeded
// from the app's asset "firebase/database.json" while that file is missing; without the property
// and without a default FirebaseApp, getInstance() throws as the real one does.
// The Maven build points the property at a copy of src/main/assets/firebase/database.json under
// target/ (pom.xml, surefire argLine), so runs never change the shipped file.
package com.google.firebase.database;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static final String FILE_PROPERTY = "firebase.database.file";
    static final String SEED_ASSET = "firebase/database.json";

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    private final LocalTree tree;

    private FirebaseDatabase(LocalTree tree) {
        this.tree = tree;
    }

    public static FirebaseDatabase getInstance() {
        String file = System.getProperty(FILE_PROPERTY);
        return file != null ? forFile(new File(file), null) : getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        String file = System.getProperty(FILE_PROPERTY);
        if (file != null) {
            return forFile(new File(file), null);
        }
        File appFile = new File(app.getApplicationContext().getFilesDir(), "firebase-database-" + app.getPersistenceKey() + ".json");
        return forFile(appFile, app.getApplicationContext());
    }

    private static synchronized FirebaseDatabase forFile(File file, Context seedContext) {
        String key = file.getAbsolutePath();
        FirebaseDatabase database = instances.get(key);
        if (database == null) {
            database = new FirebaseDatabase(new LocalTree(file, seedContext));
            instances.put(key, database);
        }
        return database;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(tree, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
