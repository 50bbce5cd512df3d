/*
 * Holds one constant, startTime, whose name() is "startTime".
 */
package com.example.zerocloud.net.type;

/**
 * 列表的排序字段。
 */
public enum GroupState {
	startTime;
}
