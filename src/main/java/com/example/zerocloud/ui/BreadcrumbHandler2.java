package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.io.File;

/**
 * Pushes the levels for BreadcrumbBar, then scrolls to the last button.
 */
class BreadcrumbHandler2 extends Handler{
    final BreadcrumbBar owner;
	
	BreadcrumbHandler2(BreadcrumbBar paramBreadcrumbBar){
		this.owner=paramBreadcrumbBar;
	}
	
	public void handleMessage(Message paramMessage)
    {
      if (paramMessage.what != -1)
      {
        this.owner.pushPath((File)paramMessage.obj);
        // The scroll runs 30 ms later, after layout has set getRight on the new button.
        owner.handler.sendEmptyMessageDelayed(-1, 30L);
        return;
      }
      // what -1 is reserved for scrolling, so a path must never be sent with what -1.
      owner.scrollView
        .scrollTo(((Button)owner.buttons.get(-1 + owner.buttons
        .size())).getRight(), 0);
    }
	

}
