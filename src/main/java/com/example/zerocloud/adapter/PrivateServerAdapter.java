/*
 * Behaves exactly like PublicServerAdapter and adds nothing but a separate type for the private
 * clouds grid.
 */
package com.example.zerocloud.adapter;

import android.content.Context;

import java.util.List;

/**
 * ChoiceServerActivity's grid of third-party clouds; the last item is the "添加云" tile.
 */
public class PrivateServerAdapter extends PublicServerAdapter {

    public PrivateServerAdapter(Context ctx, List itms) {
        super(ctx, itms);
    }
}
