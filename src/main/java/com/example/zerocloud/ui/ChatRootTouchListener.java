/*
 * On a touch of the chat root view, this closes the send-file popup if it is showing and hides the
 * soft keyboard from the focused view.
 */
package com.example.zerocloud.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatRootTouchListener implements View.OnTouchListener {
    ChatRootTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.popupVisible) {
            activity.hideSendFilePopup();
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view there is no window token to pass, so the event is left
            // unconsumed.
            return false;
        }
        return ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    final ChatActivity activity;
}
