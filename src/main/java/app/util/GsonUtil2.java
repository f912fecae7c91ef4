/*
 * Converts objects to JSON strings, and JSON strings back to objects, with Gson. Each result is
 * wrapped in an Optional that is empty on null input, and for parsing also on unparseable JSON.
 * Each call builds a new Gson instance, so the methods share no configuration.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Optional;

/**
 * GSON相关的工具类，提供各类对象与json字符转的转换方法
 */
public class GsonUtil2 {
    /**
     * 将类对象转换成只包含带@Expose注解字段的json字符串
     *
     * @return json字符串
     */
    public static <T> Optional<String> toJsonWithoutExpose(T clazz) {
        LogUtil2.info("GsonUtil", "GsonUtil objectToJsonStrWithoutExposeAnnotation called");
        if (clazz == null) {
            LogUtil2.error("GsonUtil", "clazz is null");
            return Optional.empty();
        }

        // excludeFieldsWithoutExposeAnnotation makes Gson write only fields marked @Expose, so an
        // object with no such fields becomes "{}".
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return Optional.of(gson.toJson(clazz));
    }

    /**
     * 将给定的对象转换成json字符串
     *
     * @return json字符串, 如果object为null，则为空
     */
    public static <T> Optional<String> toJson5(T object) {
        LogUtil2.info("GsonUtil", "GsonUtil parseObjectToStr called");
        if (object == null) {
            LogUtil2.error("GsonUtil", "object is null");
            return Optional.empty();
        }

        Gson gson = new Gson();
        return Optional.of(gson.toJson(object));
    }

    /**
     * 将json字符转字符串转换成指定类型的对象
     *
     * @return 类对象
     */
    public static <T> Optional<T> fromJson(String jsonStr, Class<T> clazz) {
        LogUtil2.info("GsonUtil", "GsonUtil parseStrToObject called");
        if (jsonStr == null) {
            LogUtil2.error("GsonUtil", "jsonStr is null");
            return Optional.empty();
        }

        if (clazz == null) {
            LogUtil2.error("GsonUtil", "clazz is null");
            return Optional.empty();
        }

        Gson gson = new Gson();
        T clazzInstance = null;

        try {
            clazzInstance = gson.fromJson(jsonStr, clazz);
        } catch (JsonSyntaxException ex) {
            LogUtil2.error("GsonUtil", "parseStrToObject: JsonSyntaxException");
        }

        // Gson returns null for empty input such as "", and a JsonSyntaxException leaves
        // clazzInstance null, so both cases come back as an empty Optional.
        return Optional.ofNullable(clazzInstance);
    }
}
