/*
 * Loads three asset text files into static maps that link integer food ids to strings, and answers
 * name lookups. loadAllMaps must run before getUxString can return anything but an empty string;
 * clearMaps empties all three maps again. Only uxMap is read here, while the other two are just
 * filled and cleared. getNormalFoodName does not use the maps at all. It resolves a string
 * resource named normal_food_<id> from the app's package.
 */
package com.huawei.scanner.calorie3;

import android.content.res.Resources;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.util.FileUtil2;
import com.huawei.scanner.application.ScannerApplication2;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.LineIterator;

public class CalorieMap {
    private static HashMap<Integer, String> uxMap = new HashMap<>();

    private static HashMap<Integer, String> calorieMamaMap = new HashMap<>();

    private static HashMap<Integer, String> jianYueMap = new HashMap<>();

    /**
     * 获取Ux ID
     *
     * @param kirinFoodId kirin food id
     * @return ux string, or empty if not found
     */
    public static String getUxString(int kirinFoodId) {
        if (null == uxMap) {
            return "";
        }

        // Returns "" both for an id that is absent and for one mapped to an empty value.
        String result = uxMap.get(kirinFoodId);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        return "";
    }

    /**
     * 获取globalFoodId到NormalId的映射
     *
     * @param result food id
     * @return normal food name, or empty if not found
     */
    public static String getNormalFoodName(String result) {
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        String name = "";
        try {
            // For result "12" the resource normal_food_12 is looked up. An unknown name gives
            // identifier 0, getString then throws NotFoundException, and the method returns "".
            name = BaseAppUtil.getAppContext().getResources().getString(
                    BaseAppUtil.getAppContext().getResources().getIdentifier("normal_food_" + result,
                            "string", BaseAppUtil.getAppContext().getPackageName()));
        } catch (Resources.NotFoundException e) {
            Logger.logError("CalorieMap", "getUxString error: not found normal_food_" + result);
        }
        return name;
    }

    /**
     * 初始化三个索引表
     */
    public static void loadAllMaps() {
        //加载uxMap
        loadFileToMap("kirinToUxMap.txt", uxMap);

        // 加载jianYueMap
        loadFileToMap("kirinToJianYueMap.txt", jianYueMap);

        // 加载CalorieMama
        loadFileToMap("kirinToCalorieMamaMap.txt", calorieMamaMap);
    }

    /**
     * Each line has the form "id,value"; for example, "101,apple" maps 101 to "apple". Fields
     * after the second are ignored, a later line with the same id overwrites the earlier one, and
     * lines without a comma are logged and skipped. A non-numeric id ends the loop through the
     * NumberFormatException catch: entries already put stay, and the rest of the file is not
     * loaded. Loading again does not clear the map first.
     */
    private static void loadFileToMap(String resName, Map<Integer, String> map) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = ScannerApplication2.getAppContext().getAssets().open(resName);
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            LineIterator it = new LineIterator(bufferedReader);
            while (it.hasNext()) {
                String line = it.next();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                String[] splits = line.split(",");
                if (splits.length > 1) {
                    map.put(Integer.parseInt(splits[0]), splits[1]);
                } else {
                    Logger.logError("CalorieMap", "loadFileToMap: line split out index, file name is " + resName);
                }
            }
        } catch (IOException | NumberFormatException e) {
            Logger.logError("CalorieMap", "init Service Map error:" + e.getMessage());
        } finally {
            // Closes the reader chain in reverse order of opening, and each close is quiet, so one
            // failure does not skip the others.
            FileUtil2.closeQuietly(bufferedReader);
            FileUtil2.closeQuietly(inputStreamReader);
            FileUtil2.closeQuietly(inputStream);
        }
    }

    /**
     * clearMaps
     */
    public static void clearMaps() {
        uxMap.clear();
        jianYueMap.clear();
        calorieMamaMap.clear();
    }

}
