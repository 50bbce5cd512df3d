package com.example.zerocloud.view;

/**
 * MyScrollLayout 翻页回调
 */
public interface OnPageChangeListener {
	/**
	 * Gets the new page index each time MyScrollLayout's snapping changes its page.
	 */
	public void onPageChange(int page);
}
