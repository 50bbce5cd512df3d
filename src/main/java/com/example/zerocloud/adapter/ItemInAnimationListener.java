/*
 * Animation callbacks for a row's fly-in. They keep a reference to the adapter but react to no
 * event, so attaching them adds no side effects to the animation.
 */
package com.example.zerocloud.adapter;

import android.view.animation.Animation;

/**
 * Listener of the row fly-in animation; it takes no action.
 */
class ItemInAnimationListener implements Animation.AnimationListener {

	final FileListAdapter2 adapter;

	ItemInAnimationListener(FileListAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
