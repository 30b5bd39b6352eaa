/*
 * Builds the first-launch privacy dialog from the agreement_popup layout and makes it
 * uncancelable, so only its two buttons close it. The shown text is turned into links by
 * UserAgreementView.linkText, using the agreement URLs of the config entry that matches the
 * account's channel. A tapped link goes to agreementClickListener with this class's TAG. Both
 * buttons dismiss the dialog before calling the listener. Listeners are read at click time, so the
 * setters may be called after construction.
 */
package main;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import agreement.UserAgreementView;

import com.bravitor.account.YDAccount;
import com.u8.control.GetResource;

import main.sdk.ChannelConfig;

/**
 * Privacy popup of the first launch. Its text links 《...》 to the shipped channel's agreement URLs.
 */
public class AgreementPopup extends Dialog {
    public static final String TAG = "popup";
    private OnAgreementPopupClickListener listener;
    private UserAgreementView.OnAgreementClickListener agreementClickListener;

    public interface OnAgreementPopupClickListener {
        void onAgreeClick();

        void onDisagreeClick();
    }

    public AgreementPopup(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(GetResource.getResourceLayoutID(context, "agreement_popup"));
        setCancelable(false);
        String channel = YDAccount.getInstance().getChannelInfo();
        // No channel, or a channel missing from the config map, leaves info null, and linkText
        // then gets null URLs.
        ChannelConfig.ChannelInfo info = channel == null ? null : ChannelConfig.getInstance().getConfigMap().get(channel);
        TextView content = findViewById(GetResource.getResourceID(context, "popup_content"));
        content.setText(UserAgreementView.linkText(content.getText(), info == null ? null : info.getAgreementUrls(),
                (tag, clickText, url, isCheck) -> {
                    if (agreementClickListener != null) {
                        agreementClickListener.onAgreementClick(TAG, clickText, url, false);
                    }
                }));
        // Without LinkMovementMethod the spans in the text would be drawn but would ignore taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(GetResource.getResourceID(context, "popup_agree")).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAgreeClick();
            }
        });
        findViewById(GetResource.getResourceID(context, "popup_disagree")).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDisagreeClick();
            }
        });
    }

    public void setListener(OnAgreementPopupClickListener listener) {
        this.listener = listener;
    }

    public void setAgreementClickListener(UserAgreementView.OnAgreementClickListener listener) {
        this.agreementClickListener = listener;
    }
}
