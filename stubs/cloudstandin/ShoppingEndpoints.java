// Stand-in for the shopping recognition of a photo (POST .../hivision/api/domesticv1/service/query, the path of the
// barcode look-up of CodeEndpoints, which hands over requests without "barCode"; body with "category" "shopping",
// "photo" = base64 of the picked area and the device's info), answered as the app's HwShoppingBean: code
// "0000000000", result.providersInfo with the stand-in as provider ("Stand-in shop") and result.shoppingInfo with one
// product for the whole photo, then one for each of its halves (left, right, top, bottom), each named after the
// category and what its part shows (size and mean colour), priced from its pixels, with a web link that carries the
// colour, and a "transactionId" named after the photo (which the app's feedback on the result quotes). A photo that
// can't be read gives no products: the app shows its own empty state.
// The app asks the host lookup for the bare HiVision host (as CodeEndpoints serves it) and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

final class ShoppingEndpoints {
    private ShoppingEndpoints() {
    }

    /** The answer to a photo: products of the stand-in's shop named after the photo and its halves, none if unread. */
    static CloudStandIn.Response photo(JsonObject asked) throws IOException {
        String category = asked.has("category") ? asked.get("category").getAsString() : "";
        byte[] bytes = Base64.getDecoder().decode(asked.has("photo") ? asked.get("photo").getAsString() : "");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        JsonObject result = new JsonObject();
        result.add("providers", new JsonArray());
        result.add("providersInfo", new JsonArray());
        result.add("shoppingInfo", new JsonArray());
        JsonObject answer = new JsonObject();
        if (image != null) {
            answer.addProperty("transactionId", category + "-" + image.getWidth() + "x" + image.getHeight() + "-"
                    + meanColour(image));
            JsonObject provider = new JsonObject();
            provider.addProperty("name", "cloudstandin");
            provider.addProperty("type", category);
            provider.addProperty("providerDisplayName", "Stand-in shop");
            result.getAsJsonArray("providers").add("cloudstandin");
            result.getAsJsonArray("providersInfo").add(provider);
            int width = image.getWidth();
            int height = image.getHeight();
            BufferedImage[] parts = {image, image.getSubimage(0, 0, Math.max(1, width / 2), height),
                image.getSubimage(width / 2, 0, width - width / 2, height),
                image.getSubimage(0, 0, width, Math.max(1, height / 2)),
                image.getSubimage(0, height / 2, width, height - height / 2)};
            for (BufferedImage part : parts) {
                result.getAsJsonArray("shoppingInfo").add(product(category, part));
            }
        }
        answer.addProperty("code", "0000000000");
        answer.addProperty("desc", "success");
        answer.addProperty("category", category);
        answer.add("result", result);
        return CloudStandIn.Response.json(answer.toString());
    }

    /** A product of the stand-in's shop named after what a part of the photo shows. */
    private static JsonObject product(String category, BufferedImage part) {
        String colour = meanColour(part);
        JsonObject product = new JsonObject();
        product.addProperty("name", category + " " + part.getWidth() + "x" + part.getHeight() + " #" + colour);
        product.addProperty("minPrice", CodeEndpoints.price(String.valueOf(Integer.parseInt(colour, 16))));
        product.addProperty("priceUnit", "CNY");
        product.addProperty("storeName", "Store " + category);
        product.addProperty("url", "https://" + CloudStandIn.host() + "/product/" + colour);
        product.addProperty("provider", "cloudstandin");
        return product;
    }

    /** "RRGGBB" of the mean of the photo's pixels. */
    private static String meanColour(BufferedImage image) {
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = image.getWidth() * image.getHeight();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                red += (rgb >> 16) & 0xFF;
                green += (rgb >> 8) & 0xFF;
                blue += rgb & 0xFF;
            }
        }
        return String.format(Locale.ROOT, "%02X%02X%02X", red / count, green / count, blue / count);
    }
}
