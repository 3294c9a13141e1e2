// Replacement for the APK expansion zip library: opens main.<v>.<package>.obb and patch.<v>.<package>.obb in the OBB folder.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    /** Returns null when neither expansion file exists; a version of 0 is skipped. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ZipResourceFile zip = null;
        String[] kinds = {"main", "patch"};
        int[] versions = {mainVersion, patchVersion};
        for (int i = 0; i < 2; i++) {
            File file = new File(ctx.getObbDir(), kinds[i] + "." + versions[i] + "." + ctx.getPackageName() + ".obb");
            if (versions[i] > 0 && file.isFile()) {
                if (zip == null) {
                    zip = new ZipResourceFile();
                }
                zip.addPatchFile(file);
            }
        }
        return zip;
    }
}
