// Stand-in for the HiVision cloud's text analysis that the text tab asks for: the entities of a short text (POST
// .../hivision/api/ability/shortTextAnalyze, body with "dialogue"[0]."txt" = the recognised text and "modulePolicy" =
// the entity kinds asked for, "ENTITY.PHONE_NUMBER|ENTITY.EMAIL|ENTITY.URL|..."), answered as NlpResponseBean: "code" 0
// and "result" = the NLP result whose "ENTITY" lists, of the kinds asked for, the phone numbers ("oriText", "number"
// its digits, "origin"), e-mail addresses ("email") and web addresses ("url", written with a scheme or "www.") found
// in the text; other kinds (places, times, goods, parcels) are not recognised. Then the service cards for those
// entities (POST .../hivision/api/nlpSearch, body with "nlpInfo" = that result), answered as CloudCardResult: "ret" 0,
// no service card (the stand-in holds no knowledge base), "total" 0 and "nlpresult" = the kinds of the entities it
// was sent with their counts.
// The app asks the host lookup for the bare HiVision host (service com.huawei.scanner, key SHOPTEST on a China
// device, else HIVISION) and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NlpEndpoints {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    private static final Pattern URL = Pattern.compile("(?i)(https?://|www\\.)[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+[^\\s]*");
    /** Seven to fifteen digits, optionally led by "+" and grouped by single spaces or dashes. */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d([ -]?\\d){6,14}");

    private NlpEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        CloudStandIn.register("/hivision/api/ability/shortTextAnalyze", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            StringBuilder text = new StringBuilder();
            if (asked.has("dialogue")) {
                for (JsonElement turn : asked.getAsJsonArray("dialogue")) {
                    text.append(turn.getAsJsonObject().has("txt") ? turn.getAsJsonObject().get("txt").getAsString() : "")
                            .append('\n');
                }
            }
            String policy = asked.has("modulePolicy") ? asked.get("modulePolicy").getAsString() : "";
            JsonObject result = new JsonObject();
            result.add("ENTITY", entities(text.toString(), policy));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("result", result);
            return CloudStandIn.Response.json(answer.toString());
        });
        CloudStandIn.register("/hivision/api/nlpSearch", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            JsonObject entity = asked.getAsJsonObject("nlpInfo").getAsJsonObject("ENTITY");
            JsonArray kinds = new JsonArray();
            for (Map.Entry<String, JsonElement> kind : entity.entrySet()) {
                JsonObject count = new JsonObject();
                count.addProperty("type", kind.getKey());
                count.addProperty("count", kind.getValue().isJsonArray() ? kind.getValue().getAsJsonArray().size() : 1);
                kinds.add(count);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", 0);
            answer.addProperty("msg", "success");
            answer.addProperty("total", 0);
            answer.add("results", new JsonArray());
            answer.add("nlpresult", kinds);
            answer.addProperty("url", "https://" + CloudStandIn.host() + request.path + "?kinds=" + kinds.size());
            answer.addProperty("resCode", 0);
            return CloudStandIn.Response.json(answer.toString());
        });
    }

    /** The e-mail and web addresses first; phone numbers in what is left, so that digits of an address don't count. */
    private static JsonObject entities(String text, String policy) {
        JsonObject entity = new JsonObject();
        StringBuilder rest = new StringBuilder(text);
        JsonArray emails = new JsonArray();
        for (Matcher found = EMAIL.matcher(text); found.find(); blank(rest, found)) {
            JsonObject email = new JsonObject();
            email.addProperty("email", found.group());
            emails.add(email);
        }
        JsonArray urls = new JsonArray();
        for (Matcher found = URL.matcher(rest.toString()); found.find(); blank(rest, found)) {
            JsonObject url = new JsonObject();
            url.addProperty("url", found.group().replaceAll("[.,;:!?)]+$", ""));
            urls.add(url);
        }
        JsonArray numbers = new JsonArray();
        for (Matcher found = PHONE.matcher(rest.toString()); found.find(); ) {
            JsonObject number = new JsonObject();
            number.addProperty("oriText", found.group());
            number.addProperty("number", found.group().replaceAll("[ -]", ""));
            number.addProperty("origin", found.group());
            numbers.add(number);
        }
        put(entity, policy, "PHONE_NUMBER", numbers);
        put(entity, policy, "EMAIL", emails);
        put(entity, policy, "URL", urls);
        return entity;
    }

    private static void blank(StringBuilder text, Matcher found) {
        for (int i = found.start(); i < found.end(); i++) {
            text.setCharAt(i, ' ');
        }
    }

    private static void put(JsonObject entity, String policy, String kind, JsonArray found) {
        if (found.size() > 0 && policy.contains("ENTITY." + kind)) {
            entity.add(kind, found);
        }
    }
}
