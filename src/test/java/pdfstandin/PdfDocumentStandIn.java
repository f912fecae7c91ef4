// Stand-in for the platform's PDF writer behind android.graphics.pdf.PdfDocument (a Robolectric shadow of its natives).
package pdfstandin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric has no backend for PdfDocument (on a phone, the graphics library's PDF writer). Here each page's canvas
 * draws on a white bitmap of the page's size (one pixel a point; needs the native graphics mode), a finished page is
 * kept as a JPEG picture, and writeTo writes a PDF 1.4 file with one page per finished page, each showing its
 * picture over the whole page. Registered in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class PdfDocumentStandIn {
    /**
     * Maps each handle to its document, shared by all instances in the JVM; nativeCreateDocument
     * adds an entry and nativeClose removes it, so any later call with a closed handle gets null
     * from get and throws.
     */
    private static final Map<Long, Document> DOCUMENTS = new ConcurrentHashMap<>();
    /**
     * Handles start at 1 and grow by one per document, so a handle is never 0 and none is reused
     * within a run.
     */
    private static final AtomicLong NEXT = new AtomicLong(1);

    /**
     * One page at its size in points, which is also its bitmap's size in pixels; jpeg stays null
     * until nativeFinishPage fills it.
     */
    private static final class Page {
        final int width;
        final int height;
        final Bitmap bitmap;
        byte[] jpeg;

        Page(int width, int height) {
            this.width = width;
            this.height = height;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A new ARGB bitmap is fully transparent, and JPEG has no alpha; erasing to white
            // keeps undrawn areas white rather than letting them lose their transparency in the
            // picture.
            bitmap.eraseColor(Color.WHITE);
        }
    }

    private static final class Document {
        final List<Page> pages = new ArrayList<>();
    }

    @Implementation
    protected long nativeCreateDocument() {
        long handle = NEXT.getAndIncrement();
        DOCUMENTS.put(handle, new Document());
        return handle;
    }

    @Implementation
    protected static long nativeStartPage(long document, int pageWidth, int pageHeight, int contentLeft,
            int contentTop, int contentRight, int contentBottom) {
        Page page = new Page(pageWidth, pageHeight);
        // The page goes to the end of the list; nativeFinishPage finishes the last one, so pages
        // must be started and finished one at a time, in order.
        DOCUMENTS.get(document).pages.add(page);
        // A raster canvas of its own over the page bitmap; the page's PdfCanvas owns and releases it.
        return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
                ClassParameter.from(long.class, page.bitmap.getNativeInstance()));
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        List<Page> pages = DOCUMENTS.get(document).pages;
        Page page = pages.get(pages.size() - 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 90 of 100; the bitmap is compressed into memory, and only these bytes reach the
        // PDF.
        page.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        page.jpeg = jpeg.toByteArray();
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        // Every page must be finished first, since its jpeg is read below; objects are numbered 1
        // catalog, 2 page tree, then per page i: 3+3i page, 4+3i image, 5+3i content, so two pages
        // use objects 3 to 8.
        List<Page> pages = DOCUMENTS.get(document).pages;
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // Byte offset of each object in number order (index k is object k+1), taken just before
        // the object is written, for the xref table.
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        offsets.add(pdf.size());
        write(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(pdf.size());
        write(pdf, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            int id = 3 + 3 * i;
            offsets.add(pdf.size());
            write(pdf, id + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.width + " "
                    + page.height + "] /Resources << /XObject << /Im0 " + (id + 1) + " 0 R >> >> /Contents "
                    + (id + 2) + " 0 R >>\nendobj\n");
            offsets.add(pdf.size());
            write(pdf, (id + 1) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + page.width + " /Height "
                    + page.height + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length "
                    + page.jpeg.length + " >>\nstream\n");
            pdf.write(page.jpeg);
            write(pdf, "\nendstream\nendobj\n");
            // The cm matrix scales the image's unit square to the page's width and height at the
            // origin; q and Q save and restore the graphics state around it.
            String content = "q " + page.width + " 0 0 " + page.height + " 0 0 cm /Im0 Do Q";
            offsets.add(pdf.size());
            write(pdf, (id + 2) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content
                    + "\nendstream\nendobj\n");
        }
        int xref = pdf.size();
        // Entry 0 is the free-list head, so the count is objects plus one: one page gives five
        // objects and "0 6".
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry must be exactly 20 bytes: a ten-digit offset, the generation, "n" and a
            // space before the newline.
            table.append(String.format("%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(pdf, table.toString());
        pdf.writeTo(out);
    }

    @Implementation
    protected void nativeClose(long document) {
        DOCUMENTS.remove(document);
    }

    private static void write(OutputStream out, String text) throws IOException {
        // ISO-8859-1 gives one byte per character, so pdf.size() offsets and content.length() both
        // count bytes.
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
