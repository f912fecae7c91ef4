/*
 * Compares resource versions written as "0x" followed by eight hex digits, where the first four
 * digits are a top version and the last four a minor version. compareVersion strips the prefix
 * with parseHexStr and splits each string with splitVersionHex. It then passes both halves to
 * compareSplitVersions, which requires equal top parts before comparing the minor parts as
 * numbers. isSameTopVersion checks only the top part, and isVersionChanged compares plain strings.
 */
package app.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 资源版本号处理类
 */
public class ResourceVersionUtil {
    /**
     * 比较两个数值型版本号字符串比较结果
     */
    public enum VersionCompareResult {
        /**
         * 较高版本
         */
        HIGHER_VERSION,
        /**
         * 顶级版本号不一致
         */
        TOP_VERSION_NOT_EQUAL,
        /**
         * 相同或者较低
         */
        EQUAL_OR_LOWER,
        /**
         * 发生错误
         */
        ERROR
    }

    /**
     * 比较两个hex格式的版本是否顶版本号相同
     *
     * @return false:比较失败或者顶版本号不一致
     * true:顶版本号一致
     */
    public static boolean isSameTopVersion(String optionVersion, String sourceVersion) {
        // hex合法性校验
        if (!HexUtil.isValidHex(optionVersion)
                || !HexUtil.isValidHex(sourceVersion)) {
            return false;
        }

        // Characters 2 to 5 are the four top digits, so "0x00010002" gives "0001"; this match is
        // case-sensitive, so "000a" and "000A" differ here.
        String optionHexStr = optionVersion.substring(2, 6);
        String sourceHexStr = sourceVersion.substring(2, 6);
        if (optionHexStr.equals(sourceHexStr)) {
            return true;
        }

        return false;
    }

    /**
     * 去掉0x前缀，得到hexStr
     */
    private static Optional<String> parseHexStr(String numericStr) {
        LogUtil2.info("ResourceVersionUtil", "numberStrToHexStr called");
        if (TextUtils.isEmpty(numericStr)) {
            LogUtil2.error("ResourceVersionUtil", "numbericStr is null or empty");
            return Optional.empty();
        }

        // The prefix test ignores case and looks anywhere in the string, but the first two
        // characters are the ones removed, so "0X00010002" gives "00010002".
        if (numericStr.toLowerCase(Locale.ENGLISH).contains("0x")) {
            if (numericStr.length() <= 2) {
                return Optional.empty();
            }
            return Optional.of(numericStr.substring(2));
        } else {
            return Optional.empty();
        }
    }

    /**
     * 将16进制表示的版本号字符串拆分成顶版本号和小版本号
     */
    private static Optional<List<String>> splitVersionHex(String versionStr) {
        LogUtil2.info("ResourceVersionUtil", "getSplitHex called");
        String hexStr = parseHexStr(versionStr).orElse(null);

        if (TextUtils.isEmpty(hexStr)) {
            LogUtil2.error("ResourceVersionUtil", "hexStr is null or empty");
            return Optional.empty();
        }

        // Exactly eight digits are required, so "0x10002" with seven is rejected, and both halves
        // below are always four characters long.
        if (hexStr.length() != 8) {
            LogUtil2.error("ResourceVersionUtil", "hexStr length invalid");
            return Optional.empty();
        }

        List<String> result = new ArrayList<>();
        String top = hexStr.substring(0, 4);
        String ver = hexStr.substring(4);
        result.add(top);
        result.add(ver);
        return Optional.of(result);
    }

    /**
     * current版本号与old版本号进行比较，并返回比较结果
     */
    public static VersionCompareResult compareVersion(String currentVersionStr, String oldVersionStr) {
        LogUtil2.info("ResourceVersionUtil", "getVersionCompareResult called");
        if (TextUtils.isEmpty(currentVersionStr) || TextUtils.isEmpty(oldVersionStr)) {
            LogUtil2.error("ResourceVersionUtil", "getVersionCompareResult currentVersionStr or oldVersionStr is null or empty");
            return VersionCompareResult.ERROR;
        }

        // compareVersion takes the current version first, while compareSplitVersions takes the old
        // one first; the order matters because only a larger current value gives HIGHER_VERSION.
        Optional<List<String>> oldVersionOptional = splitVersionHex(oldVersionStr);
        if (!oldVersionOptional.isPresent()) {
            LogUtil2.error("ResourceVersionUtil", "getVersionCompareResult oldVersionOptional is null");
            return VersionCompareResult.ERROR;
        }

        Optional<List<String>> currentVersionOptional = splitVersionHex(currentVersionStr);
        if (!currentVersionOptional.isPresent()) {
            LogUtil2.error("ResourceVersionUtil", "getVersionCompareResult currentVersionOptional is null");
            return VersionCompareResult.ERROR;
        }

        List<String> oldVersionSplitHex = oldVersionOptional.get();
        List<String> currentVersionSplitHex = currentVersionOptional.get();
        return compareSplitVersions(oldVersionSplitHex, currentVersionSplitHex);
    }

    private static VersionCompareResult compareSplitVersions(List<String> oldVersionSplitHex, List<String> currentVersionSplitHex) {
        String oldTopVersionStr = oldVersionSplitHex.get(0);
        String currentTopVersionStr = currentVersionSplitHex.get(0);
        String oldVersionStr = oldVersionSplitHex.get(1);
        String currentVersionStr = currentVersionSplitHex.get(1);

        // Top parts are compared as text ignoring case, so a differing top part decides the result
        // regardless of the minor parts, and the top part is never parsed as a number.
        if (!oldTopVersionStr.equalsIgnoreCase(currentTopVersionStr)) {
            return VersionCompareResult.TOP_VERSION_NOT_EQUAL;
        }
        LogUtil2.debug("ResourceVersionUtil", "top equals");

        int oldVersionValue = 0;
        int currentVersionValue = 0;
        try {
            // Four hex digits are at most 0xFFFF, which fits an int; a part with non-hex
            // characters such as "zz01" throws NumberFormatException and gives ERROR.
            oldVersionValue = Integer.parseInt(oldVersionStr, 16);
        } catch (NumberFormatException ex) {
            LogUtil2.error("ResourceVersionUtil", "getVersionCompareResult oldVersionValue:NumberFormatException");
            return VersionCompareResult.ERROR;
        }

        try {
            currentVersionValue = Integer.parseInt(currentVersionStr, 16);
        } catch (NumberFormatException ex) {
            LogUtil2.error("ResourceVersionUtil", "getVersionCompareResult currentVersionValue:NumberFormatException");
            return VersionCompareResult.ERROR;
        }
        // Old "0x00010002" and current "0x00010003" share top "0001", and 3 > 2, so the result is
        // HIGHER_VERSION; an equal or smaller minor value gives EQUAL_OR_LOWER.
        if (currentVersionValue > oldVersionValue) {
            LogUtil2.info("ResourceVersionUtil", "getVersionCompareResult currentVersionValue > oldVersionValue");
            return VersionCompareResult.HIGHER_VERSION;
        }

        return VersionCompareResult.EQUAL_OR_LOWER;
    }

    /**
     * 四个版本号均非空，且 oldFileVer 与 currentFileVer 不同或 newFileVer 与 currentTopVer 不同时返回 true
     */
    public static boolean isVersionChanged(final String currentFileVer, final String newFileVer,
                                           final String oldFileVer, final String currentTopVer) {
        // Any null or empty argument gives false before the comparisons run. With current "a", old
        // "a", new "b" and top "b", both pairs match and the result is false; changing old to "c"
        // makes it true.
        return !TextUtils.isEmpty(oldFileVer) && !TextUtils.isEmpty(currentTopVer)
                && !TextUtils.isEmpty(currentFileVer) && !TextUtils.isEmpty(newFileVer)
                && (!oldFileVer.equals(currentFileVer) || !newFileVer.equals(currentTopVer));
    }
}
