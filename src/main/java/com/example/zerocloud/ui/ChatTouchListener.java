package com.example.zerocloud.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch closes the send-file popup and hides the keyboard; getCurrentFocus must not be null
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
        // The return value marks the touch as consumed only when the keyboard was actually hidden.
        return ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    final ChatActivity activity;
}
