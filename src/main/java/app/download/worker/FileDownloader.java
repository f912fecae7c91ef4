/*
 * Downloads one URL into a file, resuming from the bytes already on disk. download2 validates the
 * task, creates the parent directory, sends a request whose Range starts at the current file
 * length, and hands a successful response to handleFileWrite2. That method sizes the download and
 * appends the body through writeStream. Progress, success and failures are reported through
 * DownloadCallback, and DownloadControl is polled after each chunk to pause or cancel.
 * DownloadTask holds the byte counters these methods share, and an IOException while streaming
 * triggers re-requests through retry.
 */
package app.download.worker;

import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.utils.HttpUtil;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import app.util.ContextHolder;
import app.util.FileUtil2;
import app.util.LogUtil2;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class FileDownloader {
    private final DownloadTask task;
    private final DownloadCallback callback;
    private final DownloadControl control;
    /**
     * Counts the re-requests made by retry. It is never reset, so at most five retries happen over
     * this downloader's lifetime.
     */
    private int retryCount = 0;

    public FileDownloader(DownloadTask task, DownloadCallback callback, DownloadControl control) {
        this.task = task;
        this.callback = callback;
        this.control = control;
    }

    /**
     * Requests bytes from the current downloaded count onward. For example, with 1500 bytes
     * already counted the header is "bytes=1500-", an open-ended range.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> header = new ArrayMap<>();
        header.put("RANGE", "bytes=" + task.getDownloadedBytes() + "-");
        return header;
    }

    /**
     * Reports -302 and returns false when the parent directory is null or cannot be created. An
     * existing directory passes unchanged.
     */
    private boolean ensureDirectory(File dirFile) {
        if (dirFile == null) {
            callback.onDownloadFailed(-302, "get download dir failed");
            return false;
        }

        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                callback.onDownloadFailed(-302, "Mkdir error when download file");
                return false;
            }
        }
        return true;
    }

    /**
     * Any failed check returns false without reporting anything itself; download2 then reports
     * -408, but only if a callback exists.
     */
    private static boolean checkParams(DownloadTask task, DownloadCallback callback, DownloadControl control) {
        if (task == null) {
            return false;
        }
        if (!HttpUtil.urlBasicValid(task.getUrl())) {
            return false;
        }

        if (!FileUtil2.isPathInside(task.getDir(), task.getFileName())) {
            return false;
        }

        if (callback == null) {
            return false;
        }
        if (control == null) {
            return false;
        }

        return true;
    }

    /**
     * Close failures are logged and swallowed, so cleanup in finally blocks never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil2.error("FileDownloadCommon", "File stream close exception.");
        }
    }

    /**
     * Returns null when the body is absent or is not a ResponseBody; handleFileWrite2 reports that
     * case as -402.
     */
    private ResponseBody getResponseBody(Response response) {
        ResponseBody body;
        Object responseBody = response.getBody();
        if (responseBody instanceof ResponseBody) {
            body = (ResponseBody) responseBody;
        } else {
            return null;
        }
        return body;
    }

    /**
     * Fails when the size is above the caller's expected size or above the fixed cap, and deletes
     * the partial file. For example, expectedSize 5000 and fileSize 5001 fails with -403. An
     * expectedSize of 0 makes any positive size fail.
     */
    private boolean checkSize(long fileSize, long expectedSize, File file) {
        // 104857600 bytes = 100 MB
        if (fileSize > expectedSize || fileSize > 104857600L) {
            callback.onDownloadFailed(-403, "Download resource size exceeds limit");
            deleteFile(file);
            return false;
        }
        return true;
    }

    private boolean handleFileWrite2(Response response, File file, long expectedSize) {
        LogUtil2.info("FileDownloadCommon", "handleFileWrite()");
        ResponseBody body = getResponseBody(response);
        if (body == null) {
            LogUtil2.error("FileDownloadCommon", "response body is null");
            callback.onDownloadFailed(-402, "Get the response error");
            return false;
        }

        // A full (200) reply carries the whole content, so the partial file must not be kept
        if (response.getCode() == 200) {
            deleteFile(file);
        }

        // The total is the remaining length the server reports plus what is already on disk. After
        // a 200 reply the file was just deleted, so its length counts as 0. For example, 1500
        // bytes on disk and a Content-Length of 3500 give a total of 5000.
        task.setTotalBytes(body.getContentLength() + file.length());
        LogUtil2.debug("FileDownloadCommon", "total size:" + task.getTotalBytes());


        // The size is checked before any byte is written, so an oversized download fails before
        // the file is touched further.
        if (checkSize(task.getTotalBytes(), expectedSize, file)) {
            return writeStream(file, expectedSize, body.getInputStream());
        }
        return false;

    }

    /**
     * A failed delete is only logged, and callers carry on regardless.
     */
    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        boolean isDeleted = file.delete();
        LogUtil2.info("FileDownloadCommon", "delete file:" + isDeleted);
    }

    /**
     * Cancel is checked before pause. Cancel deletes the partial file (-401), while pause keeps it
     * (-400), so a later download2 call can resume from the file's length.
     */
    private boolean checkControl(File file) {
        if (control.isCancelled()) {
            callback.onDownloadFailed(-401, "User stop download");
            deleteFile(file);
            return false;
        }

        if (control.isPaused()) {
            callback.onDownloadFailed(-400, "User pause download");
            return false;
        }

        return true;
    }

    /**
     * Appends to the file instead of truncating it, and resets downloadedBytes to the file length
     * so the counter matches what is on disk. After each 2048-byte read it checks control, writes
     * the chunk, then checks the running size before updating the counter and reporting progress.
     * Both streams are closed in finally on every path.
     */
    private boolean writeStream(File file, long expectedSize, InputStream is) {
        FileOutputStream fso = null;
        try {
            fso = new FileOutputStream(file, true);
            LogUtil2.debug("FileDownloadCommon", "file size:" + file.length());
            task.setDownloadedBytes(file.length());

            byte[] bt = new byte[2048];
            int len;
            while ((len = is.read(bt)) != -1) {
                if (!checkControl(file)) {
                    return false;
                }

                fso.write(bt, 0, len);
                long downloadSize = task.getDownloadedBytes() + len;
                if (!checkSize(downloadSize, expectedSize, file)) {
                    return false;
                }

                task.setDownloadedBytes(downloadSize);

                // Progress is a percentage of totalBytes. For example, 2500 of 5000 bytes gives
                // 50.
                callback.onDownloading((int) (100f * (downloadSize * 1.0f / task.getTotalBytes())));
            }
            fso.flush();
            callback.onDownloadSuccess(file);
        } catch (FileNotFoundException e) {
            callback.onDownloadFailed(-600, "File not found when downloading");
            return false;
        } catch (IOException e) {
            LogUtil2.error("FileDownloadCommon", "handleWriteFile IOException");
            // retry sends a new ranged request and writes through handleFileWrite2 again, which
            // re-enters writeStream. A true result means that attempt already reported its own
            // outcome, so no -404 is sent here.
            if (retry()) {
                return true;
            }
            callback.onDownloadFailed(-404, "IOException when handle stream");
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(fso);
        }
        return true;
    }

    /**
     * Gives up once five attempts have been made. Returns true whenever the re-request got a
     * successful response, even if the write then failed or paused, because handleFileWrite2 has
     * already reported that. False leaves the failure for the caller to report.
     */
    private boolean retry() {
        if (retryCount >= 5) {
            return false;
        }
        retryCount++;
        LogUtil2.info("FileDownloadCommon", "retry download times:" + retryCount);
        Map<String, String> headers = buildHeaders();

        // try-with-resources closes the response. orElse(null) turns an empty Optional into a
        // null, which the check below treats as a failed request.
        try (Response response = HttpUtil.getInstance(ContextHolder.getContext()).getResponse(task.getUrl(), headers).orElse(null)) {
            if (response != null && response.isSuccessful()) {
                File file = new File(task.getDir(), task.getFileName());
                boolean handleRet = handleFileWrite2(response, file, task.getExpectedSize());
                if (!handleRet) {
                    LogUtil2.warn("FileDownloadCommon", "handleFileWrite failed or paused.");
                } else {
                    LogUtil2.info("FileDownloadCommon", "download is success or continue.");
                }
                // A retry that got a successful response counts as handled
                return true;
            }
        } catch (IOException e) {
            LogUtil2.info("FileDownloadCommon", "request io exception.");
        }

        return false;
    }

    public void download2() {
        LogUtil2.info("FileDownloadCommon", "download()");
        if (!checkParams(task, callback, control)) {
            if (callback != null) {
                callback.onDownloadFailed(-408, "Download context params exception, including URL, file path, etc");
            }
            return;
        }

        // Only the parent of the joined path needs creating, because FileOutputStream creates the
        // file itself in writeStream.
        File dirFile = new File(task.getDir(), task.getFileName()).getParentFile();
        if (!ensureDirectory(dirFile)) {
            return;
        }

        File file = new File(task.getDir(), task.getFileName());
        // The existing file length seeds the resume offset. A missing file has length 0, so the
        // range then starts at 0.
        task.setDownloadedBytes(file.length());

        Map<String, String> headers = buildHeaders();

        try (Response response = HttpUtil.getInstance(ContextHolder.getContext()).getResponse(task.getUrl(), headers).orElse(null)) {
            if (response != null && response.isSuccessful()) {
                boolean handleRet = handleFileWrite2(response, file, task.getExpectedSize());
                if (!handleRet) {
                    LogUtil2.warn("FileDownloadCommon", "handleFileWrite failed or paused.");
                }
            } else if (response != null && response.getCode() == 416) {
                // 416: the requested range cannot be served, so the cached partial file is discarded
                callback.onDownloadFailed(-410, "Cache file error");
                deleteFile(file);
            } else {
                callback.onDownloadFailed(-402, "Get the response error");
            }
        } catch (IOException e) {
            LogUtil2.error("FileDownloadCommon", "request exception.");
            // Connection failures are reported directly here, because retry only covers errors
            // that occur while streaming.
            callback.onDownloadFailed(-402, "Download IOException when connect");
        }
    }

    /**
     * Mutable state shared by all download steps. url, dir, fileName and expectedSize come from
     * the caller, while downloadedBytes and totalBytes are rewritten during the transfer.
     */
    public static class DownloadTask {
        private String url;
        private String dir;
        private String fileName;
        private long expectedSize;
        private long downloadedBytes;
        private long totalBytes;

        public String getDir() {
            return dir;
        }

        public String getFileName() {
            return fileName;
        }

        public long getExpectedSize() {
            return expectedSize;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public String getUrl() {
            return url;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setExpectedSize(long expectedSize) {
            this.expectedSize = expectedSize;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Polled after each read in writeStream. A true value ends the transfer at that chunk.
     */
    public interface DownloadControl {
        boolean isPaused();

        boolean isCancelled();
    }

    /**
     * Receives results: onDownloading gets a percentage, onDownloadFailed gets a negative code and
     * a message, and onDownloadSuccess gets the finished file.
     */
    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        void onDownloadFailed(int code, String msg);

        void onDownloading(int progress);
    }
}
