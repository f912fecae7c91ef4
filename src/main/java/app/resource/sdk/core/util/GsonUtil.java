package app.resource.sdk.core.util;

import app.util.GsonUtil2;

/**
 * The resource SDK's name for {@link GsonUtil2}.
 */
public class GsonUtil extends GsonUtil2 {
}
