/* Stand-in for AndroidPdfViewer's PDFView (not served in this build's registry): load() reads the file
   and counts its page objects, keeping the page count; it draws nothing. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type ?/Page(?!s)");

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Configurator fromFile(File file) { return new Configurator(file); }

    public int getPageCount() { return pageCount; }

    public class Configurator {
        private final File file;

        private Configurator(File file) { this.file = file; }

        /**
         * Both ignore their argument here, unlike the library, which applies the start page and
         * swipe setting when it loads.
         */
        public Configurator defaultPage(int page) { return this; }
        public Configurator enableSwipe(boolean enable) { return this; }

        public void load() {
            String text;
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                text = new String(out.toByteArray(), "ISO-8859-1");
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read PDF " + file, e);
            }
            int count = 0;
            // The page count comes from counting page-object markers in the raw bytes,
            // synchronously, and nothing is drawn, whereas the library parses and renders the
            // document.
            for (Matcher m = PAGE.matcher(text); m.find(); ) count++;
            pageCount = count;
        }
    }
}
