/*
 * Packs every regular file under a directory into one zip archive with Commons Compress, keeping
 * subfolder paths in the entry names. Errors are logged, not thrown, so callers get no signal of a
 * partial or missing archive.
 */
package com.huawei.base.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * The Compression utility
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * 文件夹压缩成zip
     *
     * @param sourceDirectory 源目录文件夹
     * @param zipDirectory    zip文件目录
     * @param zipName         zip文件名称
     */
    public static void zipDirectory(File sourceDirectory, File zipDirectory, String zipName) {
        Log.i(TAG, "compress start!");
        File zipFile = new File(zipDirectory, zipName);
        // An older archive with the same name is removed before writing; the result of delete is
        // not checked.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // Both the archive stream and the walk stream are closed when the block ends, in reverse
        // order.
        try (ZipArchiveOutputStream zipArchiveOutputStream = new ZipArchiveOutputStream(
                new FileOutputStream(zipFile));
             Stream<Path> paths = Files.walk(sourceDirectory.toPath())) {
            // The walk includes the root and all subdirectories. Directories get no entries, only
            // files do. Each entry name is the file's path relative to the source directory.
            paths
                    .forEach(path -> {
                        File file = path.toFile();
                        if (!file.isDirectory()) {
                            ZipArchiveEntry entry = new ZipArchiveEntry(file,
                                    sourceDirectory.toPath().relativize(path).toString());
                            // An IOException on one file is logged and the walk moves on to the
                            // next file.
                            try (FileInputStream reader = new FileInputStream(file)) {
                                zipArchiveOutputStream.putArchiveEntry(entry);
                                IOUtils.copy(reader, zipArchiveOutputStream);
                                zipArchiveOutputStream.closeArchiveEntry();
                            } catch (IOException e) {
                                Log.e(TAG, "zip error " + e.getMessage());
                            }
                        }
                    });
            // finish writes the zip's central directory, so it must come after the last entry.
            zipArchiveOutputStream.finish();
        } catch (IOException | UncheckedIOException e) {
            // 生成zip时发生异常
            Log.e(TAG, "compress file error!");
        }
        Log.i(TAG, "compress end!");
    }
}
