package app.backup;

import android.text.TextUtils;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import mb.q_2;
import mb.r_2;
import mb.t_2;

import model.AppSettings;
import model.BackupEntry;
import model.BackupEntry.EntryType;
import model.BackupFile;

import n3.i0_2;
import n3.v_2;

import util.ClassUtils;
import util.ListUtils;

import y2.m_2;
import y2.s_2;

/**
 * Работа с резервным сохранением в Dropbox
 */
public class DropboxBackup extends BackupTask {

    /**
     * Set by initClient and cleared by signOut; isConnected() is false while it is null.
     */
    private DbxClientV2 dropboxClient;

    /**
     * Null metadata fails at once, without touching the client.
     */
    private q_2<BackupEntry> createFileBox(final v_2 metadata){
        if (metadata == null){
            return q_2.g(new RuntimeException("Metadata should not be null"));
        }

        return q_2.d(new t_2<BackupEntry>() {
            @Override
            public void a(r_2<BackupEntry> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {

                        BackupEntry entryBox = null;

                        // Only n3.j_2 metadata produce an entry. Anything else leaves entryBox
                        // null and fails with "FileBox is not downloaded".
                        if (metadata instanceof n3.j_2) {
                            n3.j_2 fileMetadata = (n3.j_2) metadata;

                            String fileName = fileMetadata.a();
                            EntryType type = EntryType.JSON;
                            // The type comes from the name containing the extension anywhere,
                            // tested in the order JSON, ZIP, AES_ZIP. ZIP is unzipped; AES_ZIP is
                            // decrypted and then unzipped.
                            if (fileName.contains(type.getExt())){
                                String json = downloadText(fileMetadata);
                                entryBox = new BackupEntry(fileName, json, type);
                            }else {
                                type = EntryType.ZIP;
                                if (fileName.contains(type.getExt())) {
                                    String zip = downloadText(fileMetadata);
                                    String json = getStorage().unzip(zip);
                                    entryBox = new BackupEntry(fileName, json, type);
                                } else {
                                    type = EntryType.AES_ZIP;
                                    if (fileName.contains(type.getExt())) {

                                        String aesZip = downloadText(fileMetadata);
                                        String zip = getStorage().decrypt(aesZip);

                                        String json = getStorage().unzip(zip);
                                        entryBox = new BackupEntry(fileName, json, type);
                                    } else {
                                        java.io.File downloaded = downloadToFile(fileMetadata);
                                        entryBox = new BackupEntry(downloaded, EntryType.FILE);
                                    }
                                }
                            }
                         }

                        if (entryBox == null){
                            emitter.b(new RuntimeException("FileBox is not downloaded"));
                        }else {
                            emitter.onSuccess(entryBox);
                        }
                    }
                } catch (Throwable e) {
                    emitter.b(e);
                }
            }
        }).f(new AuthErrorHandler());
    }

    private java.io.File downloadToFile(n3.j_2 metadata) throws Throwable {

        // checkFileName keeps the downloaded file directly inside getDirectory().
        java.io.File file = new java.io.File(getDirectory(), checkFileName(metadata.a()));
        FileOutputStream outputStream = new FileOutputStream(file);
        getClient().files()
                .a(metadata.c(), metadata.d())
                .b(outputStream);
        return file;
    }

    /**
     * Rejects null, empty, ".", "..", any name with '/' or '\\', and any name java.io.File would
     * reduce to a different last component.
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
     * @return список файлов и папок в текущей папке {@link n3.r_2}
     */
    private q_2<n3.r_2> listFolder(final String path){
        return q_2.d(new t_2<n3.r_2>() {
            @Override
            public void a(r_2<n3.r_2> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {
                        // An empty path lists the root as "". Otherwise a leading separator is
                        // added, so "Backups" becomes "/Backups" on Android.
                        String dirPath = TextUtils.isEmpty(path) ? "" : File.separator + path;
                        emitter.onSuccess(getClient()
                                                .files()
                                                .c(dirPath));
                    }
                } catch (Throwable e) {
                    emitter.b(e);
                }
            }
        }).f(new AuthErrorHandler());
    }

    /**
     * @param metadata - метаданные файла
     * @return строка со всеми данными
     */
    private String downloadText(n3.j_2 metadata) throws Throwable {
        // Download the file
        InputStream in = getClient()
                .files()
                .a(metadata.c(), metadata.d())
                .f();
        return readStream(in);
    }

    private void initClient(String token){
        // The client is built only once. Later calls ignore the new token and just report the
        // status, with no error either way.
        if(dropboxClient == null) {
            //create client
            m_2 config = m_2.e("example-client").b(new z2.b_2(z2.b_2.f())).a();
            dropboxClient = new DbxClientV2(config, token);
            notifyListener();
        } else{
            if (getCallback() != null) {
                long timestamp = BackupManager.getInstance().getConverter().getDropboxTimestamp();
                if (isConnected()){
                    getCallback().onStatusChanged(
                            getVersion(),
                            true,
                            timestamp,
                            null);
                }else {
                    getCallback().onStatusChanged(
                            getVersion(),
                            false,
                            timestamp,
                            null);
                }
            }
        }
    }

    /**
     * The class lookup runs only while enabled is null; its result is then cached there.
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
        return  isSdkAvailable()
                && BackupManager.getInstance().getConverter().isDropboxLinked()
                && dropboxClient != null;
    }

    public void startAuthentication(String appKey){
        Auth.startOAuth2Authentication(
                BackupManager.getInstance().getContext(),
                appKey);
    }

    public void signOut(){
        BackupManager.getInstance().getConverter()
                .clearDropboxAccessToken()
                .save();
        dropboxClient = null;
    }

    public q_2<BackupFile> uploadFile(final BackupEntry entry){
        return q_2.d(new t_2<BackupFile>() {
            @Override
            public void a(r_2<BackupFile> emitter) throws Exception {
                try {
                    if (!emitter.isDisposed()) {

                        // JSON, ZIP and AES_ZIP names get the type's extension appended, which is
                        // how loading tells the type from the name. FILE names are kept as they
                        // are.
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
                        // Types without a stream case leave in null, and the upload fails with
                        // this error.
                        if (in == null){
                            emitter.b(new RuntimeException("The type of FileBox is not configured"));
                            return;
                        }else {

                            String dirPath = getBackupDirName();
                            String fullPath;
                            // For example, dir "Backups" and name "a" plus its extension give
                            // "/Backups/a" plus that extension. An empty dir gives "/a" plus that
                            // extension.
                            if (TextUtils.isEmpty(dirPath)) {
                                fullPath = File.separator + fileName;
                            } else {
                                fullPath = File.separator + dirPath + File.separator + fileName;
                            }
                            n3.j_2 fileMetadata =
                                    getClient().files().f(fullPath)
                                            .d(i0_2.d)
                                            .b(in);
                            emitter.onSuccess(new BackupFile(entry.getType(), fileMetadata));
                        }
                    }
                } catch (Throwable e) {
                    emitter.b(e);
                }
            }
        }).f(new AuthErrorHandler());
    }

    /**
     * Entries are uploaded from the list in turn. A failure becomes a single BackupFile of type
     * ERROR holding the throwable.
     */
    public q_2<List<BackupFile>> uploadFiles(List<BackupEntry> entries) {
        return mb.j_2.B(entries)
                .u(new rb.e_2<BackupEntry, mb.j_2<BackupFile>>() {
                    @Override
                    public mb.j_2<BackupFile> apply(BackupEntry entry) throws Exception {
                        return uploadFile(entry).p();
                    }
                })
                .I(new rb.e_2<Throwable, mb.m_2<? extends BackupFile>>() {
                    @Override
                    public mb.m_2<? extends BackupFile> apply(Throwable throwable) throws Exception {
                        BackupFile err = new BackupFile(EntryType.ERROR,throwable);
                        return mb.j_2.C(err);
                    }
                })
                .R();
    }

    @Override
    public q_2<List<BackupEntry>> loadItems() {
        return loadBackups().R();
    }

    @Override
    public int getVersion() {
        return 3;
    }

    @Override
    public String getFileName() {
        return "DropBoxBackup";
    }

    @Override
    public void restore() {
        if (!isSdkAvailable() ) return;

        AppSettings prefs = BackupManager.getInstance().getConverter();
        String token = prefs.getDropboxAccessToken();

        // A saved token is used first. Otherwise the token Auth holds after startAuthentication is
        // saved and then used.
        if (TextUtils.isEmpty(token)){
            // Check if the access token is available locally
            String accessToken = Auth.getOAuth2Token();
            if (accessToken != null){
                prefs.setDropboxAccessToken(accessToken)
                     .save();
                initClient(accessToken);
            }else {
                // With no token anywhere, the status is reported as not connected with no error.
                if (getCallback() != null) {
                    long timestamp = BackupManager.getInstance().getConverter().getDropboxTimestamp();
                    getCallback().onStatusChanged(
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

    protected void notifyListener(){
        if (getCallback() != null) {
            long timestamp = BackupManager.getInstance().getConverter().getDropboxTimestamp();
            if (isConnected()){
                getCallback().onStatusChanged(
                                getVersion(),
                                true,
                                timestamp,
                                null);
            }else {
                getCallback().onStatusChanged(
                                getVersion(),
                                false,
                                timestamp,
                                new RuntimeException("DropBox accessToken is empty"));
            }
        }
    }


    public mb.j_2<BackupEntry> loadBackups(){
        return listFolder(getBackupDirName())
                .p()
                .u(new rb.e_2<n3.r_2, mb.j_2<v_2>>() {
                    @Override
                    public mb.j_2<v_2> apply(n3.r_2 result) throws Exception {
                        // A null or empty listing is turned into an error, so loading fails
                        // instead of yielding no entries.
                        if ( result  == null
                                || !ListUtils.isNotEmpty(result.a())){
                            return mb.j_2.r(new RuntimeException("FileBox list is empty"));
                        }
                        return mb.j_2.B(result.a());
                    }
                })
                .t(new rb.f_2<v_2>() {
                    @Override
                    public boolean a(v_2 md) throws Exception {
                        // Only file metadata with names accepted by isAllowed are downloaded.
                        boolean isFile = md instanceof n3.j_2;
                        String name = md.a();
                        return isFile
                                && isAllowed(name);
                    }
                })
                .u(new rb.e_2<v_2, mb.j_2<BackupEntry>>() {
                    @Override
                    public mb.j_2<BackupEntry> apply(v_2 md) throws Exception {
                        return createFileBox(md).p();
                    }
                });
    }

    /**
     * Throws if called before initClient or after signOut; inside the emitters this arrives as an
     * error.
     */
    public DbxClientV2 getClient() {
        if (dropboxClient == null) {
            throw new IllegalStateException("DbxClientV2 not initialized.");
        }
        return dropboxClient;
    }

    /**
     * On an s_2 failure, clears the stored token and the client, then calls restore(). That
     * rebuilds the client only if Auth still holds a token.
     */
    private final class AuthErrorHandler implements rb.d_2<Throwable> {
        @Override
        public void accept(Throwable throwable) throws Exception {
            if (throwable instanceof s_2 ){
                signOut();
                restore();
            }
        }
    }
}
