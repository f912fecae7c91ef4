// Stand-in for the HiAI vision on-device OCR engine (its native libraries and models are not here). It does a small,
// real recognition of printed text: dark glyphs on a light background are cut into lines (row gaps), characters (column
// gaps) and words (wide gaps); each character is matched against the glyphs [A-Za-z0-9.,@] of one font of this machine
// (FONT_FILE, rendered headless with java.awt at the line's size), both standing on the line's baseline.
package com.huawei.hiai.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.TextBlock;
import com.huawei.hiai.vision.visionkit.text.TextElement;
import com.huawei.hiai.vision.visionkit.text.TextLine;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OCRDetector {
    /** Result code when the font to compare with is missing. */
    public static final int ENGINE_UNAVAILABLE = -1;
    /** The font whose glyphs are recognised; the system property "ocr.font" names another file. */
    public static final String FONT_FILE = System.getProperty("ocr.font",
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,@";
    private static final Map<String, boolean[][]> GLYPHS = new ConcurrentHashMap<>();

    public OCRDetector(Context context) {
    }

    public int getAvailability() {
        return new File(FONT_FILE).isFile() ? 0 : ENGINE_UNAVAILABLE;
    }

    public int getTrackAvailability() {
        return ENGINE_UNAVAILABLE;
    }

    public List<PluginRequest> getOcrPluginRequest() {
        return new ArrayList<>();
    }

    public List<PluginRequest> getTrackingPluginRequest() {
        return new ArrayList<>();
    }

    /** One font and its characters are all this engine reads: the language and detect type change nothing. */
    public void setVisionConfiguration(VisionTextConfiguration configuration) {
    }

    public int prepare() {
        return getAvailability();
    }

    /** Fills the result with one block of the lines found, each with its words and corner points. */
    public int detect(VisionImage image, Text result, VisionCallback<Text> callback) {
        Font font;
        try {
            font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
        } catch (Exception e) {
            font = null;
        }
        if (font == null || image == null || image.getBitmap() == null) {
            if (callback != null) {
                callback.onError(ENGINE_UNAVAILABLE);
            }
            return ENGINE_UNAVAILABLE;
        }
        Bitmap bitmap = image.getBitmap();
        int w = bitmap.getWidth();
        int[] px = new int[w * bitmap.getHeight()];
        bitmap.getPixels(px, 0, w, 0, 0, w, bitmap.getHeight());
        boolean[][] ink = new boolean[bitmap.getHeight()][w];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            ink[i / w][i % w] = c >>> 24 > 127 && ((c >> 16 & 255) * 3 + (c >> 8 & 255) * 6 + (c & 255)) < 1280;
        }
        TextBlock block = new TextBlock();
        List<TextLine> lines = new ArrayList<>();
        for (int[] band : runs(ink, 0, ink.length, 0, w, true)) {
            TextLine line = readLine(ink, band[0], band[1], font);
            if (line != null) {
                lines.add(line);
                block.setValue(block.getValue() + (lines.size() > 1 ? "\n" : "") + line.getValue());
            }
        }
        block.setTextLines(lines);
        result.setValue(block.getValue());
        result.setBlocks(new ArrayList<>(lines.isEmpty() ? Collections.emptyList() : Collections.singletonList(block)));
        if (!lines.isEmpty()) {
            block.setCornerPoints(corners(lines.get(0).getCornerPoints()[0].y, lines.get(lines.size() - 1).getCornerPoints()[2].y, 0, w));
        }
        if (callback != null) {
            callback.onResult(result);
        }
        return 0;
    }

    public int detectWithCloud(VisionImage image, Text result, VisionCallback<Text> callback) {
        return detect(image, result, callback);
    }

    public void release() {
    }

    /** Runs of rows (or columns) with ink in a range; a thin run just above a taller one (an i's dot) joins it. */
    private static List<int[]> runs(boolean[][] ink, int from, int to, int across0, int across1, boolean rows) {
        List<int[]> runs = new ArrayList<>();
        for (int i = from; i < to; i++) {
            boolean any = false;
            for (int j = across0; j < across1 && !any; j++) {
                any = rows ? ink[i][j] : ink[j][i];
            }
            if (any && !runs.isEmpty() && runs.get(runs.size() - 1)[1] == i) {
                runs.get(runs.size() - 1)[1] = i + 1;
            } else if (any) {
                runs.add(new int[] {i, i + 1, 0, 0});
            }
        }
        for (int i = 0; rows && i + 1 < runs.size(); i++) {
            int[] next = runs.get(i + 1);
            int height = next[1] - next[0];
            if ((runs.get(i)[1] - runs.get(i)[0]) * 3 < height && next[0] - runs.get(i)[1] < height) {
                next[0] = runs.remove(i--)[0];
            }
        }
        return runs;
    }

    /** Reads one line, with the font size taken from its tallest glyph as a capital or as an ascender (best fit). */
    private static TextLine readLine(boolean[][] ink, int top, int bottom, Font font) {
        List<int[]> glyphs = runs(ink, 0, ink[0].length, top, bottom, false);
        List<Integer> bottoms = new ArrayList<>();
        for (int[] g : glyphs) {
            g[2] = bottom;
            for (int y = top; y < bottom; y++) {
                for (int x = g[0]; x < g[1]; x++) {
                    g[2] = ink[y][x] ? Math.min(g[2], y) : g[2];
                    g[3] = ink[y][x] ? y + 1 : g[3];
                }
            }
            bottoms.add(g[3]);
        }
        // A solid dark area as tall and wide as half the line (a dark photo, a shadow) is not a character.
        glyphs.removeIf(g -> Math.min(g[3] - g[2], g[1] - g[0]) > (bottom - top) / 2 && filled(ink, g) > 0.85);
        if (glyphs.isEmpty()) {
            return null;
        }
        Collections.sort(bottoms);
        int base = bottoms.get(bottoms.size() / 2);
        int tallest = 0;
        for (int[] g : glyphs) {
            tallest = Math.max(tallest, base - g[2]);
        }
        TextLine best = null;
        double bestCost = Double.MAX_VALUE;
        for (char tall : new char[] {'H', 'l'}) {
            float size = tallest * 100f / (102 - firstRow(glyph(font, 100f, tall)));
            List<TextElement> words = new ArrayList<>();
            StringBuilder text = new StringBuilder();
            double cost = 0;
            int end = -1;
            for (int[] g : glyphs) {
                double min = 0.6;
                char found = 0;
                for (char c : CHARS.toCharArray()) {
                    double d = compare(ink, g, base - (int) size - 2, glyph(font, size, c));
                    min = d < min ? d : min;
                    found = d == min ? c : found;
                }
                if (found == 0) {
                    continue;
                }
                if (end < 0 || g[0] - end > size * 0.28f) {
                    text.append(end < 0 ? "" : " ");
                    words.add(new TextElement());
                    words.get(words.size() - 1).setCornerPoints(corners(top, bottom, g[0], g[1]));
                }
                TextElement word = words.get(words.size() - 1);
                word.setValue(word.getValue() + found);
                word.setCornerPoints(corners(top, bottom, word.getCornerPoints()[0].x, g[1]));
                text.append(found);
                cost += min;
                end = g[1];
            }
            if (!words.isEmpty() && cost < bestCost) {
                bestCost = cost;
                best = new TextLine();
                best.setValue(text.toString());
                best.setElements(words);
                best.setCornerPoints(corners(top, bottom, words.get(0).getCornerPoints()[0].x, end));
            }
        }
        return best;
    }

    /** 1 - the overlap of the cut glyph and the font's glyph placed with its first row at tTop (best of +-1 px). */
    private static double compare(boolean[][] ink, int[] g, int tTop, boolean[][] t) {
        int width = t.length > 0 ? t[0].length : 0;
        double best = 1;
        for (int dx = -1; dx <= 1; dx++) {
            int both = 0;
            int either = 0;
            for (int y = Math.min(g[2], tTop); y < Math.max(g[3], tTop + t.length); y++) {
                for (int x = Math.min(g[0], g[0] + dx); x < Math.max(g[1], g[0] + dx + width); x++) {
                    boolean a = y >= g[2] && y < g[3] && x >= g[0] && x < g[1] && ink[y][x];
                    boolean b = y >= tTop && y < tTop + t.length && x >= g[0] + dx && x < g[0] + dx + width
                            && t[y - tTop][x - g[0] - dx];
                    both += a && b ? 1 : 0;
                    either += a || b ? 1 : 0;
                }
            }
            best = Math.min(best, either == 0 ? 1 : 1 - both / (double) either);
        }
        return best;
    }

    /** The font's glyph at a size, cut to its ink columns; rows from size + 2 above the baseline to size / 2 below. */
    private static boolean[][] glyph(Font font, float size, char c) {
        return GLYPHS.computeIfAbsent(size + "" + c, key -> {
            int up = (int) size + 2;
            int frame = up + (int) (size / 2) + 2;
            BufferedImage image = new BufferedImage(frame * 2, frame, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.fillRect(0, 0, frame * 2, frame);
            graphics.setColor(java.awt.Color.BLACK);
            graphics.setFont(font.deriveFont(size));
            graphics.drawString(String.valueOf(c), frame / 2, up);
            int x0 = frame * 2;
            int x1 = 0;
            for (int x = 0; x < frame * 2; x++) {
                for (int y = 0; y < frame; y++) {
                    x0 = image.getRaster().getSample(x, y, 0) < 128 ? Math.min(x0, x) : x0;
                    x1 = image.getRaster().getSample(x, y, 0) < 128 ? x + 1 : x1;
                }
            }
            boolean[][] bits = new boolean[frame][Math.max(0, x1 - x0)];
            for (int y = 0; y < frame; y++) {
                for (int x = x0; x < x1; x++) {
                    bits[y][x - x0] = image.getRaster().getSample(x, y, 0) < 128;
                }
            }
            return bits;
        });
    }

    private static double filled(boolean[][] ink, int[] g) {
        int count = 0;
        for (int y = g[2]; y < g[3]; y++) {
            for (int x = g[0]; x < g[1]; x++) {
                count += ink[y][x] ? 1 : 0;
            }
        }
        return count / (double) ((g[3] - g[2]) * (g[1] - g[0]));
    }

    private static int firstRow(boolean[][] bits) {
        for (int row = 0; row < bits.length; row++) {
            for (boolean bit : bits[row]) {
                if (bit) {
                    return row;
                }
            }
        }
        return bits.length;
    }

    private static Point[] corners(int top, int bottom, int left, int right) {
        return new Point[] {new Point(left, top), new Point(right, top), new Point(right, bottom), new Point(left, bottom)};
    }
}
