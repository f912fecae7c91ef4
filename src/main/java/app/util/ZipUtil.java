/*
 * Extracts a zip archive into a directory while keeping every entry inside that directory and
 * capping both the number of files and the bytes in each file. unZipFile walks the entries in
 * order, checks each resolved path with resolveEntryPath, creates directories or files, and
 * streams file content through writeFile from the shared ZipInputStream. unZipAndDelete wraps it
 * and removes the archive afterwards. Any failure returns false at once and leaves entries already
 * written on disk.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    private static final String TAG = "ZipUtil";
    private static final int MAX_FILES_SIZE_IN_ZIP = 1024;
    private static final int MAX_ZIP_FILE_SIZE = 1024 * 1024 * 100;
    private static final int BUFFER_SIZE = 512;

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. For dest
     * "/data/out", entry "../x" becomes "/data/x", matches neither test, and yields empty. Adding
     * the separator keeps a sibling such as "/data/outer" from passing the prefix test.
     */
    private static Optional<String> resolveEntryPath(String entryName, String destDirPath) {
        File entryFile = new File(destDirPath, entryName);
        try {
            String entryFilePath = entryFile.getCanonicalPath();
            String destCanonicalPath = new File(destDirPath).getCanonicalPath();
            if (!entryFilePath.equals(destCanonicalPath)
                    && !entryFilePath.startsWith(destCanonicalPath + File.separator)) {
                return Optional.empty();
            } else {
                LogUtil2.debug(TAG, "file is valid");
                return Optional.of(entryFilePath);
            }
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    public static boolean unZipFile(String filePath, String destDirPath) {
        LogUtil2.info(TAG, "ZipUtil unZipFile called");
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(destDirPath)) {
            return false;
        }
        File destDir = new File(destDirPath);
        if (!destDir.exists() && !destDir.mkdirs()) {
            LogUtil2.error(TAG, "mkdirs error");
            return false;
        }
        try (FileInputStream inputStream = new FileInputStream(filePath);
             ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            // Only file entries are counted, and directory entries never count. With the limit of
            // 1024, the call returns false once the 1025th file has been written.
            ZipEntry zipEntry;
            int entryCount = 0;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String name = zipEntry.getName();
                Optional<String> entryPath = resolveEntryPath(name, destDirPath);
                if (!entryPath.isPresent()) {
                    return false;
                }
                File entryFile = new File(entryPath.get());
                if (zipEntry.isDirectory()) {
                    if (!entryFile.exists() && !entryFile.mkdirs()) {
                        LogUtil2.error(TAG, "unzip mkdir is failed");
                        return false;
                    }
                } else {
                    if (!entryFile.exists() && !entryFile.createNewFile()) {
                        LogUtil2.error(TAG, "unzip create file is failed");
                        return false;
                    }
                    // writeFile reads only the current entry's bytes, because ZipInputStream
                    // reports end of stream at each entry boundary until getNextEntry is called
                    // again.
                    boolean writeResult = writeFile(entryFile, zipInputStream);
                    if (!writeResult) {
                        LogUtil2.error(TAG, "writeFile error");
                        return false;
                    }
                    entryCount++;
                    if (entryCount > MAX_FILES_SIZE_IN_ZIP) {
                        return false;
                    }
                }
            }
        } catch (IOException closeException) {
            return false;
        }
        return true;
    }

    private static boolean writeFile(File entryFile, ZipInputStream zipInputStream) {
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileOutputStream fos = new FileOutputStream(entryFile);
             BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE)) {
            int writeCount = 0;
            int len;
            // Once a file's running total passes 100 MiB, the method returns false before that
            // chunk is written, and the part already written stays in the file.
            while ((len = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                writeCount = writeCount + len;
                if (writeCount > MAX_ZIP_FILE_SIZE) {
                    return false;
                }
                bos.write(buffer, 0, len);
            }
            bos.flush();
        } catch (IOException closeException) {
            return false;
        }
        return true;
    }

    /**
     * The archive is deleted whether extraction succeeded or not; the returned value is only the
     * extraction result.
     */
    public static boolean unZipAndDelete(String filePath, String destDirPath) {
        LogUtil2.info(TAG, "unZipFileAndDelete");
        boolean result = unZipFile(filePath, destDirPath);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            boolean deleteResult = file.delete();
            LogUtil2.info(TAG, "handleDownloadSuccess, delete zip file:" + deleteResult
                + ", unZip file:" + result);
        }
        return result;
    }
}
