// Stand-in for the cloud text translation the translation sheet asks for (POST .../hivision/api/translate/textTranslate,
// body with "src" [text], "srcLanguage", "dstLanguage"), answered as CloudNewTranslateResult: outer code "0000000000",
// result.errorCode "0", one entry whose "dst" is each word of the source text marked with the target language code.
// The app asks the host lookup for the bare HiVision host (service com.huawei.scanner, key SHOPTEST on a China
// device, else HIVISION) and puts "https://" before it. Also the dictionary lookup of the same host (see registerDictionary)
// and the photo translation (see registerPhoto).
package cloudstandin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.text.OCRDetector;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextLine;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

final class TranslateEndpoints {
    private TranslateEndpoints() {
    }

    static void register() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "SHOPTEST");
        CloudStandIn.serveBareHost("com.huawei.scanner", "HIVISION");
        registerDictionary();
        registerPhoto();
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

    /**
     * The photo translation (POST .../hivision/api/ability/photo/translation, body with "photo" = base64 JPEG,
     * "srcLanguage", "dstLanguage"; host: the bare host of key TRANSLATE), answered as PicTranslateResponseBean: code
     * "0000000000", abilityResult with one "resRegions" entry per line of printed text that the OCR engine stand-in
     * reads in the photo ("tranContent": the line translated as above) and "photo": the request's picture with each
     * line covered by its translation (base64 JPEG). A photo without readable text gives no regions.
     */
    private static void registerPhoto() {
        CloudStandIn.serveBareHost("com.huawei.scanner", "TRANSLATE");
        CloudStandIn.register("/hivision/api/ability/photo/translation", request -> {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            String dstLanguage = asked.get("dstLanguage").getAsString();
            byte[] photo = Base64.getDecoder().decode(asked.get("photo").getAsString());
            Bitmap picture = BitmapFactory.decodeByteArray(photo, 0, photo.length).copy(Bitmap.Config.ARGB_8888, true);
            Text read = new Text();
            new OCRDetector(null).detect(VisionImage.fromBitmap(picture), read, null);
            Canvas canvas = new Canvas(picture);
            Paint paper = new Paint();
            paper.setColor(Color.WHITE);
            Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
            ink.setTypeface(Typeface.createFromFile(OCRDetector.FONT_FILE));
            JsonArray regions = new JsonArray();
            for (TextBlock block : read.getBlocks()) {
                for (TextLine line : block.getTextLines()) {
                    String translated = translate(line.getValue(), dstLanguage);
                    Point[] box = line.getCornerPoints();
                    canvas.drawRect(box[0].x, box[0].y, box[2].x, box[2].y, paper);
                    // As tall as the line, as wide as the picture leaves right of it.
                    ink.setTextSize(box[2].y - box[0].y);
                    ink.setTextSize(Math.min(ink.getTextSize(),
                            ink.getTextSize() * (picture.getWidth() - box[0].x) / ink.measureText(translated)));
                    canvas.drawText(translated, box[0].x, box[2].y - ink.descent(), ink);
                    JsonObject region = new JsonObject();
                    region.addProperty("tranContent", translated);
                    regions.add(region);
                }
            }
            ByteArrayOutputStream shown = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, shown);
            JsonObject result = new JsonObject();
            result.addProperty("photo", Base64.getEncoder().encodeToString(shown.toByteArray()));
            result.addProperty("contentProvider", "cloudstandin");
            result.addProperty("errorCode", "0000000000");
            result.add("resRegions", regions);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "0000000000");
            answer.addProperty("desc", "success");
            answer.add("abilityResult", result);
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
