/*
 * Starts a search with the edit box text when Enter is pressed.
 */
package com.example.zerocloud.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
    final SearchActivity owner;

    SearchKeyListener(SearchActivity owner) {
        this.owner = owner;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            owner.searchText = owner.searchEdit.getText().toString();
            owner.runSearch();
        }
        // Returning false leaves the event unconsumed, so the view's default key handling still
        // runs.
        return false;
    }
}
