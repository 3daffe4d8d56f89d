/*
 * Lists the backup folder on Dropbox, downloads each allowed file and turns it into a BackupEntry:
 * JSON text as is, ZIP unzipped, AES_ZIP decrypted then unzipped, and any other file saved to the
 * local directory. It also uploads entries into that folder, replacing files of the same name. The
 * client is built once by restore from the token in the backup settings or the one Auth holds
 * after OAuth, and every request goes through getClient, which throws until then. Listing,
 * download and upload errors pass through AuthErrorHandler, and status reaches the callback with
 * version 3.
 */
package app.backup;

import android.text.TextUtils;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import app.model.AppSettings;
import app.model.BackupEntry;
import app.model.BackupEntry.EntryType;
import app.model.BackupFile;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.InvalidAccessTokenException;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;

import util.ClassUtils;
import util.ListUtils;


/**
 * Работа с резервным сохранением в Dropbox
 */
public class DropboxBackup extends BackupTask {

    /**
     * Set by the first initClient call and cleared by signOut; while it is null, getClient throws
     * IllegalStateException and isConnected returns false.
     */
    private DbxClientV2 dropboxClient;

    /**
     * The extension checks use contains and run in the order JSON, ZIP, AES_ZIP, so a name that
     * holds the JSON extension anywhere is read as JSON even if it also holds another one.
     */
    private Single<BackupEntry> createFileBox(final Metadata metadata){
        if (metadata == null){
            // Returned at once, without waiting for a subscription.
            return Single.error(new RuntimeException("Metadata should not be null"));
        }

        return Single.create(new SingleOnSubscribe<BackupEntry>() {
            @Override
            public void subscribe(SingleEmitter<BackupEntry> emitter) throws Exception {
                try {
                    // The download is skipped if the subscriber has already disposed.
                    if (!emitter.isDisposed()) {

                        BackupEntry entryBox = null;

                        // Only FileMetadata entries produce an entry. Anything else leaves entryBox
                        // null and fails with "FileBox is not downloaded".
                        if (metadata instanceof FileMetadata) {
                            FileMetadata fileMetadata = (FileMetadata) metadata;

                            String fileName = fileMetadata.getName();
                            EntryType type = EntryType.JSON;
                            if (fileName.contains(type.getExt())){
                                // The whole file body is read into one String, and the entry keeps
                                // it as the JSON.
                                String json = downloadText(fileMetadata);
                                entryBox = new BackupEntry(fileName, json, type);
                            }else {
                                type = EntryType.ZIP;
                                if (fileName.contains(type.getExt())) {
                                    String zip = downloadText(fileMetadata);
                                    // The ZIP text is unzipped by the storage helper, so the entry
                                    // holds JSON while its type stays ZIP.
                                    String json = getStorage().unzip(zip);
                                    entryBox = new BackupEntry(fileName, json, type);
                                } else {
                                    type = EntryType.AES_ZIP;
                                    if (fileName.contains(type.getExt())) {

                                        String aesZip = downloadText(fileMetadata);
                                        // Decryption must come first, because unzip expects the
                                        // plain ZIP text that decrypt returns.
                                        String zip = getStorage().decrypt(aesZip);

                                        String json = getStorage().unzip(zip);
                                        entryBox = new BackupEntry(fileName, json, type);
                                    } else {
                                        // Any other name is written to the local backup directory
                                        // and wrapped as a FILE entry.
                                        java.io.File downloaded = downloadToFile(fileMetadata);
                                        entryBox = new BackupEntry(downloaded, EntryType.FILE);
                                    }
                                }
                            }
                         }

                        if (entryBox == null){
                            // Reached only for metadata that is not FileMetadata, such as folders.
                            emitter.tryOnError(new RuntimeException("FileBox is not downloaded"));
                        }else {
                            emitter.onSuccess(entryBox);
                        }
                    }
                } catch (Throwable e) {
                    // Network, decryption and unzip failures all end here and reach the subscriber
                    // after AuthErrorHandler has seen them.
                    emitter.tryOnError(e);
                }
            }
        }).doOnError(new AuthErrorHandler());
    }

    /**
     * The rev pins the download to the revision that was listed. The output stream is closed in
     * finally whether or not the download succeeds.
     */
    private java.io.File downloadToFile(FileMetadata metadata) throws Throwable {

        // checkFileName keeps the remote name from reaching outside getDirectory().
        java.io.File file = new java.io.File(getDirectory(), checkFileName(metadata.getName()));
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            getClient().files()
                    .download(metadata.getPathLower(), metadata.getRev())
                    .download(outputStream);
        } finally {
            outputStream.close();
        }
        return file;
    }

    /**
     * Accepts only a bare file name. For example "a/b", "..", "." and "" all throw IOException,
     * and the File.getName comparison rejects any other name whose last path element differs from
     * the whole name.
     */
    private static String checkFileName(String name) throws IOException {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)
                || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || !new java.io.File(name).getName().equals(name)) {
            throw new IOException("Invalid file name: " + name);
        }
        return name;
    }
    /**
     * @param path - путь к файлу или папке
     * @return список файлов и папок в текущей папке {@link ListFolderResult}
     */
    private Single<ListFolderResult> listFolder(final String path){
        // Lists one Dropbox folder and emits the result as a Single.
        return Single.create(new SingleOnSubscribe<ListFolderResult>() {
            @Override
            public void subscribe(SingleEmitter<ListFolderResult> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {
                        // An empty path lists the root as "", otherwise the path gets a leading
                        // separator, so "backups" becomes "/backups".
                        String dirPath = TextUtils.isEmpty(path) ? "" : File.separator + path;
                        emitter.onSuccess(getClient()
                                                .files()
                                                .listFolder(dirPath));
                    }
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                }
            }
        }).doOnError(new AuthErrorHandler());
    }

    /**
     * @param metadata - метаданные файла
     * @return строка со всеми данными
     */
    private String downloadText(FileMetadata metadata) throws Throwable {
        // Download the file
        InputStream in = getClient()
                .files()
                .download(metadata.getPathLower(), metadata.getRev())
                .getInputStream();
        // readStream is inherited, and the whole body ends up in memory as one String.
        return readStream(in);
    }

    /**
     * Only the first call builds a client. Later calls ignore the token and only report the
     * current status.
     */
    private void initClient(String token){
        if(dropboxClient == null) {
            //create client
            DbxRequestConfig config = DbxRequestConfig.newBuilder("example-client").withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient())).build();
            dropboxClient = new DbxClientV2(config, token);
            // Reports success only if the settings also say Dropbox is linked, otherwise the
            // callback gets an error.
            notifyListener();
        } else{
            // Unlike notifyListener, this branch reports a not-connected state with a null error.
            if (getCallback() != null) {
                long timestamp = BackupManager.getInstance().getBackupSettings().getDropboxTimestamp();
                if (isConnected()){
                    getCallback().onComplete(
                            getVersion(),
                            true,
                            timestamp,
                            null);
                }else {
                    getCallback().onComplete(
                            getVersion(),
                            false,
                            timestamp,
                            null);
                }
            }
        }
    }

    /**
     * The result is cached in the inherited enabled field, so the class lookup runs at most once
     * while that field stays set.
     */
    public boolean isSdkAvailable() {
        Boolean available = this.enabled;
        if (available == null){
            available =
                    ClassUtils.isAvailable("com.dropbox.core.v2.DbxClientV2");
            enabled = available;
        }
        return available;
    }

    public boolean isConnected(){
        // All three must hold: SDK present, settings say linked, and a client exists.
        return  isSdkAvailable()
                && BackupManager.getInstance().getBackupSettings().isDropboxLinked()
                && dropboxClient != null;
    }

    /**
     * Only starts the OAuth flow. The token is picked up later when restore reads
     * Auth.getOAuth2Token.
     */
    public void startAuthentication(String appKey){
        Auth.startOAuth2Authentication(
                BackupManager.getInstance().getContext(),
                appKey);
    }

    /**
     * Clears the saved token and drops the client, so later requests throw until restore builds a
     * new one.
     */
    public void signOut(){
        BackupManager.getInstance().getBackupSettings()
                .clearDropboxAccessToken()
                .save();
        dropboxClient = null;
    }

    /**
     * Uploads one entry. JSON, ZIP and AES_ZIP names get their type's extension appended, FILE
     * names are used as is, and OVERWRITE replaces a file already at that path.
     */
    public Single<BackupFile> uploadFile(final BackupEntry entry){
        return Single.create(new SingleOnSubscribe<BackupFile>() {
            @Override
            public void subscribe(SingleEmitter<BackupFile> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {

                        String fileName = entry.getName();
                        InputStream in = null;
                        EntryType type = entry.getType();
                        switch (type){
                            case FILE:
                                in = entry.getFileStream();
                                break;
                            case JSON:
                                in = entry.getJsonStream();
                                fileName += type.getExt();
                                break;
                            case ZIP:
                                in = entry.getZipStream();
                                fileName += type.getExt();
                                break;
                            case AES_ZIP:
                                in = entry.getAesZipStream();
                                fileName += type.getExt();
                                break;
                        }
                        // Happens for a type outside the four cases, such as ERROR, or when the
                        // stream getter returns null.
                        if (in == null){
                            emitter.tryOnError(new RuntimeException("The type of FileBox is not configured"));
                            return;
                        }else {

                            String dirPath = getBackupDirName();
                            String fullPath;
                            // With no backup directory name the file goes to the root, for example
                            // "/name", otherwise to "/dir/name".
                            if (TextUtils.isEmpty(dirPath)) {
                                fullPath = File.separator + fileName;
                            } else {
                                fullPath = File.separator + dirPath + File.separator + fileName;
                            }
                            FileMetadata fileMetadata;
                            try {
                                fileMetadata =
                                        getClient().files().uploadBuilder(fullPath)
                                                .withMode(WriteMode.OVERWRITE)
                                                .uploadAndFinish(in);
                            } finally {
                                // The source stream is closed whether or not the upload succeeds.
                                in.close();
                            }
                            // Pairs the entry's type with the metadata Dropbox returned for the
                            // stored file.
                            emitter.onSuccess(new BackupFile(entry.getType(), fileMetadata));
                        }
                    }
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                }
            }
        }).doOnError(new AuthErrorHandler());
    }

    /**
     * Entries are uploaded from the list in turn. A failed entry becomes a BackupFile of type
     * ERROR holding the throwable, and the others are still uploaded.
     */
    public Single<List<BackupFile>> uploadFiles(List<BackupEntry> entries) {
        // Each uploadFile yields exactly one item, either a result or an ERROR file, so the list
        // holds one BackupFile per entry, and an empty input gives an empty list.
        return Observable.fromIterable(entries)
                .flatMap(new Function<BackupEntry, Observable<BackupFile>>() {
                    @Override
                    public Observable<BackupFile> apply(BackupEntry entry) throws Exception {
                        return uploadFile(entry).toObservable()
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends BackupFile>>() {
                    @Override
                    public ObservableSource<? extends BackupFile> apply(Throwable throwable) throws Exception {
                        BackupFile err = new BackupFile(EntryType.ERROR,throwable);
                        return Observable.just(err);
                    }
                });
                    }
                })
                .toList();
    }

    @Override
    public Single<List<BackupEntry>> loadItems() {
        // No error recovery is applied, so one failed listing or download fails the whole list.
        return loadBackups().toList();
    }

    @Override
    public int getVersion() {
        // The version number sent with every callback from this class.
        return 3;
    }

    @Override
    public String getFileName() {
        return "DropBoxBackup";
    }

    @Override
    public void restore() {
        // Without the Dropbox SDK nothing happens and no callback is made.
        if (!isSdkAvailable() ) return;

        AppSettings prefs = BackupManager.getInstance().getBackupSettings();
        String token = prefs.getDropboxAccessToken();

        // The saved token is preferred. Without one, the token left by a finished OAuth flow is
        // saved and used.
        if (TextUtils.isEmpty(token)){
            // Check if the access token is available locally
            String accessToken = Auth.getOAuth2Token();
            if (accessToken != null){
                prefs.setDropboxAccessToken(accessToken)
                     .save();
                initClient(accessToken);
            }else {
                // Neither token exists, so the callback reports not connected with no error.
                if (getCallback() != null) {
                    long timestamp = BackupManager.getInstance().getBackupSettings().getDropboxTimestamp();
                    getCallback().onComplete(
                            getVersion(),
                            false,
                            timestamp,
                            null);
                }
            }
        } else{
            initClient(token);
        }
    }

    /**
     * Sends the current link state. A not-connected state carries a RuntimeException.
     */
    protected void notifyListener(){
        if (getCallback() != null) {
            long timestamp = BackupManager.getInstance().getBackupSettings().getDropboxTimestamp();
            if (isConnected()){
                getCallback().onComplete(
                                getVersion(),
                                true,
                                timestamp,
                                null);
            }else {
                getCallback().onComplete(
                                getVersion(),
                                false,
                                timestamp,
                                new RuntimeException("DropBox accessToken is empty"));
            }
        }
    }


    /**
     * An empty or missing folder listing becomes an error rather than an empty stream. Folders and
     * names that isAllowed rejects are dropped, and each remaining file is downloaded by
     * createFileBox.
     */
    public Observable<BackupEntry> loadBackups(){
        return listFolder(getBackupDirName())
                .toObservable()
                .flatMap(new Function<ListFolderResult, Observable<Metadata>>() {
                    @Override
                    public Observable<Metadata> apply(ListFolderResult result) throws Exception {
                        if ( result  == null
                                || !ListUtils.isNotEmpty(result.getEntries())){
                            return Observable.error(new RuntimeException("FileBox list is empty"));
                        }
                        return Observable.fromIterable(result.getEntries());
                    }
                })
                .filter(new Predicate<Metadata>() {
                    @Override
                    public boolean test(Metadata md) throws Exception {
                        boolean isFile = md instanceof FileMetadata;
                        String name = md.getName();
                        return isFile
                                && isAllowed(name);
                    }
                })
                .flatMap(new Function<Metadata, Observable<BackupEntry>>() {
                    @Override
                    public Observable<BackupEntry> apply(Metadata md) throws Exception {
                        return createFileBox(md).toObservable();
                    }
                });
    }

    /**
     * Every Dropbox request goes through here, so it fails fast until restore has built a client.
     */
    public DbxClientV2 getClient() {
        if (dropboxClient == null) {
            throw new IllegalStateException("DbxClientV2 not initialized.");
        }
        return dropboxClient;
    }

    /**
     * On an InvalidAccessTokenException, clears the stored token and the client, then calls restore(). That
     * rebuilds the client only if Auth still holds a token.
     */
    private final class AuthErrorHandler implements Consumer<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            // Other errors are left alone, and since doOnError only observes, the error still
            // reaches the subscriber after this runs.
            if (throwable instanceof InvalidAccessTokenException ){
                signOut();
                restore();
            }
        }
    }
}
