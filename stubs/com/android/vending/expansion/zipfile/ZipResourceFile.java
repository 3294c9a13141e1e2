// Replacement for the APK expansion zip library's reader: entries of a later (patch) file win over earlier ones.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final List<ZipFile> files = new ArrayList<>();

    void addPatchFile(File file) throws IOException {
        files.add(0, new ZipFile(file));
    }

    /** Returns null when no file holds the entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (ZipFile zip : files) {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry != null) {
                return zip.getInputStream(entry);
            }
        }
        return null;
    }
}
