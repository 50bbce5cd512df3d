/*
 * Confirms the new-folder dialog: closes it, names the activity's baseFolder from the text field
 * and creates it under the current folder through pathCache, synchronously inside onClick. Failure
 * posts what -1 to handler4 with no ResultCode; success posts what 1, which makes the handler
 * reload the current folder.
 */
package com.example.zerocloud.ui;

import android.os.Message;
import android.view.View;

import com.example.zerocloud.core.result.ResultCode;

class ConfirmRenameListener implements View.OnClickListener {
	final ChoicePathActivity activity;

	ConfirmRenameListener(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.newPkgDialog.dismiss();
		activity.baseFolder.name = activity.newPkgEdit.getText().toString();
		ResultCode res = activity.pathCache.createFolderSafely(
				activity.currentPathNode.folder, activity.baseFolder);
		if (res != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			activity.handler4.sendMessage(msg);
		} else {
			// Replaces the last subFolders entry with baseFolder, so the list length stays the
			// same and must be at least one here.
			activity.currentPathNode.folder.subFolders
					.remove(activity.currentPathNode.folder.subFolders.size() - 1);
			activity.currentPathNode.folder.subFolders
					.add(activity.baseFolder);
			Message msg = new Message();
			msg.what = 1;
			activity.handler4.sendMessage(msg);
		}
	}
}
