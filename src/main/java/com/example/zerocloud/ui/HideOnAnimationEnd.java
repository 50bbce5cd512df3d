/*
 * Listens to the file popup's collapse animation and does nothing on start or repeat.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * 收起动画结束后隐藏文件选择框。
 */
class HideOnAnimationEnd implements Animation.AnimationListener {

	final ChatActivity activity;

	HideOnAnimationEnd(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE is set only when the animation ends, so the popup stays visible while it plays and
		// then stops taking layout space.
		activity.sendFilePopup.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
