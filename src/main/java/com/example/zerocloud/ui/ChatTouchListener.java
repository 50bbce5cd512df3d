/*
 * Gives a second touch target in the chat screen the same popup-and-keyboard behavior as
 * ChatRootTouchListener, with an identical body.
 */
package com.example.zerocloud.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch closes the send-file popup and hides the keyboard; getCurrentFocus may be null
 * here.
 */
class ChatTouchListener implements View.OnTouchListener {
    ChatTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (activity.popupVisible) {
            activity.hideSendFilePopup();
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        // The result of hideSoftInputFromWindow becomes the touch result, so the event counts as
        // consumed only when that call returns true.
        return ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    final ChatActivity activity;
}
