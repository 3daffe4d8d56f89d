/*
 * Maps relative names onto one root folder, reads and writes text through the shared file-storage
 * helpers, and turns backup text into its stored form and back. compress and unzip undo each
 * other, as do encrypt and decrypt. Checked I/O and crypto failures in these transforms and in
 * saveRecord come back as IllegalStateException.
 */
package backup;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.backup.BackupManager;

/**
 * The backup files on this device and their stored form. Files live under the app's external
 * files directory (no storage permission needed), or its internal files directory when no
 * external storage is mounted. A ZIP entry is stored as Base64 of the gzipped UTF-8 JSON; an
 * AES_ZIP entry as Base64 of a random 16-byte IV followed by that ZIP text encrypted with
 * AES/CBC/PKCS5Padding under a key derived (SHA-256) from the package name, so a backup restores
 * on any install of the app.
 */
public class BackupStorage implements app.backup.BackupStorage {

    private Context getContext() {
        return BackupManager.getInstance().getContext();
    }

    private File getRoot() {
        // The root is looked up again on each call, so a file goes wherever storage stands at that
        // moment.
        File root = getContext().getExternalFilesDir(null);
        return root != null ? root : getContext().getFilesDir();
    }

    @Override
    public File getFile(String filePath) {
        return new File(getRoot(), filePath);
    }

    @Override
    public File getFolder(String name) {
        File folder = getFile(name);
        // mkdirs also returns false when the folder already exists; its result is not checked, so
        // the folder is returned either way.
        folder.mkdirs();
        return folder;
    }

    @Override
    public String resolvePath(String path) {
        return getFile(path).getAbsolutePath();
    }

    @Override
    public String readText(String name) {
        return readFileText(getFile(name));
    }

    @Override
    public String readDocument(String path) {
        // Unlike the other readers, the path is used as given and is not placed under the root.
        return readFileText(new File(path));
    }

    @Override
    public String readFileText(File file) {
        return FileStorageKt.readFile(this, file);
    }

    @Override
    public void writeText(File file, String text) throws IOException {
        FileStorageKt.writeFile(this, file, text);
    }

    @Override
    public String sanitizeName(String fileName) {
        // Every character other than letters, digits, underscore, dot and hyphen becomes an
        // underscore, e.g. "7_a/b c" gives "7_a_b_c", so a name cannot reach into subfolders.
        return fileName.replaceAll("[^\\w.-]", "_");
    }

    @Override
    public String nameFor(int version) {
        // Version 3 gives "backup_3".
        return "backup_" + version;
    }

    @Override
    public void saveRecord(String version, String timestamp, String data) {
        try {
            // Version and timestamp are joined before sanitizing; a write failure surfaces as
            // IllegalStateException because the method declares no checked exception.
            writeText(getFile(sanitizeName(version + "_" + timestamp)), data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void copyFile(String fromPath, String toDirectoryPath, String fileName) throws IOException {
        // Both streams close when the copy ends or fails; the target file is created or
        // overwritten in the target folder.
        try (InputStream in = new FileInputStream(fromPath);
             OutputStream out = new FileOutputStream(new File(toDirectoryPath, fileName))) {
            copy(in, out);
        }
    }

    @Override
    public String compress(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The gzip stream must close before toByteArray so that its trailer is written; NO_WRAP
        // keeps the Base64 on one line, and unzip decodes with the same flag.
        try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public String unzip(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream zip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            copy(zip, bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public String encrypt(String text) {
        byte[] iv = new byte[16];
        // A fresh random IV on each call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        byte[] data = crypt(Cipher.ENCRYPT_MODE, iv, text.getBytes(StandardCharsets.UTF_8));
        // copyOf lengthens the IV array and the ciphertext fills the rest: a 5-byte text pads to
        // one 16-byte block, so 16 + 16 = 32 bytes, which is 44 Base64 characters.
        byte[] result = Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, result, iv.length, data.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String text) {
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        // The first 16 bytes are the IV and the rest the ciphertext, so the decoded text must hold
        // at least 16 bytes.
        byte[] data = crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(bytes, 16), Arrays.copyOfRange(bytes, 16, bytes.length));
        return new String(data, StandardCharsets.UTF_8);
    }

    private byte[] crypt(int mode, byte[] iv, byte[] data) {
        try {
            // SHA-256 yields 32 bytes, so the cipher runs AES with a 256-bit key, the same one on
            // every call.
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(getContext().getPackageName().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Reads until end of stream; the streams are not closed here, so closing them is left to
        // the caller.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
