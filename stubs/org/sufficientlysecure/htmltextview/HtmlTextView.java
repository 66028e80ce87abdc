// Stand-in for the HtmlTextView library (not served here): a small working replacement, a TextView that shows HTML
// through android.text.Html. With "remove from HTML space" on (the default), trailing blank space is cut off.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    private boolean removeFromHtmlSpace = true;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoveFromHtmlSpace(boolean removeFromHtmlSpace) {
        this.removeFromHtmlSpace = removeFromHtmlSpace;
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        Spanned text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        int end = text.length();
        while (removeFromHtmlSpace && end > 0 && Character.isWhitespace(text.charAt(end - 1))) end--;
        setText(text.subSequence(0, end));
    }
}
