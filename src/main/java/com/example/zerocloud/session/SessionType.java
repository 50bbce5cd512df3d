/*
 * The two kinds of open session that SessionManager records.
 */
package com.example.zerocloud.session;

/**
 * 会话类型：群会话与其他。
 */
public enum SessionType {
	group, other;
}
