package com.jaldeno.phototextinput;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

// подсказки в заставке
class TitleViews {
    final PhotoTextController activity;

    TitleViews(PhotoTextController activity) {
        this.activity = activity;
    }

    /**
     * Must run before setTitleVisibility, which uses the two views stored here in the activity.
     */
    public void bindViews(View root, Typeface font) {
        activity.titleText = (TextView) root.findViewById(R.id.title);
        activity.titleText.setTypeface(font);
        // The version name fills the format argument of app_title.
        activity.titleText.setText(String.format(activity.context.getString(R.string.app_title), getVersionName()));
        activity.hintText = (TextView) root.findViewById(R.id.instructions);
    }

    // возвращает версию
    public String getVersionName() {
        // This placeholder is shown when the package lookup fails.
        String version = "[unavailable]";
        try {
            PackageInfo pinfo = activity.context.getPackageManager().getPackageInfo(activity.context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    // показать / скрыть подсказки
    void setTitleVisibility(int visibility) {
        activity.titleText.setVisibility(visibility);
        activity.hintText.setVisibility(visibility);
    }
}
