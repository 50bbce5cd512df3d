package com.example.zerocloud.view;

public class MyScrollLayout extends android.view.ViewGroup { public MyScrollLayout(android.content.Context c){super(c);} protected void onLayout(boolean a,int b,int c,int d,int e){}  {
}
