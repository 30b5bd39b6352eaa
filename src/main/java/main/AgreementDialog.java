/*
 * Shows an agreement full-screen in one of two modes. showUrl loads a page into the WebView, and
 * showText fills the title and body from string resources named at the call. Each show method
 * hides the other mode's view before showing the dialog, so only one is visible. All views are
 * found by resource name in the constructor, and the close view dismisses the dialog.
 */
package main;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.u8.control.GetResource;

/**
 * Full-screen reader for an agreement: a web page (showUrl) or a text from the strings (showText).
 */
public class AgreementDialog extends Dialog {
    private final TextView title;
    private final TextView content;
    private final View scroll;
    private final WebView webView;

    public AgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(GetResource.getResourceLayoutID(context, "agreement_dialog"));
        title = findViewById(GetResource.getResourceID(context, "agreement_title"));
        content = findViewById(GetResource.getResourceID(context, "agreement_content"));
        scroll = findViewById(GetResource.getResourceID(context, "agreement_scroll"));
        webView = findViewById(GetResource.getResourceID(context, "agreement_web"));
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        findViewById(GetResource.getResourceID(context, "agreement_close")).setOnClickListener(v -> dismiss());
    }

    public void showUrl(String url) {
        scroll.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        show();
    }

    public void showText(String titleName, String textName) {
        webView.setVisibility(View.GONE);
        scroll.setVisibility(View.VISIBLE);
        // Both arguments are resource names looked up through GetResource, not the text itself.
        title.setText(GetResource.getResourceString(getContext(), titleName));
        content.setText(GetResource.getResourceString(getContext(), textName));
        show();
    }
}
