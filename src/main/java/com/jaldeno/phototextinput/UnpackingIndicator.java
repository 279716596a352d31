/*
 * Runs repeatedly while the UI is in UNPACKING, animating the progress marker and showing the
 * unpacking message, and reposts itself every 300 ms on the ViewStateManager handler. When the
 * mode changes, the next run hides the animation and the message and stops posting.
 */
package com.jaldeno.phototextinput;

import android.view.View;

class UnpackingIndicator implements CancelableRunnable {

        final ViewStateManager owner;
        UnpackingIndicator(ViewStateManager owner){
            this.owner = owner;
        }
        @Override
        public void run() {
            boolean visible = owner.host.uiModeManager.getUiMode() == UiMode.UNPACKING;
            owner.animateProgress(visible ? View.VISIBLE: View.GONE);
            if(visible) {
                owner.setUnpackingMessageVisibility(View.VISIBLE);
                postUpdate(300);
            } else{
                owner.setUnpackingMessageVisibility(View.GONE);
            }
        }

        @Override
        public void onCancel() {
            // A restart waits 600 ms before the first run instead of running at once.
            postUpdate(600);
        }

        void postUpdate(long millis){
            // Removing pending posts first keeps a single run scheduled.
            owner.handler.removeCallbacks(this);
            owner.handler.postDelayed(this, millis);
        }
    }
