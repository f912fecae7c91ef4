/*
 * Offers file helpers: a containment check for a path built from a directory and a name, SHA-256
 * verification through HashAlgorithmUtil, recursive deletion, a size lookup, and reading a UTF-8
 * text file into one string. On the bad inputs and I/O failures each method checks, it logs and
 * returns false, 0, nothing, or an empty Optional rather than throwing.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * 文件操作的工具类
 */
public class FileUtil2 {
    /**
     * 通过 getCanonicalPath 获取实际路径，判断文件是否位于父级文件夹中
     *
     * @param dir      预期的父路径
     * @param fileName 文件名
     * @return 文件是否在父级文件夹中
     */
    public static boolean isPathInside(String dir, String fileName) {
        if (dir == null || fileName == null) {
            LogUtil2.error("FileUtil", "input parameters are empty");
            return false;
        }

        File file = new File(dir, fileName);
        try {
            // Canonical paths resolve "..", "." and symbolic links, so name "../app2/x" under dir
            // "/data/app" becomes "/data/app2/x", which fails the "/data/app/" prefix below and
            // gives false.
            String filePath = file.getCanonicalPath();
            String dirPath = new File(dir).getCanonicalPath();
            // 只接受父路径本身或以“父路径+分隔符”开头的路径，避免同前缀的兄弟目录通过校验
            String dirPrefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            // The equality branch accepts a name that resolves to the directory itself, so
            // fileName "." gives true.
            return filePath.equals(dirPath) || filePath.startsWith(dirPrefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件hash校验
     *
     * @param dstFile 文件路径
     * @param hash    预期的hash
     * @return true:校验成功
     */
    public static boolean verifyFileHash(String dstFile, String hash) {
        if (dstFile == null || hash == null) {
            LogUtil2.error("FileUtil", "input parameters are empty");
            return false;
        }

        Optional<String> fileHash256 = HashAlgorithmUtil.sha256File(dstFile);
        // The comparison ignores case, so an expected hash in upper-case hex matches the
        // lower-case hex from sha256File; a missing or unreadable file gives an empty Optional and
        // therefore false.
        if (!fileHash256.isPresent() || !fileHash256.get().equalsIgnoreCase(hash)) {
            LogUtil2.info("FileUtil", "file verify failed");
            return false;
        }

        LogUtil2.debug("FileUtil", "file verify dstFile success");
        return true;
    }

    /**
     * 递归删除文件
     */
    private static void deleteRecursively(File inputFile) {
        // listFiles returns null when inputFile is not a directory or cannot be listed; the method
        // then returns early and leaves inputFile itself in place.
        File[] files = inputFile.listFiles();
        if (files == null) {
            LogUtil2.info("FileUtil", "files is null");
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; a failed child
        // delete is only logged and the loop continues, so the final delete of the parent can then
        // fail as well.
        for (File currentFile : files) {
            if (currentFile.isDirectory()) {
                FileUtil2.deleteRecursively(currentFile);
            } else {
                if (!currentFile.delete()) {
                    LogUtil2.info("FileUtil", "infile delete error");
                }
            }
        }

        if (!inputFile.delete()) {
            LogUtil2.info("FileUtil", "directory delete error");
        }

    }

    /**
     * 删除文件
     *
     * @param inputFileName 文件路径
     */
    public static void deleteFile(String inputFileName) {
        if (TextUtils.isEmpty(inputFileName)) {
            LogUtil2.info("FileUtil", "parameter is invalid");
            return;
        }

        File file = new File(inputFileName);
        if (!file.exists()) {
            LogUtil2.info("FileUtil", "file not exist");
            return;
        }

        // Failures are only logged, so a caller cannot tell from this method whether anything was
        // removed.
        if (!file.isDirectory()) {
            // 非目录文件
            if (!file.delete()) {
                LogUtil2.info("FileUtil", "file delete error");
            }

            return;
        }

        FileUtil2.deleteRecursively(file);
    }

    /**
     * 获取文件大小
     *
     * @param inputFileName 文件路径
     * @return 文件大小
     */
    public static int getFileSize(String inputFileName) {
        if (TextUtils.isEmpty(inputFileName)) {
            LogUtil2.info("FileUtil", "parameter is invalid");
            return 0;
        }
        File file = new File(inputFileName);
        // File.length() gives 0 for a file that does not exist, so a missing file and an empty
        // file both return 0.
        return (int) (file.length());
    }

    /**
     * 读取json文本
     *
     * @param jsonFile json文件
     * @return json 文本
     */
    public static Optional<String> readJsonFile(File jsonFile) {
        LogUtil2.info("FileUtil", "FileUtil getJsonFileContent called");
        if (jsonFile == null) {
            LogUtil2.error("FileUtil", "jsonFile is null");
            return Optional.empty();
        }

        // 读取文件里的内容
        StringBuilder configStringBuilder = new StringBuilder(3096);
        try (FileInputStream fis = new FileInputStream(jsonFile);
             InputStreamReader inputStreamReader = new InputStreamReader(fis, StandardCharsets.UTF_8);
             BufferedReader br = new BufferedReader(inputStreamReader)) {
            String currentLine;
            // 长度不小于1024的行会被跳过
            int maxLineLength = 1024;
            // readLine strips line terminators and lines are appended with no separator, so a file
            // holding "{", "\"a\":1", "}" on three lines comes back as "{\"a\":1}".
            while ((currentLine = br.readLine()) != null) {
                if (currentLine.length() < maxLineLength) {
                    configStringBuilder.append(currentLine);
                }
            }
        } catch (FileNotFoundException ex) {
            LogUtil2.error("FileUtil", "read Json failed:FileNotFoundException");
            return Optional.empty();
        } catch (IOException ioException) {
            LogUtil2.error("FileUtil", "read Json failed:IOException");
            return Optional.empty();
        }

        // A read failure yields an empty Optional, so callers can tell it from an empty file.
        return Optional.of(configStringBuilder.toString());
    }
}
