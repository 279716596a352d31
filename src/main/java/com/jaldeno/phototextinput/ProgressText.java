/*
 * Shows the OCR percentage in a bound TextView. setVisible checks through the host that it runs on
 * the UI thread. setProgress shows 42 as 42% and clears the text for any negative value.
 */
package com.jaldeno.phototextinput;

import android.view.View;
import android.widget.TextView;

class ProgressText {
    private TextView progressText;

    final PhotoTextController host;

    ProgressText(PhotoTextController p) {
        host = p;
    }

    public void bindViews(View root) {
        progressText = (TextView) root.findViewById(R.id.progress);
    }

    public void setVisible(boolean visible) {
        host.uiModeManager.checkUiThread();
        progressText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progressText.setText("");
        } else {
            String progressStr = String.format("%d%%", progress);
            progressText.setText(progressStr);
        }

    }

}
