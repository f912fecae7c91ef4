// Stand-in for the HAG recognition service that the result sheets ask about a photo (POST
// .../hivision/api/domesticv2/service/query, overseas .../overseav2/service/query; body with "category" such as
// "calorie", "photo" = base64 picture and the device's info), answered as the app's HwHagServerResultBean: code
// "0000000000", the request's category, a transaction id made from the photo, and result.hagResultInfos "[]": the
// service recognises nothing in the photo, as the other recognition stand-ins find nothing.
// The app asks the host lookup for the bare HiVision host (as CodeEndpoints serves it) and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class HagEndpoints {
    private HagEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        CloudStandIn.Endpoint query = request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String photo = asked.has("photo") ? asked.get("photo").getAsString() : "";
            JsonObject result = new JsonObject();
            result.addProperty("hagResultInfos", "[]");
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0000000000");
            answer.addProperty("desc", "success");
            answer.addProperty("category", asked.get("category").getAsString());
            answer.addProperty("transactionId", "standin-" + Integer.toHexString(photo.hashCode()));
            answer.add("result", result);
            return CloudStandIn.Response.json(answer.toString());
        };
        CloudStandIn.register("/hivision/api/domesticv2/service/query", query);
        CloudStandIn.register("/hivision/api/overseav2/service/query", query);
    }
}
