/*
 * Reuses ServerChoiceAdapter's row binding, then dims each cloud's icon by its login state.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.zerocloud.model.UserInfo;

import java.util.List;

/**
 * ChoiceServerActivity's grid of clouds (UserInfo): the rows of ServerChoiceAdapter, with the icon
 * of a cloud not chosen (not isLoggedIn) dimmed.
 */
public class PublicServerAdapter extends ServerChoiceAdapter {

    public PublicServerAdapter(Context ctx, List itms) {
        super(ctx, itms);
    }

    @Override
    public View getView(int pos, View view, ViewGroup vg) {
        // The parent inflates or recycles the row and sets its ServerChoiceHolder tag, which the
        // cast below relies on.
        view = super.getView(pos, view, vg);
        // Alpha is set on every bind, in both directions, because a recycled row may still carry
        // another cloud's alpha.
        UserInfo userInfo = (UserInfo) this.items.get(pos);
        ((ServerChoiceHolder) view.getTag()).icon.setAlpha(userInfo.isLoggedIn() ? 1f : 0.4f);
        return view;
    }
}
