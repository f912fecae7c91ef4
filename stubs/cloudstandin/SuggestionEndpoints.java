// Stand-in for the HiVision cloud's intake of problem reports and suggestions (POST .../hivision/api/suggestion,
// body from FeedbackApiWrapper: the device's "deviceId" and info, "category" "suggestion" (or "feedback") and
// "serviceData", the report as JSON text: "feedbackType", "desc", "problemType", "time"), answered as ServerResult:
// "ret" "200" and a "msg" naming the report's type, problem type and device when the body holds a report with a
// description; a body without one (no such category, no serviceData, an empty "desc") gets "ret" "400" and a "msg"
// naming what is missing.
// The app asks the host lookup for the bare HiVision host (service com.huawei.scanner, key SHOPTEST on a China
// device, else HIVISION) and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class SuggestionEndpoints {
    private SuggestionEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        CloudStandIn.register("/hivision/api/suggestion", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String category = text(asked, "category");
            String data = text(asked, "serviceData");
            JsonObject report = data.startsWith("{") ? JsonParser.parseString(data).getAsJsonObject() : null;
            String missing = !category.equals("suggestion") && !category.equals("feedback") ? "category"
                    : report == null ? "serviceData" : text(report, "desc").trim().isEmpty() ? "desc" : "";
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", missing.isEmpty() ? "200" : "400");
            answer.addProperty("msg", !missing.isEmpty() ? "no report: no " + missing
                    : "received " + text(report, "feedbackType") + " report \"" + text(report, "problemType")
                    + "\" from " + text(asked, "deviceId"));
            return CloudStandIn.Response.json(answer.toString());
        });
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
