package app.resource.sdk.core.util;

import app.util.LogUtil2;

/**
 * The resource SDK's name for {@link LogUtil2}.
 */
public class LogUtil extends LogUtil2 {
}
