/*
 * Shows a check box beside an agreement text and turns each 《...》 span of that text into a
 * clickable link. After inflation the view looks up its two children by resource name.
 * setAgreementUrls must be called before setupAgreement, because setupAgreement reads the list
 * when it builds the links. When a link is clicked, the registered listener gets this view's TAG,
 * the bracketed text, its URL and whether the box is ticked at the moment of the click.
 */
package agreement;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u8.control.GetResource;

import java.util.List;

/**
 * Agreement check box with its text (children agreement_check and agreement_text in the layout).
 * setupAgreement turns each 《...》 of the text, in order, into a link to the URL of the same index.
 */
public class UserAgreementView extends LinearLayout {
    /**
     * Passed as the tag to the outer listener, in place of the null that linkText's own callback
     * gives.
     */
    public static final String TAG = "agreement";

    public interface OnAgreementClickListener {
        void onAgreementClick(String tag, String clickText, String url, boolean isCheck);
    }

    private CheckBox checkBox;
    private TextView textView;
    private List<String> agreementUrls;
    private OnAgreementClickListener listener;

    public UserAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are found by name through GetResource, so they exist only after the XML
        // has been inflated; every method that touches checkBox or textView relies on this having
        // run.
        checkBox = findViewById(GetResource.getResourceID(getContext(), "agreement_check"));
        textView = findViewById(GetResource.getResourceID(getContext(), "agreement_text"));
    }

    public void setAgreementUrls(List<String> urls) {
        // The list is kept by reference and is only read later, by setupAgreement.
        agreementUrls = urls;
    }

    public void setupAgreement() {
        // The text already set on the TextView is the source, and the linked copy replaces it. The
        // lambda drops the tag and isCheck that linkText passes and adds TAG and the check box's
        // live state, so the listener sees whether the box is ticked at the time of the click.
        textView.setText(linkText(textView.getText(), agreementUrls, (tag, clickText, url, isCheck) -> {
            if (listener != null) {
                listener.onAgreementClick(TAG, clickText, url, checkBox.isChecked());
            }
        }));
        // Without LinkMovementMethod the TextView does not send touches to its ClickableSpans, and
        // the links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setAgreementClickListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * Links the i-th 《...》 of text to urls[i]; a click calls target with the bracketed text and
     * the URL (tag null, isCheck false).
     */
    public static CharSequence linkText(CharSequence text, List<String> urls, OnAgreementClickListener target) {
        // The spans go on a copy, and the plain string s is used only to find bracket positions;
        // both share the same indices.
        SpannableString span = new SpannableString(text);
        String s = text.toString();
        int start = s.indexOf('《');
        // The loop stops at whichever runs out first: URLs, opening brackets, or a closing bracket
        // after the current opening one. For "《A》 and 《B》" with urls [u1], only 《A》 is linked.
        // With null urls, the text comes back with no links.
        for (int i = 0; urls != null && i < urls.size() && start >= 0; i++) {
            int end = s.indexOf('》', start);
            if (end < 0) {
                break;
            }
            // The brackets are part of both the clicked text and the span, so end + 1 includes the
            // closing 》.
            final String clickText = s.substring(start, end + 1);
            final String url = urls.get(i);
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    target.onAgreementClick(null, clickText, url, false);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search for the next 《 starts at the current closing bracket, so a link never
            // overlaps the one before it.
            start = s.indexOf('《', end);
        }
        return span;
    }
}
