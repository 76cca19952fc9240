/*
 * A filename filter that rejects every entry, so listFiles with it yields no files.
 */
package com.zenverex.ota.ota;

import java.io.File;
import java.io.FilenameFilter;

public class RejectAllFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return false;
    }
}
