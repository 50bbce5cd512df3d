/*
 * Holds app-wide static transfer queues and per-group caches that adapters and polling threads
 * share. Every per-group map is a GroupListMap, so looking up any group id yields a list and never
 * null.
 */
package com.example.zerocloud.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局传输队列与群缓存。调用处对同一队列用了两个名字，两个字段指向同一个对象。
 */
public class ChatCache {
	// 上传、下载轮询线程的运行标志
	public static boolean running = true;

	// 个人云盘上传队列（UploadItem），队首为正在上传的项
	public static List uploadRecords = new ArrayList();
	public static List uploadQueue = uploadRecords;

	// 个人云盘下载队列（FileEntry），队首为正在下载的项
	public static List downloadRecords = new ArrayList();
	public static List DownloadRecords = downloadRecords;

	// 群聊上传队列，按群 id
	public static Map uploadQueues = new GroupListMap();
	public static Map groupCache = uploadQueues;

	// 群聊下载队列（ShareItem），按群 id
	public static Map downloadQueues = new GroupListMap();
	public static Map downloadQueue = downloadQueues;

	// 群共享文件下载队列（ShareItem），按群 id
	public static Map groupLists = new GroupListMap();

	// 群消息缓存（FileDetail），按群 id
	public static Map messageCache = new GroupListMap();

	/**
	 * Plain HashMaps: unlike the maps above, get returns null for an unknown group.
	 */
	public static Map createdMembersByGroup = new HashMap();
	public static Map joinedMembersByGroup = new HashMap();

	/**
	 * 按群 id 取列表，第一次取某个群时建一个空列表。
	 */
	static class GroupListMap extends HashMap {
		@Override
		public synchronized Object get(Object key) {
			Object list = super.get(key);
			if (list == null) {
				list = new ArrayList();
				put(key, list);
			}
			return list;
		}
	}
}
