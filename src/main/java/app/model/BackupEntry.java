package app.model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.backup.BackupManager;

/**
 * One item of a backup: a JSON text, kept plain (JSON), compressed (ZIP) or compressed and
 * encrypted (AES_ZIP) when stored, or a file (FILE). The name carries no extension; the stored
 * name is getFullName(), and loading tells the type from the extension in it.
 */
public class BackupEntry {

    public enum EntryType {
        JSON(".json"), ZIP(".zip"), AES_ZIP(".aes"), FILE(""), ERROR("");

        private final String ext;

        EntryType(String ext) {
            this.ext = ext;
        }

        public String getExt() {
            return ext;
        }
    }

    private final String name;
    private final String json;
    private final File file;
    private final EntryType type;

    public BackupEntry(String name, String json, EntryType type) {
        this.name = name;
        this.json = json;
        this.file = null;
        this.type = type;
    }

    public BackupEntry(File file, EntryType type) {
        this.name = file.getName();
        this.json = null;
        this.file = file;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /**
     * The name with the type's extension, added only when the name does not end with it yet.
     */
    public String getFullName() {
        return name.endsWith(type.getExt()) ? name : name + type.getExt();
    }

    /**
     * The name without the type's extension.
     */
    public String getKey() {
        String ext = type.getExt();
        return !ext.isEmpty() && name.endsWith(ext) ? name.substring(0, name.length() - ext.length()) : name;
    }

    public EntryType getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public File getFile() {
        return file;
    }

    public String getZip() {
        return BackupManager.getInstance().getStorage().compress(json);
    }

    public String getZipData() {
        return getZip();
    }

    public String getAesZip() {
        return BackupManager.getInstance().getStorage().encrypt(getZip());
    }

    public String getAesData() {
        return getAesZip();
    }

    public InputStream getJsonStream() {
        return toStream(json);
    }

    public InputStream getZipStream() {
        return toStream(getZip());
    }

    public InputStream getAesZipStream() {
        return toStream(getAesZip());
    }

    public InputStream getFileStream() throws IOException {
        return new FileInputStream(file);
    }

    private static InputStream toStream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
