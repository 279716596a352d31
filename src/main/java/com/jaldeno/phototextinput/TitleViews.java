/*
 * Sets up the title and hint views on the start screen, storing them on the shared controller
 * rather than here. bindViews fills the title by using app_title as a format string, with the
 * package's version name as its argument. setTitleVisibility shows or hides both views together.
 */
package com.jaldeno.phototextinput;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

// подсказки в заставке
class TitleViews {
    final PhotoTextController controller;

    TitleViews(PhotoTextController controller) {
        this.controller = controller;
    }

    /**
     * Must run before setTitleVisibility, which uses the two views stored here in the controller.
     */
    public void bindViews(View root, Typeface font) {
        controller.titleText = (TextView) root.findViewById(R.id.title);
        controller.titleText.setTypeface(font);
        controller.titleText.setText(String.format(controller.context.getString(R.string.app_title), getVersionName()));
        controller.hintText = (TextView) root.findViewById(R.id.instructions);
    }

    // возвращает версию
    public String getVersionName() {
        // This placeholder is returned if the package manager cannot find this package. The
        // exception is only printed.
        String version = "[unavailable]";
        try {
            PackageInfo pinfo = controller.context.getPackageManager().getPackageInfo(controller.context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    // показать / скрыть подсказки
    void setTitleVisibility(int visibility) {
        controller.titleText.setVisibility(visibility);
        controller.hintText.setVisibility(visibility);
    }
}
