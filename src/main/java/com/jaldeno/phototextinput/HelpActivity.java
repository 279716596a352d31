/*
 * Shows a help screen whose warning line tells whether the input method is enabled, and offers a
 * button that opens the system's input-method settings. The check runs in onResume, so returning
 * from the settings screen refreshes the warning.
 */
package com.jaldeno.phototextinput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class HelpActivity extends Activity{
    private InputMethodChecker imeChecker = new InputMethodChecker(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imeChecker.isInputMethodEnabled())
            ((TextView) findViewById(R.id.warning)).setText(R.string.help_warning_enabled);
        else
            ((TextView) findViewById(R.id.warning)).setText(R.string.help_warning_not_enabled);
    }


    public void onIMSettings(View view) {
        Log.d("PhotoTextRoot", "~~~~~~~~~~~~ onIMSettings");
        // ACTION_INPUT_METHOD_SETTINGS opens the platform screen where input methods are switched
        // on.
        Intent i = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        startActivity(i);
    }

}
