/*
 * Holds one constant, android, with ordinal 0.
 */
package com.example.zerocloud.protocol.type;

/**
 * 客户端平台。
 */
public enum Category {
	android;
}
