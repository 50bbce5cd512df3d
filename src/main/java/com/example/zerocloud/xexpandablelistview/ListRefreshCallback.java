package com.example.zerocloud.xexpandablelistview;

public interface ListRefreshCallback extends com.example.zerocloud.refreshview.RefreshCallback { {
}
