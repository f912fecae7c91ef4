/*
 * Data holder that Gson maps to and from JSON, describing one resource package by id, domain,
 * device and version details, an optional sub-resource and sizes. ResourceOperator hands lists of
 * it to ResourceService queries, and ResourceQueryResult carries such lists back.
 */
package d.b.q.a.model;

import com.google.gson.annotations.SerializedName;

public class CloudResInfo
{
	@SerializedName("resId")
	private String resId;
	@SerializedName("domain")
	private String domain;
	@SerializedName("productName")
	private String productName;
	@SerializedName("deviceType")
	private String deviceType;
	@SerializedName("romVersion")
	private String romVersion;
	@SerializedName("osVersion")
	private String osVersion;
	@SerializedName("resVersion")
	private String resVersion;
	/**
	 * A primitive, so an absent key leaves it false.
	 */
	@SerializedName("supportSubRes")
	private boolean supportSubRes;
	@SerializedName("subResName")
	private String subResName;
	@SerializedName("subResVersion")
	private String subResVersion;
	/**
	 * Both sizes are ints, left at 0 when the key is absent.
	 */
	@SerializedName("resSize")
	private int resSize;
	@SerializedName("cacheSize")
	private int cacheSize;
	@SerializedName("appCustom")
	private String appCustom;

	public String getDeviceType()
	{
		return deviceType;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getOsVersion()
	{
		return osVersion;
	}

	public String getProductName()
	{
		return productName;
	}

	public String getResId()
	{
		return resId;
	}

	public String getResVersion()
	{
		return resVersion;
	}

	public String getRomVersion()
	{
		return romVersion;
	}

	public void setCacheSize(int cacheSize)
	{
		this.cacheSize = cacheSize;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public void setResId(String resId)
	{
		this.resId = resId;
	}

	public void setResSize(int resSize)
	{
		this.resSize = resSize;
	}

	public void setResVersion(String resVersion)
	{
		this.resVersion = resVersion;
	}

	public void setSubResName(String subResName)
	{
		this.subResName = subResName;
	}

	public void setSubResVersion(String subResVersion)
	{
		this.subResVersion = subResVersion;
	}
}
