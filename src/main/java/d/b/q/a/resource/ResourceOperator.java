/*
 * Singleton facade that forwards each call to the ResourceService singleton captured at
 * construction. Only queryCloudResPackInfo adds logic of its own, rejecting an empty list before
 * the service is reached.
 */
package d.b.q.a.resource;

import app.resource.service.ResourceService;
import app.util.LogUtil2;

import d.b.q.a.model.CloudResInfo;

import java.util.List;

public class ResourceOperator
{
	private static final String TAG = "ResourceOperator";
	private final ResourceService resourceManager;

	/**
	 * Holder idiom creates the instance on first call.
	 */
	public static ResourceOperator getInstance()
	{
		return ResourceOperatorHolder.INSTANCE;
	}

	private ResourceOperator()
	{
		resourceManager = ResourceService.getInstance();
	}

	/**
	 * Returns whatever ResourceService.deleteResource returns for this id.
	 */
	public int getResStatus(String resId)
	{
		return resourceManager.deleteResource(resId);
	}

	public void downloadResource(String resId, DownloadCallback callback)
	{
		resourceManager.downloadResource(resId, callback);
	}

	/**
	 * A null or empty list yields code -2 with a message, and the service is not called.
	 */
	public ResourceQueryResult queryCloudResPackInfo(List<CloudResInfo> queryInfoList)
	{
		if (queryInfoList == null || queryInfoList.size() == 0)
		{
			LogUtil2.error(TAG, "queryInfoList is empty");
			return new ResourceQueryResult(-2, "input list is empty");
		}
		LogUtil2.info(TAG, "queryCloudResPackInfo with size: " + queryInfoList.size());
		return resourceManager.queryCloudResPackInfo(queryInfoList);
	}

	/**
	 * Forwards the id to ResourceService.setCustomResPath.
	 */
	public void cancelDownload(String resId)
	{
		resourceManager.setCustomResPath(resId);
	}

	/**
	 * Forwards the id to ResourceService.stopDownload.
	 */
	public void deleteResPack(String resId)
	{
		resourceManager.stopDownload(resId);
	}

	private static class ResourceOperatorHolder
	{
		private static final ResourceOperator INSTANCE = new ResourceOperator();
	}
}
