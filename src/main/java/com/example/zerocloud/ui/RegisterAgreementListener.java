/*
 * Ties the terms checkbox to the send button. Checking it records agreement and enables a blue
 * button, and unchecking clears agreement and disables a grey one.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.widget.CompoundButton;

import com.example.zerocloud.R;

class RegisterAgreementListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity owner;

    RegisterAgreementListener(RegisterActivity owner) {
        this.owner = owner;
    }
    @Override
    @SuppressLint("NewApi")
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == true) {
            // agreedToTerms always mirrors the box, and the button's enabled state follows it.
            owner.agreedToTerms = isChecked;
            owner.sendButton.setBackground(owner.getResources().getDrawable(R.drawable.rbutton_blue));
            owner.sendButton.setEnabled(true);
        } else {
            owner.agreedToTerms = isChecked;
            owner.sendButton.setBackground(owner.getResources().getDrawable(R.drawable.rbutton_grey));
            owner.sendButton.setEnabled(false);
        }
    }
}
