/*
 * Logs out the main session and then each extra FileClient in accountList, then posts what 0 to
 * handler22 so the UI side can finish the logout.
 */
package com.example.zerocloud.ui;

import android.os.Message;

import com.example.zerocloud.client.FileClient;

import java.util.List;

class LogoutTask implements Task
{
	final LogoutClickListener clickListener;
	LogoutTask(LogoutClickListener clickListener)
    {
		this.clickListener = clickListener;
	}
	
	@Override
    public void execute()
    {
		// Each logout has its own try block, so one failure neither skips the other accounts nor
		// stops the final message.
		try
        {
		    clickListener.activity.session.logout();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		try{
			if(clickListener.activity.accountList != null && clickListener.activity.accountList.size() > 0){
			    for(FileClient client : (List<FileClient>) clickListener.activity.accountList){
			    	try{
			    		client.logout();
			    	}catch(Exception e){
			    		e.printStackTrace();
			    	}
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Message msg = new Message();
		msg.what = 0;
		clickListener.activity.handler22.sendMessage(msg);
	}
}
