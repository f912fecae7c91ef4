// Stand-in for the HiVision cloud's deletion of a user's data when they stop a service (POST
// .../hivision/api/hiTouchDataDelete, body SkillDispatchDeleteUserInfoBean: "skillDispatchDeleteUserInfo" with the
// device's "udid", "uuid" and the services to delete in "switch"), answered as DeleteUserInfoResultBean: "ret" "0"
// and a "msg" naming the services and the device whose data it deleted; a request without a device id gets "ret"
// "1". Also the update of a user's data, the upload of the feedback on a result (POST
// .../hivision/api/domesticv1/userData/update, body with the device's info, the result's "transactionId", "category"
// "userDataUpdate" and "feedbackResult"), answered as HwPhotoResponseResultBean: the request's category, code
// "0000000000" and a "desc" naming the feedback and the transaction it updated; without a transaction id, code
// "0000000001".
// The app asks the host lookup for the bare HiVision host (service com.huawei.scanner, key SHOPTEST on a China
// device, else HIVISION) and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class DataDeleteEndpoints {
    private DataDeleteEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        CloudStandIn.register("/hivision/api/hiTouchDataDelete", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject()
                    .getAsJsonObject("skillDispatchDeleteUserInfo");
            String device = text(asked, "uuid").isEmpty() ? text(asked, "udid") : text(asked, "uuid");
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", device.isEmpty() ? "1" : "0");
            answer.addProperty("msg", device.isEmpty() ? "no user id"
                    : "deleted " + text(asked, "switch") + " of " + device);
            return CloudStandIn.Response.json(answer.toString());
        });
        CloudStandIn.register("/hivision/api/domesticv1/userData/update", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String transaction = text(asked, "transactionId");
            JsonObject answer = new JsonObject();
            answer.addProperty("category", text(asked, "category"));
            answer.addProperty("code", transaction.isEmpty() ? "0000000001" : "0000000000");
            answer.addProperty("desc", "updated " + text(asked, "feedbackResult") + " of " + transaction);
            answer.addProperty("ext", text(asked, "deviceUuid"));
            return CloudStandIn.Response.json(answer.toString());
        });
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
