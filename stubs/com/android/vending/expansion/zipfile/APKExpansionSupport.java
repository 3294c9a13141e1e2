// Replacement for the APK expansion zip library: opens main.<v>.<package>.obb and patch.<v>.<package>.obb in the OBB folder.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {
    /** Returns null when neither expansion file exists. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        File main = expansionFile(ctx, "main", mainVersion);
        File patch = expansionFile(ctx, "patch", patchVersion);
        if (main == null && patch == null) {
            return null;
        }
        ZipResourceFile zip = new ZipResourceFile();
        if (main != null) {
            zip.addPatchFile(main);
        }
        if (patch != null) {
            zip.addPatchFile(patch);
        }
        return zip;
    }

    /** The expansion file of that kind and version, or null for a version of 0 or an absent file. */
    private static File expansionFile(Context ctx, String kind, int version) {
        File file = new File(ctx.getObbDir(), kind + "." + version + "." + ctx.getPackageName() + ".obb");
        return version > 0 && file.isFile() ? file : null;
    }
}
