/*
 * Shows the uncancelable splash_dialog layout and keeps handles to its views, while callers drive
 * the progress, the colors and the tip list. Tips rotate through nextTip, a Runnable that posts
 * itself again on a main-looper Handler, so its view updates stay on the UI thread. setTips
 * restarts the rotation and onStop ends it.
 */
package main;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u8.control.GetResource;

/**
 * Loading screen shown while the game starts: progress with its percent text, and tips that
 * change every TIP_INTERVAL ms.
 */
public class SplashDialog extends Dialog {
    public static final long TIP_INTERVAL = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View layout;
    private final View textInfo;
    private final ProgressBar progress;
    private final TextView percent;
    private final TextView tipsView;
    private String[] tips = new String[0];
    private int tipIndex;

    /**
     * Shows the current tip, then wraps the index: with three tips the order shown is 0, 1, 2, 0
     * and so on.
     */
    private final Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            tipsView.setText(tips[tipIndex]);
            tipIndex = (tipIndex + 1) % tips.length;
            handler.postDelayed(this, TIP_INTERVAL);
        }
    };

    public SplashDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(GetResource.getResourceLayoutID(context, "splash_dialog"));
        setCancelable(false);
        layout = findViewById(GetResource.getResourceID(context, "splash_layout"));
        textInfo = findViewById(GetResource.getResourceID(context, "splash_text_info"));
        progress = findViewById(GetResource.getResourceID(context, "splash_progress"));
        percent = findViewById(GetResource.getResourceID(context, "splash_percent"));
        tipsView = findViewById(GetResource.getResourceID(context, "splash_tips"));
    }

    public void showSplash() {
        show();
    }

    /**
     * The isShowing check makes a second call, or a call before showSplash, do nothing.
     */
    public void dismissSplash() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the self-posting loop, so no tip update runs after the dialog stops.
        handler.removeCallbacks(nextTip);
    }

    /**
     * A value of 42 sets the bar to 42 and the text to 42%; the bar's range comes from the layout.
     */
    public void setPercent(int value) {
        progress.setProgress(value);
        percent.setText(value + "%");
    }

    public void showTextInfo(boolean visible) {
        textInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setTips(String[] tips) {
        // Removing the pending post first keeps a single loop running, whatever the old list was.
        handler.removeCallbacks(nextTip);
        this.tips = tips;
        tipIndex = 0;
        // An empty array starts no loop, so the modulo and the array access never run on length 0.
        if (tips.length > 0) {
            nextTip.run();
        }
    }

    public void setFontColor(int color) {
        percent.setTextColor(color);
        tipsView.setTextColor(color);
    }
}
