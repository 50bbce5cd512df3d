/*
 * Two app visibility states, declared as foreground, then background.
 */
package com.example.zerocloud.core.type;

/**
 * 应用状态：前台、后台。
 */
public enum Level {
	reception, backstage;
}
