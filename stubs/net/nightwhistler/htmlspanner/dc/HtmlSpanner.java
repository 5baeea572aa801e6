// Stand-in for the maker's fork of HtmlSpanner (net.nightwhistler.htmlspanner.dc): turns HTML into
// a Spannable by handing on to android.text.Html.
package net.nightwhistler.htmlspanner.dc;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HtmlSpanner {

    public Spannable fromHtml(String html) {
        return new SpannableString(Html.fromHtml(html));
    }

    /**
     * Reads the whole stream as UTF-8 HTML. The stream is not closed here.
     */
    public Spannable fromHtml(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return fromHtml(out.toString("UTF-8"));
    }
}
