package com.example.zerocloud.refreshview;

public class XListView extends android.widget.ListView { public XListView(android.content.Context c){super(c);}  {
}
