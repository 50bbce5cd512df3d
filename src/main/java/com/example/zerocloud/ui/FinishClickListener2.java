/*
 * Closes the image picker screen on click by finishing ShowImageActivity, without setting a
 * result.
 */
package com.example.zerocloud.ui;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener
{
    FinishClickListener2(ShowImageActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
    final ShowImageActivity activity;
}
