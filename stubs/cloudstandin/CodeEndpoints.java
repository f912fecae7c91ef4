// Stand-in for the cloud look-ups of scanned codes: the product of a product barcode (POST
// .../hivision/api/domesticv1/service/query, body with "barCode" and "category" "shoppingByBarCode"), answered as the code
// shopping result: code "0000000000", result.providersInfo with the stand-in as provider, result.shoppingInfo with one
// product named after the barcode, priced from its digits, with a web link that carries it; and the parcel tracking of
// a waybill number (POST .../hivision/api/domesticv2/expressInfo/query, body with "trackingNo" and "category"
// "expressInfoQuery"), answered as the express result: code "0000000000", result.details with that tracking number, a
// vendor named after its leading letters, state TRANSPORT and two tracking steps that name the parcel, timed from now.
// A query with a photo instead of a barcode (shopping by photo) is ShoppingEndpoints' to answer.
// The app asks the host lookup for the bare HiVision host (service com.huawei.scanner, key SHOPTEST on a China
// device, else HIVISION) and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class CodeEndpoints {
    private CodeEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        CloudStandIn.register("/hivision/api/domesticv1/service/query", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            if (!asked.has("barCode")) {
                return ShoppingEndpoints.photo(asked);
            }
            String barCode = asked.get("barCode").getAsString();
            JsonObject provider = new JsonObject();
            provider.addProperty("name", "cloudstandin");
            provider.addProperty("type", asked.get("category").getAsString());
            JsonObject product = new JsonObject();
            product.addProperty("name", "Product " + barCode);
            product.addProperty("minPrice", price(barCode));
            product.addProperty("priceUnit", "CNY");
            product.addProperty("storeName", "Store " + barCode.substring(0, Math.min(3, barCode.length())));
            product.addProperty("url", "https://" + CloudStandIn.host() + "/product/" + barCode);
            product.addProperty("provider", "cloudstandin");
            JsonObject result = new JsonObject();
            result.add("providers", new JsonArray());
            result.getAsJsonArray("providers").add("cloudstandin");
            result.add("providersInfo", new JsonArray());
            result.getAsJsonArray("providersInfo").add(provider);
            result.add("shoppingInfo", new JsonArray());
            result.getAsJsonArray("shoppingInfo").add(product);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0000000000");
            answer.addProperty("desc", "success");
            answer.add("result", result);
            return CloudStandIn.Response.json(answer.toString());
        });
        CloudStandIn.register("/hivision/api/domesticv2/expressInfo/query", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String trackingNo = asked.get("trackingNo").getAsString();
            String letters = trackingNo.replaceAll("[^A-Za-z].*", "");
            SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            time.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
            long now = System.currentTimeMillis();
            JsonArray steps = new JsonArray();
            steps.add(step(time.format(new Date(now)), "Parcel " + trackingNo + " left the sorting centre"));
            steps.add(step(time.format(new Date(now - 3600_000L)), "Parcel " + trackingNo + " accepted"));
            JsonObject details = new JsonObject();
            details.addProperty("trackingNo", trackingNo);
            details.addProperty("vendor", letters.isEmpty() ? "standin" : letters.toLowerCase(Locale.ROOT));
            details.addProperty("vendorName", "Carrier " + (letters.isEmpty() ? trackingNo.substring(0, 2) : letters));
            details.addProperty("cp", "cloudstandin");
            details.addProperty("cpName", "cloudstandin");
            details.addProperty("state", "TRANSPORT");
            details.add("trackingDetails", steps);
            JsonObject result = new JsonObject();
            result.add("details", details);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0000000000");
            answer.addProperty("desc", "success");
            answer.addProperty("category", asked.get("category").getAsString());
            answer.add("result", result);
            return CloudStandIn.Response.json(answer.toString());
        });
    }

    private static JsonObject step(String time, String context) {
        JsonObject step = new JsonObject();
        step.addProperty("time", time);
        step.addProperty("context", context);
        return step;
    }

    /** The last four digits as a price: "6901234567892" gives "78.92". */
    static String price(String code) {
        String digits = code.replaceAll("\\D", "");
        String last = ("0000" + digits).substring(("0000" + digits).length() - 4);
        return Integer.parseInt(last.substring(0, 2)) + "." + last.substring(2);
    }
}
