package app.backup;

import java.io.File;
import java.io.IOException;

import app.io.FileUtils;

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

	final class FileStorageKt {
		public static String readFile(BackupStorage backupStorage, File file) {
			// A null file yields null without reading anything.
			return file != null ? FileUtils.readText(file, null, 1, null) : null;
		}

		public static void writeFile(BackupStorage backupStorage, File target, String payload) throws IOException {
			// Writes only to a non-null target with a non-empty payload. Otherwise it does nothing
			// and FileUtils is not called.
			if (target != null && (payload == null || payload.length() == 0 ? 1 : 0) == 0) FileUtils.writeText(target, payload, null, 2, null);
		}
	}
}
