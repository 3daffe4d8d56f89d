/*
 * Signs in to Google Drive, builds a Drive service scoped to files the app creates, and uses it to
 * back up and restore entries. startSignIn first tries restore from the saved account name and
 * only then launches the sign-in activity. Its result has to be passed to onActivityResult so that
 * handleSignInResult can save the account and build the service. Uploads fetch the file listing
 * once and then create or update each entry by name, in a backup folder that is created on demand.
 * Loads download every allowed non-folder file and convert it the way the Dropbox task does, and
 * status reaches the callback with version 4.
 */
package app.backup;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import app.model.BackupEntry;
import app.model.BackupEntry.EntryType;
import app.model.BackupFile;
import util.ClassUtils;

/**
 * Work with Google Drive BackUp
 */
public class GoogleDriveBackup extends BackupTask {

    /* Request code for sign-in */
    public static final int REQUEST_CODE_SIGN_IN = 431;
    /**
     * Null until handleSignInResult or restore builds it and again after signOut. Every operation
     * checks it and fails with a RuntimeException while it is null.
     */
    private Drive driveService;

    /**
     * Returns the list of {@link File} in the "drive" space.
     */
    private List<File> listFiles() throws IOException {
        // The listing is fetched once per upload or load run and shared by every entry in it. A
        // folder created during the run is added to that list, so later entries reuse it.
        FileList fileList = driveService.files().list().setSpaces("drive").execute();
        // Returns the files from this single list request.
        return fileList.getFiles();
    }

    /**
     * Handles the result of the Google sign-in intent started with {@link #REQUEST_CODE_SIGN_IN}.
     */
    private void handleSignInResult(Intent data) {
        // Without the Drive library the sign-in result is ignored and no callback is made.
        if (!isDriveAvailable() ) return;
        final Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        getAccountTask
                .addOnSuccessListener(
                        new OnSuccessListener<GoogleSignInAccount>() {
                            @Override
                            public void onSuccess(GoogleSignInAccount result) {
                                final GoogleAccountCredential credential =
                                        GoogleAccountCredential.usingOAuth2(
                                                BackupManager.getInstance().getContext(),
                                                Collections.singleton(DriveScopes.DRIVE_FILE));
                                // The account name is saved so restore can rebuild the service
                                // later without another sign-in.
                                Account account = result.getAccount();
                                if (account != null){
                                    BackupManager.getInstance().getBackupSettings()
                                            .setGoogleAccountName(account.name)
                                            .save();
                                }
                                credential.setSelectedAccount(account);
                                // Replaces any existing service. The application name set here
                                // differs from the one restore uses.
                                driveService =
                                        new Drive.Builder(
                                                new NetHttpTransport(), new GsonFactory(), credential)
                                                .setApplicationName("Drive API Migration")
                                                .build();

                                // isConnected() also requires isGoogleDriveLinked(), so the status
                                // sent depends on what the backup settings report after the save above.
                                notifyListener();
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                String msg;
                                // ApiException status codes are only put into the message, with
                                // 12501 worded as a cancelled sign-in. Other exceptions point to
                                // Google Play Services.
                                if (exception instanceof com.google.android.gms.common.api.ApiException ){
                                    int code = ((ApiException) exception).getStatusCode();
                                    if (code == 12501){
                                        msg = "Google Drive sign in cancelled code:" + code ;
                                    }else {
                                        msg = "Google Drive error code:" + code ;
                                    }
                                }else {
                                    msg = "Google Drive cannot be initialized\n" +
                                            "Check for Google Play Services\n" +
                                            exception.toString();
                                }
                                // notifyError also sends isConnected(), so the callback learns the
                                // failure and the current link state together.
                                notifyError(new RuntimeException( msg ));
                            }
                        });
    }

    /**
     * Save file in backup
     * @param entry - some info about the file
     */
    private Single<BackupFile> uploadFile(final BackupEntry entry, final List<File> fileList){
        // Uploads one entry into the shared listing. An existing file with the same full name is
        // updated, otherwise a new one is created in the backup folder or in the root.
        return Single.create(new SingleOnSubscribe<BackupFile>() {
            @Override
            public void subscribe(SingleEmitter<BackupFile> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {
                        if (driveService != null) {

                            String fileName = entry.getFullName();
                            String dirName = getBackupDirName();

                            File resInfo = null;
                            File dirInfo = null;
                            // Names are compared case-insensitively. If several files match, the
                            // last one in the listing wins.
                            for (File info : fileList) {
                                String infoName = info.getName();
                                String infoMime = info.getMimeType();
                                if (infoName.equalsIgnoreCase(fileName)) {
                                    resInfo = info;
                                } else if ( infoName.equalsIgnoreCase(dirName) &&
                                            infoMime.equalsIgnoreCase("application/vnd.google-apps.folder")){
                                    dirInfo = info;
                                }
                            }

                            // FILE entries are streamed from the local file with no MIME type. The
                            // three text types are sent as text/plain strings.
                            AbstractInputStreamContent mediaContent = null;
                            EntryType type = entry.getType();
                            switch (type){
                                case FILE:
                                    mediaContent = new FileContent(null, entry.getFile());
                                    break;
                                case JSON:
                                    mediaContent = ByteArrayContent.fromString("text/plain", entry.getJson());
                                    break;
                                case ZIP:
                                    mediaContent = ByteArrayContent.fromString("text/plain", entry.getZip());
                                    break;
                                case AES_ZIP:
                                    mediaContent = ByteArrayContent.fromString("text/plain", entry.getAesZip());
                                    break;
                            }

                            // Happens for types outside the four cases, such as ERROR.
                            if (mediaContent == null){
                                emitter.onError(new RuntimeException("The type of FileBox is not configured"));
                                return;
                            }else {

                                // The folder is created only when a name is configured and the
                                // listing has none. Adding it to the shared list lets later
                                // entries in the same run reuse it instead of creating duplicates.
                                if (!TextUtils.isEmpty(dirName) && dirInfo == null) {
                                    dirInfo = createFolder(dirName);
                                    fileList.add(dirInfo);
                                }
                                // File's meta data
                                File metadata = resInfo;
                                // A new file gets the folder or "root" as its parent. An existing
                                // file only has its content replaced, because update gets null
                                // metadata.
                                if (metadata == null) {
                                    metadata = new File();
                                    metadata.setName(fileName);

                                    List<String> prentIdList;
                                    if (dirInfo == null) {
                                        prentIdList = Collections.singletonList("root");
                                    } else {
                                        prentIdList = Collections.singletonList(dirInfo.getId());
                                    }
                                    // Set parent folder
                                    metadata.setParents(prentIdList);
                                    // Only id and parents are requested back, so the returned File
                                    // has few other fields filled in.
                                    resInfo = driveService.files()
                                            .create(metadata, mediaContent)
                                            .setFields("id, parents")
                                            .execute();
                                } else {
                                    resInfo = driveService.files()
                                            .update(metadata.getId(), null, mediaContent)
                                            .execute();
                                }
                                // A null response is turned into an error, so the subscriber gets
                                // either a result or a failure.
                                if (resInfo == null){
                                    throw new IOException(
                                            "Null result when requesting file creation.");
                                }else {
                                    emitter.onSuccess(new BackupFile(entry.getType(), resInfo));
                                }

                            }
                        } else {
                            emitter.tryOnError(new RuntimeException("mDriveService is null"));
                        }
                    }
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }

    /**
     * Ensures that the name denotes a single file inside the App directory.
     */
    private static String checkFileName(String name) throws IOException {
        // Accepts only a bare name. For example "../x", "a\b" and "" throw IOException, so a
        // downloaded Drive name cannot write outside getDirectory().
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)
                || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || !new java.io.File(name).getName().equals(name)) {
            throw new IOException("Invalid file name: " + name);
        }
        return name;
    }

    /**
     * Creates a folder in the user's My Drive folder.
     */
    private File createFolder(String dirName) throws IOException {
        // No parents are set, so the folder is created in the root of My Drive, and the requested
        // fields include the id that uploadFile uses as the parent.
        File metadata = new File();
        metadata.setName(dirName);
        metadata.setMimeType("application/vnd.google-apps.folder");
        return driveService.files().create(metadata).setFields("id, name, mimeType").execute();
    }

    /**
     * The first call checks whether the Drive class is loadable and caches the answer in the
     * inherited enabled field.
     */
    public boolean isDriveAvailable() {
        Boolean available = this.enabled;
        if (available == null){
            available =
                    ClassUtils.isAvailable("com.google.api.services.drive.Drive");
            enabled = available;
        }
        return available;
    }

    public boolean isConnected(){
        // True only when the library exists, the settings say linked and a service has been built.
        return  isDriveAvailable()
                && BackupManager.getInstance().getBackupSettings().isGoogleDriveLinked()
                && driveService != null;
    }

    /**
     * Returns without any UI if the library is missing or restore could build a service from the
     * saved account.
     */
    public void startSignIn(Activity activity){
        if (!isDriveAvailable() ){
            return;
        }
        if (driveService == null){
            restore();
        }
        if (driveService != null) {
            return;
        }
        
        // Asks for the email and the drive.file scope, the same scope both credentials use.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, signInOptions);
        // The result of the sign-in Intent is handled in onActivityResult
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    /**
     * Clears the saved account name, so a later restore cannot rebuild the service, and drops the
     * current service.
     */
    public void signOut() {
        BackupManager.getInstance().getBackupSettings()
                .setGoogleAccountName(null)
                .save();
        driveService = null;
    }

    /**
     * Any other request code is ignored, so the activity must forward only its sign-in results
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            handleSignInResult(resultData);
        }
    }

    /**
     * The listing is fetched once and paired with each entry through flatMap's result selector.
     * Because each upload runs inside the selector with blockingGet, entries go one at a time, in
     * list order, on the subscribing thread.
     */
    public Single<List<BackupFile>> uploadFiles(final List<BackupEntry> entries){
        return getFileList()
                .toObservable()
                .flatMap(new Function<List<File>, ObservableSource<BackupEntry>>() {
                        @Override
                        public ObservableSource<BackupEntry> apply(List<File> files) throws Exception {
                            return Observable.fromIterable(entries);
                        }
                    },new BiFunction<List<File>, BackupEntry, BackupFile>() {
                        @Override
                        public BackupFile apply(List<File> files,
                                            BackupEntry entry) throws Exception {
                            // onErrorReturn turns a failed upload into an ERROR item, so the list
                            // still has one result per entry.
                            return uploadFile(entry,files).onErrorReturn(new Function<Throwable, BackupFile>() {
                                @Override
                                public BackupFile apply(Throwable throwable) throws Exception {
                                    // A failed entry becomes a BackupFile of type ERROR, and the
                                    // others are still uploaded.
                                    return new BackupFile(EntryType.ERROR,throwable);
                                }
                            }).blockingGet();
                        }
                    }
                )
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends BackupFile>>() {
                    @Override
                    public ObservableSource<? extends BackupFile> apply(Throwable throwable) throws Exception {
                        // A failure to list the files becomes a single BackupFile of type ERROR
                        // holding the throwable.
                        return Observable.just(new BackupFile(EntryType.ERROR,throwable));
                    }
                })
                .toList();
    }

    @Override
    public Single<List<BackupEntry>> loadItems() {
        // A failed listing or a failed download fails the whole list, because loadBackups has no
        // error recovery.
        return
        loadBackups().toList();
    }

    @Override
    public int getVersion() {
        // The same version is hard-coded as 4 in notifyListener and notifyError.
        return 4;
    }

    @Override
    public String getFileName() {
        return "DriveBackup";
    }

    @Override
    public void restore() {
        // Without the Drive library nothing happens and no callback is made.
        if (!isDriveAvailable() ) return;

        // With a service already built, only the current state is reported, with no error.
        if (driveService != null)  {
            notifyError(null);
            return;
        }
        final GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        BackupManager.getInstance().getContext(),
                        Collections.singleton(DriveScopes.DRIVE_FILE));

        String accName = BackupManager.getInstance().getBackupSettings()
                .getGoogleAccountName();
        // Without a saved account the service stays null, so the callback reports not connected.
        if (TextUtils.isEmpty(accName)){
            notifyError(null);
            return;
        }
        Account account = null;
        try {
            // The account manager lookup may throw or return null. In either case the code falls
            // back to a new Account with the saved name and type "com.google".
            account = credential.getGoogleAccountManager().getAccountByName(accName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (account == null){
            account = new Account(accName, "com.google");
        }

        credential.setSelectedAccount(account);
        driveService =
                new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)
                        .setApplicationName(BackupManager.getInstance().getContext().getPackageName())
                        .build();

        // The listener gets no error, only isConnected(), which is computed after
        // driveService has been set.
        notifyError(null);
    }

    /**
     * Like notifyError, but a not-connected state carries its own RuntimeException instead of a
     * caller's throwable.
     */
    protected void notifyListener(){
        if (getCallback() != null) {
            long timestamp = BackupManager.getInstance().getBackupSettings().getGoogleDriveTimestamp();
            if (isConnected()) {
                getCallback().onComplete(
                        4,
                                true,
                                timestamp,
                                null);
            }else {
                getCallback().onComplete(
                        4,
                                false,
                                timestamp,
                                new RuntimeException("Google Drive is not initialized"));
            }
        }
    }

    /**
     * Synchronized on this instance, so callbacks from this method do not overlap. The throwable
     * may be null, which signals status only.
     */
    protected void notifyError(Throwable t){
        synchronized (this) {
            if (getCallback() != null) {
                long timestamp = BackupManager.getInstance().getBackupSettings()
                                                            .getGoogleDriveTimestamp();
                getCallback().onComplete(
                        4,
                        isConnected(),
                        timestamp,
                        t);
            }
        }
    }

    /**
     * Unlike the Dropbox task, an empty listing gives an empty stream rather than an error.
     * Folders are dropped by MIME type and names by isAllowed, and the remaining files are
     * downloaded one by one.
     */
    public Observable<BackupEntry> loadBackups(){
        return getFileList()
                .toObservable()
                .flatMap(new Function<List<File>, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(List<File> files) throws Exception {
                        return Observable.fromIterable(files);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File f) throws Exception {
                        // Folders are recognised only by the Drive folder MIME type, which is how
                        // createFolder marks them.
                        boolean isDir = f
                                .getMimeType()
                                .equalsIgnoreCase("application/vnd.google-apps.folder");
                        String name =  f.getName();
                        return !isDir
                                && isAllowed(name);
                    }
                })
                .flatMap(new Function<File, ObservableSource<BackupEntry>>() {
                    @Override
                    public ObservableSource<BackupEntry> apply(File f) throws Exception {
                        return downloadFile(f).toObservable();
                    }
                });
    }

    /**
     * Returns a task that loads the list of {@link File} in the "drive" space.
     */
    protected Single<List<File>> getFileList(){
        // Wraps listFiles in a Single. A missing service or a failed request becomes an error for
        // the subscriber.
        return Single.create(new SingleOnSubscribe<List<File>>() {
            @Override
            public void subscribe(SingleEmitter<List<File>> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {
                        if (driveService != null) {
                            emitter.onSuccess(listFiles());
                        } else {
                            emitter.tryOnError(new RuntimeException("mDriveServiceHelper is null"));
                        }
                    }
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }

    /**
     * Download a file. Files of other types than JSON, ZIP and AES_ZIP are written in the App directory
     * @param driveFile - the file to download
     */
    protected Single<BackupEntry> downloadFile(final File driveFile){
        // A media stream is opened for every file before its type is known. JSON, ZIP and AES_ZIP
        // read it as text, while other files leave it unread and are fetched again straight into a
        // local file.
        return Single.create(new SingleOnSubscribe<BackupEntry>() {
            @Override
            public void subscribe(SingleEmitter<BackupEntry> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {
                        if (driveService != null) {

                            BackupEntry entryBox;

                            String fileName = driveFile.getName();

                            InputStream fileStream = driveService.files()
                                    .get(driveFile.getId())
                                    .executeMediaAsInputStream();
                            try {

                            EntryType type = EntryType.JSON;
                            // As in the Dropbox task, contains is tested in the order JSON, ZIP,
                            // AES_ZIP, so the first extension found decides the type.
                            if (fileName.contains(type.getExt())){
                                String json = readStream(fileStream);
                                entryBox = new BackupEntry(fileName, json, type);
                            }else {
                                type = EntryType.ZIP;
                                if (fileName.contains(type.getExt())) {
                                    String zip = readStream(fileStream);
                                    String json = getStorage().unzip(zip);
                                    entryBox = new BackupEntry(fileName, json, type);
                                } else {
                                    type = EntryType.AES_ZIP;
                                    if (fileName.contains(type.getExt())) {

                                        String aesZip = readStream(fileStream);
                                        // Decrypted first and then unzipped, so the entry ends up
                                        // holding JSON.
                                        String zip = getStorage().decrypt(aesZip);

                                        String json = getStorage().unzip(zip);
                                        entryBox = new BackupEntry(fileName, json, type);
                                    } else {

                                        // checkFileName throws for names such as "../x", and that
                                        // failure reaches the subscriber through the outer catch.
                                        java.io.File file = new java.io.File(getDirectory(), checkFileName(fileName));
                                        FileOutputStream outputStream = new FileOutputStream(file);
                                        try {
                                            driveService.files()
                                                    .get(driveFile.getId())
                                                    .executeMediaAndDownloadTo(outputStream);
                                        } finally {
                                            outputStream.close();
                                        }
                                        entryBox = new BackupEntry(file, EntryType.FILE);
                                    }
                                }
                            }
                            } finally {
                                // Closes the first stream in every branch, including the one that
                                // downloads a second time.
                                fileStream.close();
                            }
                            // entryBox is always set here, because every branch above either
                            // assigns it or throws.
                            emitter.onSuccess( entryBox);
                        } else {
                            emitter.tryOnError(new RuntimeException("DriveService is null"));
                        }
                    }
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
