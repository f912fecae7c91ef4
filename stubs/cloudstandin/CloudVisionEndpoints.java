// Stand-in for the HiAI cloud vision service the document pages call: handwriting removal
// (POST .../hiai/api/cv/v1/removalhandwrite, body AiPaperRequestBean: "requestId", "image" = base64 JPEG), answered as
// the app's ResponseBean: the request's id, statusCode "0000000000" and result.image = the request's picture with
// its pen strokes erased (pixels of a coloured ink, blue/red/green, turned to the paper's white; black print stays),
// as base64 PNG. The app takes the HiAI host from its asset hiai_server.json (key HIAI_BASE_URL, puts "https://"
// before it), which names this server.
package cloudstandin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

final class CloudVisionEndpoints {
    /** A pixel is pen ink when its channels spread this far apart (print and paper are grey). */
    private static final int INK_CHROMA = 60;

    private CloudVisionEndpoints() {
    }

    static void register() {
        CloudStandIn.register("/hiai/api/cv/v1/removalhandwrite", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(
                    Base64.getDecoder().decode(asked.get("image").getAsString())));
            if (picture == null) {
                return CloudStandIn.Response.json(answer(asked, "400", "image not readable", null).toString());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(eraseInk(picture), "png", png);
            JsonObject result = new JsonObject();
            result.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
            return CloudStandIn.Response.json(answer(asked, "0000000000", "success", result).toString());
        });
    }

    private static JsonObject answer(JsonObject asked, String code, String description, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("requestId", asked.has("requestId") ? asked.get("requestId").getAsString() : "");
        answer.addProperty("statusCode", code);
        answer.addProperty("description", description);
        answer.add("result", result);
        return answer;
    }

    private static BufferedImage eraseInk(BufferedImage picture) {
        BufferedImage out = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                int chroma = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
                out.setRGB(x, y, chroma >= INK_CHROMA ? 0xffffff : rgb & 0xffffff);
            }
        }
        return out;
    }
}
