package com.example.zerocloud.refreshview;

public interface RefreshCallback { void onRefresh(); void onLoadMore(); {
}
