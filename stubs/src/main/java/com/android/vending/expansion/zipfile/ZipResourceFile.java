/* Stand-in for the expansion zip-file library (outside code that cannot be had): reads a zip's entries and their data. */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile zipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
    }

    public static final class ZipEntryRO {
        public String mFileName;
        public long mCRC32;
        public long mCompressedLength;
        public long mUncompressedLength;
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> list = new ArrayList<>();
        for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            ZipEntryRO ro = new ZipEntryRO();
            ro.mFileName = entry.getName();
            ro.mCRC32 = entry.getCrc();
            ro.mCompressedLength = entry.getCompressedSize();
            ro.mUncompressedLength = entry.getSize();
            list.add(ro);
        }
        return list.toArray(new ZipEntryRO[0]);
    }

    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        // A missing entry throws IOException in this stub, unlike the expansion zip library, which
        // returns null.
        if (entry == null) {
            throw new IOException("No entry " + assetPath);
        }
        return zipFile.getInputStream(entry);
    }
}
