package com.ec.union.ecdialog.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Opens a tapped link of the message inside the app: a dialog with the title, holding a WebView
 * that loads the link's URL.
 */
public class LinkClickMovementMethod extends LinkMovementMethod {

    /**
     * There is one of these per process, and its title is shared by every text view that uses it.
     */
    private static LinkClickMovementMethod sInstance;

    private final Context context;
    private String title;

    private LinkClickMovementMethod(Context context) {
        this.context = context;
    }

    /**
     * A context given here is used for the page instead of the tapped view's context. The page is
     * an AlertDialog, so this must be a context that can show one, such as an activity.
     */
    public static LinkClickMovementMethod create(Context context) {
        return new LinkClickMovementMethod(context);
    }

    /**
     * The shared instance, which opens its pages on the context of the tapped view.
     */
    public static LinkClickMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkClickMovementMethod(null);
        }
        return sInstance;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // This turns the touch point into layout coordinates by taking off the padding and
            // adding the scroll. For example, x 50 with 10 left padding and 5 scroll gives 45.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // These are the spans that touch the tapped character. Only the first one is opened.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length != 0) {
                openPage(context != null ? context : widget.getContext(), links[0].getURL());
                return true;
            }
        }
        // Other actions, and taps that miss a link, are handled by LinkMovementMethod as usual.
        return super.onTouchEvent(widget, buffer, event);
    }

    private void openPage(Context context, String url) {
        WebView webView = new WebView(context);
        // Links followed inside the page stay in this WebView too.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(context).setTitle(title).setView(webView).show();
    }
}
