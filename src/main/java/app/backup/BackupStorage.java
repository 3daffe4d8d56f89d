/*
 * Declares the file, text, compression and encryption operations that backup tasks reach through
 * BackupManager's storage. FileStorageKt adds static helpers that read and write whole files as
 * UTF-8 text.
 */
package app.backup;

import java.io.File;
import java.io.IOException;

import app.io.FilesKt;
import kotlin.text.Charsets;

public interface BackupStorage {
	void saveRecord(String version, String timestamp, String data);

	String nameFor(int version);

	File getFile(String filePath);
	String resolvePath(String path);

	String readText(String name);
	void writeText(File file, String text) throws IOException;
	String readFileText(File file);
	String sanitizeName(String fileName);
	String readDocument(String path);

	File getFolder(String name);
	void copyFile(String fromPath, String toDirectoryPath, String fileName) throws IOException;
	String compress(String text);
	String unzip(String text);
	String encrypt(String text);
	String decrypt(String text);

	final class FileStorageKt {
		/**
		 * Returns null for a null file; otherwise returns the whole file as one UTF-8 string.
		 */
		public static String readFile(BackupStorage backupStorage, File file) {
			return file != null ? FilesKt.readText(file, Charsets.UTF_8) : null;
		}

		public static void writeFile(BackupStorage backupStorage, File target, String payload) throws IOException {
			// Writes only to a non-null target with a non-empty payload. Otherwise it does nothing
			// and FilesKt is not called.
			if (target != null && (payload == null || payload.length() == 0 ? 1 : 0) == 0) FilesKt.writeText(target, payload, Charsets.UTF_8);
		}
	}
}
