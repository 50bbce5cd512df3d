package com.example.zerocloud.view;

public interface OnPageChangeListener { void onPageChange(int p); {
}
