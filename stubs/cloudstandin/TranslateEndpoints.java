// Stand-in for the cloud text translation the translation sheet asks for (POST .../hivision/api/translate/textTranslate,
// body with "src" [text], "srcLanguage", "dstLanguage"), answered as CloudNewTranslateResult: outer code "0000000000",
// result.errorCode "0", one entry whose "dst" is each word of the source text marked with the target language code.
// The app asks the host lookup for the bare HiVision host (service com.huawei.scanner, key SHOPTEST on a China
// device, else HIVISION) and puts "https://" before it. Also the dictionary lookup of the same host (see registerDictionary).
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class TranslateEndpoints {
    private TranslateEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        registerDictionary();
        CloudStandIn.register("/hivision/api/translate/textTranslate", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String src = asked.getAsJsonArray("src").get(0).getAsString();
            String dstLanguage = asked.get("dstLanguage").getAsString();
            JsonObject entry = new JsonObject();
            entry.addProperty("src", src);
            entry.addProperty("dst", translate(src, dstLanguage));
            entry.addProperty("srcLanguage", detect(src, asked.get("srcLanguage").getAsString()));
            entry.addProperty("dstLanguage", dstLanguage);
            entry.addProperty("contentProvider", "cloudstandin");
            JsonObject result = new JsonObject();
            result.addProperty("errorCode", "0");
            result.addProperty("errorMsg", "");
            result.add("result", new JsonArray());
            result.getAsJsonArray("result").add(entry);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0000000000");
            answer.addProperty("desc", "success");
            answer.addProperty("category", asked.has("category") ? asked.get("category").getAsString() : "");
            answer.add("result", result);
            return CloudStandIn.Response.json(answer.toString());
        });
    }

    /**
     * The dictionary lookup (POST .../hivision/api/translate/dict, body "requestInfo" with "query", "queryLanguage",
     * "dstLanguage"), answered as CloudTranslateResult: errorCode "0", the query's translation and one noun meaning
     * per word of the query.
     */
    private static void registerDictionary() {
        CloudStandIn.register("/hivision/api/translate/dict", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject().getAsJsonObject("requestInfo");
            String query = asked.get("query").getAsString();
            String dstLanguage = asked.get("dstLanguage").getAsString();
            JsonObject basic = new JsonObject();
            basic.add("explains", new JsonArray());
            for (String word : query.trim().split("\\s+")) {
                basic.getAsJsonArray("explains").add("n. " + translate(word, dstLanguage));
            }
            JsonObject result = new JsonObject();
            result.addProperty("query", query);
            result.addProperty("queryLanguage", detect(query, asked.get("queryLanguage").getAsString()));
            result.addProperty("dstLanguage", dstLanguage);
            result.addProperty("dictQuery", true);
            result.addProperty("dst", translate(query, dstLanguage));
            result.add("basic", basic);
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", "0");
            answer.addProperty("errorMsg", "");
            answer.add("result", result);
            return CloudStandIn.Response.json(answer.toString());
        });
    }

    /** "auto" is answered with the language the text is written in: "zh" for Chinese characters, else "en". */
    private static String detect(String text, String asked) {
        if (!"auto".equals(asked)) {
            return asked;
        }
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh" : "en";
    }

    /** "good morning" to "zh" gives "good[zh] morning[zh]". */
    private static String translate(String text, String language) {
        return text.trim().replaceAll("(\\S+)", "$1[" + language + "]");
    }
}
