/*
 * Extracts ZIP archives into folders, and IO errors propagate to the caller. The first unzip
 * writes every non-empty file entry into one flat folder and keeps only the last part of each
 * entry's name. The second extracts only entries whose names start with a given prefix, keeps
 * their relative paths, and skips any entry that would land outside the target folder.
 */
package com.pritatix.sdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Both methods close each output stream after its copy, or in finally when a copy fails.
 */
public class ZipUtil {

	/**
	 * 
	 * @param zipFilePath
	 *            输入待解压的zip文件绝对路径名
	 * @param extractPath
	 *            输出解压的文件目录
	 */
	public static void unzip(String zipFilePath, String extractPath) throws IOException {
		OutputStream os = null;
		InputStream is = null;
		ZipFile zipFile = null;
		ZipInputStream zin = null;
		try {
			// Two readers open the same file: ZipInputStream walks the entries in stored order,
			// and ZipFile supplies each entry's data by random access.
			zipFile = new ZipFile(zipFilePath);
			is = new BufferedInputStream(new FileInputStream(zipFilePath));

			zin = new ZipInputStream(is);
			String desPath = "";

			// With no extractPath the target is the zip path minus its extension, so /sdcard/a.zip
			// gives /sdcard/a; a path without a dot throws StringIndexOutOfBoundsException.
			if (null != extractPath && !"".equals(extractPath))
				desPath = extractPath;
			else
				desPath = zipFilePath.substring(0, zipFilePath.lastIndexOf("."));

			File desDir = new File(desPath);
			if (!desDir.exists())
				desDir.mkdirs();

			ZipEntry zipEntry = null;
			while ((zipEntry = zin.getNextEntry()) != null) {
				/* 获取条目的路径名 */
				String zipEntryPath = zipEntry.getName();
				/* 构造以解压缩后的文件路径名，只保留文件名部分 */
				File targetFile = new File(desPath + File.separator + zipEntryPath.substring(zipEntryPath.lastIndexOf(File.separator) + 1));

				/* 写出文件 */
				// A streamed entry's size is unknown (-1) until it is read.
				if (!zipEntry.isDirectory() && zipEntry.getSize() != 0) {
					// Kept in os so that finally can close it if the copy throws.
					os = new BufferedOutputStream(new FileOutputStream(targetFile));
					InputStream in = zipFile.getInputStream(zipEntry);
					byte[] buffer = new byte[1024];
					int readsize = 0;
					while ((readsize = in.read(buffer,0,1024)) >= 0) {
						os.write(buffer, 0, readsize);
					}
					os.flush();
					os.close();
					in.close();
				}
			}

		} catch (IOException e) {
			throw e;
		} finally {
			if (null != os) {
				os.close();
			}
			if (null != zipFile) {
				zipFile.close();
				zipFile = null;
			}
			if (null != is) {
				is.close();
			}
			if (null != zin) {
				zin.close();
			}
		}

	}

    /**
     * Returns without writing anything when entryName is not itself an entry. Matching is by plain
     * prefix, so "res" also matches "res2/a.png", while "res/" matches only entries inside res.
     */
    public static void unzip(String entryName, String filePath, String desPath) throws IOException {
        OutputStream os = null;
        ZipFile zipFile = new ZipFile(filePath);

        ZipEntry zipEntry = zipFile.getEntry(entryName);
        if (zipEntry == null) {
            zipFile.close();
            return;
        }

        try {
            File desDir = new File(desPath);
            if (!desDir.exists())
                desDir.mkdirs();

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Parent folders are created as needed, whether or not the archive lists them.
                if(entry.getName().startsWith(entryName)) {
                    /* 获取条目的路径名 */
                    String zipEntryPath = entry.getName();
                    /* 构造以解压缩后的文件路径名 */
                    File targetFile = new File(desDir, zipEntryPath);
                    /* 跳过解压后位于目标目录之外的条目 */
                    if (!targetFile.getCanonicalPath().startsWith(desDir.getCanonicalPath() + File.separator))
                        continue;

                    /* 创建目录或写出文件 */
                    if (entry.isDirectory()) {
                        if (!targetFile.exists())
                            targetFile.mkdirs();
                    }
                    else if (entry.getSize() > 0) {
                        // Only entries with a positive size reach this point, so empty files are
                        // not created.
                        targetFile.getParentFile().mkdirs();
                        os = new BufferedOutputStream(new FileOutputStream(targetFile));
                        InputStream in = zipFile.getInputStream(entry);
                        byte[] buffer = new byte[1024];
                        int readsize = 0;
                        while ((readsize = in.read(buffer, 0, 1024)) >= 0) {
                            os.write(buffer, 0, readsize);
                        }
                        os.flush();
                        os.close();
                        in.close();
                    }
                }
            }

        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Other exceptions, such as a runtime error while building a path, are wrapped so
            // callers handle only IOException.
            throw new IOException(e);
        } finally {
            if (null != os) {
                os.close();
            }
            if (null != zipFile) {
                zipFile.close();
                zipFile = null;
            }
        }
    }

}
