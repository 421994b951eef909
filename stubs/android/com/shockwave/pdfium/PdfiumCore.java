/* Stand-in for PdfiumAndroid's PdfiumCore (a native PDF renderer, which cannot run here), see README.
 * It reads the PDF's bytes from the descriptor and takes each page's size from the first
 * "/MediaBox [x0 y0 x1 y1]" of each page object, in file order (612x792 points, US letter, when a page
 * has none: a MediaBox inherited from the page tree is not looked up, and page objects packed in
 * compressed object streams are not seen). It fails with an IOException when the bytes do not start with
 * "%PDF". It draws no content: renderPageBitmap only fills the page's region of the bitmap with white. */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    private static final float LETTER_WIDTH = 612;
    private static final float LETTER_HEIGHT = 792;

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final String NUMBER = "\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+))";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        // positional reads: the descriptor's own offset is left alone, and the descriptor stays open
        FileChannel channel = new FileInputStream(fd.getFileDescriptor()).getChannel();
        ByteBuffer bytes = ByteBuffer.allocate((int) channel.size());
        while (bytes.hasRemaining() && channel.read(bytes, bytes.position()) > 0) {
        }
        String text = new String(bytes.array(), 0, bytes.position(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file");
        }

        List<float[]> pages = new ArrayList<>();
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(1);
            if (!PAGE_TYPE.matcher(body).find()) {
                continue;
            }
            Matcher box = MEDIA_BOX.matcher(body);
            if (box.find()) {
                float x0 = Float.parseFloat(box.group(1)), y0 = Float.parseFloat(box.group(2));
                float x1 = Float.parseFloat(box.group(3)), y1 = Float.parseFloat(box.group(4));
                pages.add(new float[] { Math.abs(x1 - x0), Math.abs(y1 - y0) });
            } else {
                pages.add(new float[] { LETTER_WIDTH, LETTER_HEIGHT });
            }
        }
        return new PdfDocument(pages.toArray(new float[0][]));
    }

    public void openPage(PdfDocument doc, int pageIndex) {
        pageSize(doc, pageIndex);
    }

    public float getPageWidthPoint(PdfDocument doc, int index) {
        return pageSize(doc, index)[0];
    }

    public float getPageHeightPoint(PdfDocument doc, int index) {
        return pageSize(doc, index)[1];
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        pageSize(doc, pageIndex);
        int left = Math.max(startX, 0), top = Math.max(startY, 0);
        int right = Math.min(startX + drawSizeX, bitmap.getWidth()), bottom = Math.min(startY + drawSizeY, bitmap.getHeight());
        if (right <= left || bottom <= top) {
            return;
        }
        int[] white = new int[right - left];
        Arrays.fill(white, Color.WHITE);
        for (int y = top; y < bottom; y++) {
            bitmap.setPixels(white, 0, white.length, left, y, white.length, 1);
        }
    }

    public void closeDocument(PdfDocument doc) {
        doc._pageSizes = null;
    }

    private static float[] pageSize(PdfDocument doc, int index) {
        if (doc._pageSizes == null) {
            throw new IllegalStateException("the document is closed");
        }
        if (index < 0 || index >= doc._pageSizes.length) {
            throw new IndexOutOfBoundsException("page " + index + " of " + doc._pageSizes.length);
        }
        return doc._pageSizes[index];
    }
}
