/*
 * Singleton that posts JSON to the cloud path "/hiai/v3/ids" through UnifiedAccessManager and
 * returns the parsed response text. postJson wraps the string in a JSON RequestBody,
 * postRequestBody checks the DownloadRequest from ContextHolder, chooses token or AK/SK access and
 * sets the access URL, and accessCloud sends and parses. Each send builds a fresh AccessInfo from
 * that same DownloadRequest, whose charset also selects the GRS service key from the static maps.
 * A reply with errorCode 40002 is sent once more with a new token, and logged failures come back
 * as an empty Optional.
 */
package d.b.q.a.access;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiai.cloudpdk.unifiedaccess.AccessInfo;
import com.huawei.hiai.cloudpdk.unifiedaccess.ParseResponse;
import com.huawei.hiai.cloudpdk.unifiedaccess.UnifiedAccessManager;
import com.huawei.hiai.cloudpdk.utils.ProductTypeUtil;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.Response;

import app.download.DownloadRequest;
import app.util.ContextHolder;
import app.util.LogUtil2;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessHelper
{
	enum AccessType
	{
		INVALID,
		TOKEN_URL,
		AK_SK
	}

	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Charset-to-GRS-key table used when ProductTypeUtil.isHomeVision() is true, with ROOT_KEYS
	 * used otherwise; both are filled in the static block.
	 */
	private static final Map<String, String> ROOT_TV_KEYS = new ArrayMap<>(2);
	private static final Map<String, String> ROOT_KEYS = new ArrayMap<>(2);
	private static final String TAG = "AccessHelper";
	/**
	 * Created once with ContextHolder's context when the singleton is built; setAccessUrl changes
	 * it, so its URL is shared by later calls.
	 */
	private final UnifiedAccessManager unifiedAccessManager = new UnifiedAccessManager(ContextHolder.getContext());

	/**
	 * Copies the current DownloadRequest into AccessInfo, sending a missing hash as an empty
	 * device id; the provider is used without a null check, so callers check it first, as
	 * postRequestBody does.
	 */
	private AccessInfo buildAccessInfo(String messageName)
	{
		AccessInfo.Builder builder = new AccessInfo.Builder();
		DownloadRequest request = ContextHolder.getProvider();
		return builder.setUrl("/hiai/v3/ids").setSender("NativeIDS").setReceiver("IDS").setMessageName(messageName).setGrsServiceKey(getGrsServiceKey(request.getCharset())).setDeviceCategory(request.getVersion()).setDeviceId(request.getHash().orElse("")).setAk(request.getDir()).setSk(request.getFileName()).setToken(request.getUrl()).setLanguage(request.getAppId()).setLocate(request.getCountry()).setAppVersion(request.getLanguage()).setAppName(request.getUserAgent()).setExtensionHeadMap(request.getHeaders()).build();
	}

	/**
	 * Ignores null and only logs IOException, so closing in a finally block can't replace the
	 * original outcome.
	 */
	private void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
		{
			return;
		}
		try
		{
			closeable.close();
		}
		catch (IOException e)
		{
			LogUtil2.error(TAG, "close IOException");
		}
	}

	private Optional<String> accessCloud(AccessType accessType, RequestBody requestBody, String messageName)
	{
		Optional<Response> responseOptional = Optional.empty();
		try
		{
			responseOptional = accessType == AccessType.TOKEN_URL ? unifiedAccessManager.getAccessResponseWithToken(buildAccessInfo(messageName), requestBody) : unifiedAccessManager.getAccessResponse(buildAccessInfo(messageName), requestBody);
			if (!responseOptional.isPresent())
			{
				LogUtil2.error(TAG, "postJsonResult error");
				return Optional.empty();
			}
			String result = ParseResponse.getInstance().parseResponse(responseOptional.get(), "/hiai/v3/ids", null);
			LogUtil2.debug(TAG, "accessResult:" + result);
			// Runs before the emptiness check so that an empty string from a failed retry also
			// ends as Optional.empty().
			result = handleTokenExpired(result, messageName, requestBody);
			if (TextUtils.isEmpty(result))
			{
				LogUtil2.error(TAG, "accessResult is empty");
				return Optional.empty();
			}
			return Optional.of(result);
		}
		catch (IOException e)
		{
			LogUtil2.error(TAG, "IOException error");
		}
		finally
		{
			// Closes the first response on success, on an empty result and after IOException; a
			// retry response is closed inside handleTokenExpired.
			responseOptional.ifPresent((Consumer<Response>) response -> closeQuietly(response));
		}
		LogUtil2.error(TAG, "postJsonResult error");
		return Optional.empty();
	}

	private AccessType getAccessType()
	{
		DownloadRequest idsContext = ContextHolder.getProvider();
		if (idsContext == null)
		{
			return AccessType.INVALID;
		}
		// Token access needs both the access URL and the token
		boolean isCookieNotSet = idsContext.getCookie() == null;
		boolean isUrlNotSet = idsContext.getUrl() == null;
		return isCookieNotSet || isUrlNotSet ? AccessType.AK_SK : AccessType.TOKEN_URL;
	}

	/**
	 * For example a null cookie, charset "dev" and a non-HomeVision device give "ROOTDEV"; a
	 * charset missing from the map, or any non-null cookie, gives "INITIATIVE_SET".
	 */
	private String getGrsServiceKey(String locate)
	{
		LogUtil2.info(TAG, "getGrsServiceKey:" + locate);
		DownloadRequest idsContext = ContextHolder.getProvider();
		if (idsContext != null && idsContext.getCookie() != null)
		{
			return "INITIATIVE_SET";
		}
		return ProductTypeUtil.isHomeVision() ? ROOT_TV_KEYS.getOrDefault(locate, "INITIATIVE_SET") : ROOT_KEYS.getOrDefault(locate, "INITIATIVE_SET");
	}

	/**
	 * Holder idiom: the instance and its UnifiedAccessManager are created on the first call,
	 * guarded by JVM class initialization.
	 */
	public static AccessHelper getInstance()
	{
		return AccessHelperHolder.INSTANCE;
	}

	/**
	 * Returns the input unchanged unless its errorCode is 40002; if the input isn't JSON or lacks
	 * errorCode, the JSONException is logged and the input returned.
	 */
	private String handleTokenExpired(String accessResult, String messageName, RequestBody requestBody)
			throws IOException
	{
		try
		{
			int errorCode = new JSONObject(accessResult).getInt("errorCode");
			// 40002: token expired
			if (errorCode != 40002)
			{
				return accessResult;
			}
			LogUtil2.info(TAG, "token expired, access cloud again");
			Optional<Response> responseOptional = unifiedAccessManager.getNewTokenAndAccess(buildAccessInfo(messageName), requestBody);
			if (!responseOptional.isPresent())
			{
				// With no retry response, the empty string makes accessCloud return an empty
				// Optional.
				return "";
			}
			try
			{
				accessResult = ParseResponse.getInstance().parseResponse(responseOptional.get(), "/hiai/v3/ids", null);
			}
			finally
			{
				// Closes the retry response even when parsing throws; that IOException then
				// reaches accessCloud's catch.
				closeQuietly(responseOptional.get());
			}
			return accessResult;
		}
		catch (JSONException e)
		{
			LogUtil2.error(TAG, "parse response JSONException");
		}
		return accessResult;
	}

	/**
	 * Checks run in order: null body, then access type (INVALID when there is no provider), then
	 * the provider again before setting the URL and sending.
	 */
	private Optional<String> postRequestBody(RequestBody requestBody, String messageName)
	{
		LogUtil2.info(TAG, "AccessHelper postJsonResult with requestBody");
		if (requestBody == null)
		{
			LogUtil2.info(TAG, "param check error");
			return Optional.empty();
		}
		AccessType accessType = getAccessType();
		if (accessType == AccessType.INVALID)
		{
			LogUtil2.info(TAG, "ids context error");
			return Optional.empty();
		}
		DownloadRequest request = ContextHolder.getProvider();
		if (request == null)
		{
			LogUtil2.error(TAG, "ids context is null");
			return Optional.empty();
		}
		// Sets the shared manager's URL from the GRS key and the getCookie value before each send.
		unifiedAccessManager.setAccessUrl(getGrsServiceKey(request.getCharset()), request.getCookie());
		return accessCloud(accessType, requestBody, messageName);
	}

	/**
	 * Null or empty JSON returns an empty Optional without any network call.
	 */
	public Optional<String> postJson(String jsonData, String messageName)
	{
		LogUtil2.info(TAG, "AccessHelper postJsonResult with json");
		if (TextUtils.isEmpty(jsonData))
		{
			return Optional.empty();
		}
		RequestBody requestBody = RequestBodyProviders.create(JSON_MEDIA_TYPE, jsonData);
		return postRequestBody(requestBody, messageName);
	}

	/**
	 * "master" and "dev" map to root keys, and "INITIATIVE_SET" maps to itself, so an explicit
	 * entry and the lookup default agree.
	 */
	static
	{
		ROOT_TV_KEYS.put("master", "ROOTMASTERTV");
		ROOT_TV_KEYS.put("dev", "ROOTDEVTV");
		ROOT_TV_KEYS.put("INITIATIVE_SET", "INITIATIVE_SET");
		ROOT_KEYS.put("master", "ROOT");
		ROOT_KEYS.put("dev", "ROOTDEV");
		ROOT_KEYS.put("INITIATIVE_SET", "INITIATIVE_SET");
	}

	private AccessHelper()
	{

	}

	private static class AccessHelperHolder
	{
		private static final AccessHelper INSTANCE = new AccessHelper();
	}
}
