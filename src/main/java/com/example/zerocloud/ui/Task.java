package com.example.zerocloud.ui;

/**
 * 任务接口
 * 
 */
public interface Task {
	/**
	 * 执行任务
	 */
	public abstract void execute();
}
