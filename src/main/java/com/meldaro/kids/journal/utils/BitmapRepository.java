/*
 * Finds and manages the app's files for the catalog and installed journals. Each getInstance call
 * builds a new object rooted at filesDir/<value of DeviceIdProvider.get>, which holds catalog.json
 * and a journals/<id> folder per journal. Static helpers read a file as UTF-8 text, decode an
 * image, delete a journal folder and clear its preference key, and unpack a zip stream. readFile
 * and unzip both stream their bytes through copy.
 */
package com.meldaro.kids.journal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.library.common.app.settings.DeviceIdProvider;
import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.entity.JournalInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The storage of one language's catalog: files/<language>/ holds catalog.json with its icons and
 * previews, and journals/<id>/ each installed journal.
 */
public class BitmapRepository {

    /**
     * Root of this object's storage; catalogPath and every journal folder are resolved under it.
     */
    public final File directory;
    public final String catalogPath;

    private BitmapRepository(File directory) {
        this.directory = directory;
        this.catalogPath = new File(directory, "catalog.json").getPath();
    }

    /**
     * Nothing is cached, so DeviceIdProvider is consulted again on each call.
     */
    public static BitmapRepository getInstance(Context context) {
        return new BitmapRepository(new File(context.getFilesDir(), DeviceIdProvider.get(context)));
    }

    /**
     * For example, id "j001" gives <directory>/journals/j001; the folder is not created here and
     * may not exist.
     */
    public static File getJournalDir(Context context, String id) {
        return new File(getInstance(context).directory, "journals/" + id);
    }

    /** The file's text, or fallback when it can't be read. */
    public static String readFile(String path, String fallback) {
        // The whole file is buffered in memory before decoding. A missing file raises
        // FileNotFoundException, which is an IOException, so the caller gets fallback.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return fallback;
        }
    }

    /** A catalog image of that language, or null when it is missing. */
    public static Bitmap loadBitmap(String name, String language) {
        // This path is built from the language argument directly under filesDir, not from
        // getInstance's directory. BitmapFactory.decodeFile answers null when the file is absent
        // or not an image.
        File file = new File(new File(JournalApplication.getContext().getFilesDir(), language), name);
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static void removeJournal(JournalInfo journal, SharedPreferences preferences) {
        // The folder goes first, then the "<id>_installed_version" key, so the preference is
        // cleared even when nothing was on disk.
        delete(getJournalDir(JournalApplication.getContext(), journal.id));
        clearInstalledVersion(journal, preferences);
    }

    public static void removeDemo(String demoId, SharedPreferences preferences) {
        // A null id does nothing. A demo clears its "<id>_installed" key rather than the versioned
        // key a full journal uses.
        if (demoId == null) return;
        delete(getJournalDir(JournalApplication.getContext(), demoId));
        preferences.edit().remove(demoId + "_installed").commit();
    }

    public static void clearInstalledVersion(JournalInfo journal, SharedPreferences preferences) {
        preferences.edit().remove(journal.id + "_installed_version").commit();
    }

    public static void delete(File file) {
        // listFiles answers null for a plain file or a missing path, which ends the recursion.
        // Children are removed first so the folder is empty by the time it is deleted. Failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    /** Unpacks a zip stream into the folder, replacing files of the same name. */
    public static void unzip(InputStream in, File folder) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File file = new File(folder, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Entries can arrive without their own directory entries, so parent folders are made
            // for each file.
            file.getParentFile().mkdirs();
            // FileOutputStream truncates an existing file, which is how same-named files get
            // replaced. ZipInputStream's read stops at the end of the current entry, so each copy
            // writes exactly one entry.
            try (OutputStream out = new FileOutputStream(file)) {
                copy(zip, out);
            }
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Neither stream is closed here; callers own both.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }
}
