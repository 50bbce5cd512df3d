package com.example.zerocloud.ui;

import java.io.File;

/**
 * Called with the File stored on the tapped breadcrumb button.
 */
public abstract interface OnPathClickListener
{
  public abstract void onPathSelected(File paramFile);
}
