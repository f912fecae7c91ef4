// Stand-in for the HAG recognition service that the result sheets ask about a photo (POST
// .../hivision/api/domesticv2/service/query, overseas .../overseav2/service/query; body with "category" such as
// "calorie", "photo" = base64 picture and the device's info; the measured-food query sends "name", "weight" and
// "totalCalorie" instead of a photo), answered as the app's HwHagServerResultBean: code "0000000000", the request's
// category, a transaction id made from the request, result.details and result.hagResultInfos (one ability whose
// command body holds a card and its template content). The item found is named after the category and the mean
// colour of the photo ("calorie #RRGGBB"); a calorie request gets a calorie per 100 g computed from that colour (its
// mean channel value). A measured-food query gets its own name, weight and total back. A photo that can't be read
// gives an empty result list: the app shows its own no-result state. The card's template (GET its url) is a text
// naming the category with a "{{name}}" mark for the card data.
// The card download host comes from the asset privacy_url.json (key DOWNLOAD_BASE_URL), which names this server.
// The app asks the host lookup for the bare HiVision host (as CodeEndpoints serves it) and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

final class HagEndpoints {
    private HagEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        CloudStandIn.Endpoint query = request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String category = asked.get("category").getAsString();
            JsonObject details = asked.has("photo") ? fromPhoto(category, asked.get("photo").getAsString())
                    : fromMeasure(asked);
            JsonObject result = new JsonObject();
            JsonArray infos = new JsonArray();
            if (details != null) {
                result.add("details", details);
                infos.add(info(category, details));
            }
            result.addProperty("hagResultInfos", infos.toString());
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0000000000");
            answer.addProperty("desc", "success");
            answer.addProperty("category", category);
            answer.addProperty("transactionId", "standin-" + Integer.toHexString(request.text().hashCode()));
            answer.add("result", result);
            return CloudStandIn.Response.json(answer.toString());
        };
        CloudStandIn.register("/hivision/api/domesticv2/service/query", query);
        CloudStandIn.register("/hivision/api/overseav2/service/query", query);
    }

    /** The item the photo shows, named after its mean colour; null if the photo can't be read. */
    private static JsonObject fromPhoto(String category, String photo) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(photo)));
        if (image == null) {
            return null;
        }
        long[] sums = new long[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sums[0] += (rgb >> 16) & 0xFF;
                sums[1] += (rgb >> 8) & 0xFF;
                sums[2] += rgb & 0xFF;
            }
        }
        long count = (long) image.getWidth() * image.getHeight();
        long red = sums[0] / count;
        long green = sums[1] / count;
        long blue = sums[2] / count;
        JsonObject details = new JsonObject();
        details.addProperty("name", String.format(Locale.ROOT, "%s #%02X%02X%02X", category, red, green, blue));
        if ("calorie".equals(category)) {
            details.addProperty("calorie", String.valueOf((red + green + blue) / 3));
        }
        return details;
    }

    /** The measured food of the request as the service's details. */
    private static JsonObject fromMeasure(JsonObject asked) {
        JsonObject details = new JsonObject();
        for (String key : new String[] {"name", "weight", "totalCalorie"}) {
            if (asked.has(key)) {
                details.add(key, asked.get(key));
            }
        }
        return details;
    }

    /** One result entry: its card (template at this server) and the template's content, the details. */
    private static JsonObject info(String category, JsonObject details) {
        // The card's template, asked for at that url: the category's card, one line naming what was found.
        CloudStandIn.register("/hivision/card/" + category, request -> new CloudStandIn.Response(200, "text/plain",
                (request.path.substring(request.path.lastIndexOf('/') + 1) + ": {{name}}").getBytes(UTF_8)));
        JsonObject card = new JsonObject();
        card.addProperty("cardId", category);
        card.addProperty("url", "https://" + CloudStandIn.host() + "/hivision/card/" + category);
        JsonObject body = new JsonObject();
        body.add("card", card);
        body.add("templateContent", details);
        JsonObject command = new JsonObject();
        command.add("body", body);
        JsonArray commands = new JsonArray();
        commands.add(command);
        JsonObject ability = new JsonObject();
        ability.add("commands", commands);
        JsonArray abilities = new JsonArray();
        abilities.add(ability);
        JsonObject info = new JsonObject();
        info.add("abilities", abilities);
        return info;
    }
}
