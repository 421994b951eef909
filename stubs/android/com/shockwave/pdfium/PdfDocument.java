/* Stand-in for PdfiumAndroid's PdfDocument (a native PDF renderer), see README. */
package com.shockwave.pdfium;

// An open PDF: the size of each page in points, as PdfiumCore read it. Null once closed.
public class PdfDocument {
    float[][] _pageSizes;

    PdfDocument(float[][] pageSizes) {
        _pageSizes = pageSizes;
    }
}
