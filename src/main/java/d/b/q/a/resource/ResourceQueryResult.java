/*
 * Outcome of a cloud resource-package query: an int code, a message and a list of CloudResInfo.
 * Both shorter constructors chain to the three-argument one, filling an empty list or an empty
 * message.
 */
package d.b.q.a.resource;

import d.b.q.a.model.CloudResInfo;

import java.util.Collections;
import java.util.List;

public class ResourceQueryResult
{
	private List<CloudResInfo> resInfos;
	private int resultCode;
	private String message;

	public int getResultCode()
	{
		return resultCode;
	}

	public String getMessage()
	{
		return message;
	}

	public ResourceQueryResult(int resultCode, String message)
	{
		// Collections.emptyList is immutable, so callers must not add to getResInfos on such
		// results.
		this(resultCode, message, Collections.emptyList());
	}

	public List<CloudResInfo> getResInfos()
	{
		return resInfos;
	}

	public ResourceQueryResult(int resultCode, List<CloudResInfo> resInfos)
	{
		this(resultCode, "", resInfos);
	}

	public ResourceQueryResult(int resultCode, String message, List<CloudResInfo> resInfos)
	{
		this.resultCode = resultCode;
		this.message = message;
		this.resInfos = resInfos;
	}
}
