/*
 * Listener for a download's progress, success with resource id and file path, or failure code and
 * message.
 */
package d.b.q.a.resource;

public interface DownloadCallback
{
	void onDownloadFailed(int resultCode, String message);

	void onDownloadSuccess(String resourceId, String filePath);

	void onDownloading(int progress);
}
