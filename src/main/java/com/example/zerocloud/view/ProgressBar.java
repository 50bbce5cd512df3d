package com.example.zerocloud.view;

public class ProgressBar extends android.view.View { public ProgressBar(android.content.Context c){super(c);}  {
}
