/*
 * Lifecycle of a transfer task; MessageAdapter awaits only Running tasks and counts only Completed
 * as success.
 */
package com.example.zerocloud.core.state;

/**
 * 传输任务的状态。
 */
public enum TaskState {
	None, Running, Completed, Failed;
}
