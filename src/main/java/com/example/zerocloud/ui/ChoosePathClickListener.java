/*
 * Opens ChoicePathActivity from the image picker screen and calls the activity's slide transition
 * right after startActivity.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.view.View;

class ChoosePathClickListener implements View.OnClickListener
{
    ChoosePathClickListener(ShowImageActivity activity)
    {
       this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, ChoicePathActivity.class);
        activity.startActivity(intent);
        activity.slideTransition();
    }
    final ShowImageActivity activity;
}
