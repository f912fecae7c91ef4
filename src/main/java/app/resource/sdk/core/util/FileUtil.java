package app.resource.sdk.core.util;

import app.util.FileUtil2;

/**
 * The resource SDK's name for {@link FileUtil2}.
 */
public class FileUtil extends FileUtil2 {
}
