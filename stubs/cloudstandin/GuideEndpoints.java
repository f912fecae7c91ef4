// Stand-in for the HAG page service that the camera screen asks for its new-user guide (POST
// .../user-ability-gallery/v1/pages/query, body HagRequestBody: "pageType" and the device's "terminalInfo"), answered
// as the app's HagResponseBean. For the guide's page type ("ENTRYPAGE") one page of that type with one "FUNCTION"
// column: a guide for each function the service knows (functionInfo.type), its text (the function's name read from
// its type, e.g. "Code scan"), a picture to try it on (buttonInfos[0].imageUrl) and a video (functionVideo), both at
// this server. Other page types (the shopping promotions) get no page: the stand-in serves no promotions.
// The picture (GET .../guide/TYPE.png) names the function in dark letters on a light ground, in the shape the
// request's device type asks for (a pad's wider); the video (GET .../guide/TYPE.mp4) is one second of that picture,
// encoded as H.264 in MP4 by jcodec.
// The app asks the host lookup for the bare HAG host (service key "HAG") and puts "https://" before it.
package cloudstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jcodec.api.awt.AWTSequenceEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import javax.imageio.ImageIO;

final class GuideEndpoints {
    /** The functions the service has guides for, by the type names of its catalogue. */
    private static final String[] FUNCTIONS = {"CODE_SCAN", "TEXT_RECOGNIZE", "OBJECT_RECOGNIZE", "SHOPPING", "TRANSLATE",
            "CALORIE"};

    private GuideEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "HAG");
        CloudStandIn.register("/user-ability-gallery/v1/pages/query", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String pageType = asked.get("pageType").getAsString();
            JsonObject terminal = asked.getAsJsonObject("terminalInfo");
            String device = terminal != null && terminal.has("deviceType") ? terminal.get("deviceType").getAsString() : "";
            JsonArray pages = new JsonArray();
            if ("ENTRYPAGE".equals(pageType)) {
                pages.add(guidePage(pageType, device));
            }
            JsonObject answer = new JsonObject();
            answer.add("pages", pages);
            return CloudStandIn.Response.json(answer.toString());
        });
        for (String function : FUNCTIONS) {
            CloudStandIn.register("/guide/" + function + ".png",
                    request -> new CloudStandIn.Response(200, "image/png", png(picture(function, request.query))));
            CloudStandIn.register("/guide/" + function + ".mp4",
                    request -> new CloudStandIn.Response(200, "video/mp4", mp4(picture(function, request.query))));
        }
    }

    private static JsonObject guidePage(String pageType, String device) {
        JsonArray contents = new JsonArray();
        for (String function : FUNCTIONS) {
            String files = "https://" + CloudStandIn.host() + "/guide/" + function;
            String query = "?device=" + device;
            JsonObject info = new JsonObject();
            info.addProperty("type", function);
            info.addProperty("name", name(function));
            JsonObject button = new JsonObject();
            button.addProperty("imageUrl", files + ".png" + query);
            JsonArray buttons = new JsonArray();
            buttons.add(button);
            JsonObject content = new JsonObject();
            content.add("functionInfo", info);
            content.addProperty("functionText", name(function));
            content.addProperty("functionVideo", files + ".mp4" + query);
            content.add("buttonInfos", buttons);
            contents.add(content);
        }
        JsonObject column = new JsonObject();
        column.addProperty("type", "FUNCTION");
        column.add("contents", contents);
        JsonArray columns = new JsonArray();
        columns.add(column);
        JsonObject page = new JsonObject();
        page.addProperty("pageType", pageType);
        page.add("columns", columns);
        return page;
    }

    /** "CODE_SCAN" -> "Code scan". */
    private static String name(String function) {
        String words = function.replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** The function's name in dark letters on a light ground; 3:2, or 4:3 for a pad ("device=PAD"). */
    private static BufferedImage picture(String function, String query) {
        int width = 480;
        int height = query != null && query.contains("device=PAD") ? 360 : 320;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xF2F2F2));
        graphics.fillRect(0, 0, width, height);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setColor(new Color(0x202020));
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        String text = name(function);
        int textWidth = graphics.getFontMetrics().stringWidth(text);
        graphics.drawString(text, (width - textWidth) / 2, height / 2 + graphics.getFontMetrics().getAscent() / 3);
        graphics.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second (five frames) of the picture as an MP4 video. */
    private static byte[] mp4(BufferedImage image) throws IOException {
        File file = File.createTempFile("cloudstandin-guide", ".mp4");
        try {
            AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, 5);
            for (int frame = 0; frame < 5; frame++) {
                encoder.encodeImage(image);
            }
            encoder.finish();
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }
}
