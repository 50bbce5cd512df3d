/*
 * A themed Dialog that shows the myview layout; setMessage replaces the text of its progressText
 * view and works before or after show.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.zerocloud.R;

public class ProgressDialog extends Dialog
{

    public ProgressDialog(Context context, int theme)
    {
        super(context, theme);
        // The layout is inflated without a parent and kept in a field, so progressView is looked
        // up only once here.
        contentView = View.inflate(context, R.layout.myview, null);
        setContentView(contentView);
        progressView = (TextView) contentView.findViewById(R.id.progressText);
    }
    
    public void setMessage(String message)
    {
        progressView.setText(message);
    }
    
    private View contentView;
    private TextView progressView;
}
