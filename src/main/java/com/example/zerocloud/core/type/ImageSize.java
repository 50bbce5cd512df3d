/*
 * Three avatar size choices, declared from Original to Big.
 */
package com.example.zerocloud.core.type;

/**
 * 头像图片的尺寸。
 */
public enum ImageSize {
	Original, Middle, Big;
}
