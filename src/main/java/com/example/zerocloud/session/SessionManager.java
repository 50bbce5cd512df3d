/*
 * A process-wide singleton that records which chat is open: its type and, for a group, its id.
 * Both fields are volatile, so worker threads see the UI's latest setting. It starts as other with
 * a null value.
 */
package com.example.zerocloud.session;

/**
 * 记录当前打开的会话：类型与值（群聊时为群 id）。
 */
public class SessionManager {
	private static final SessionManager instance = new SessionManager();

	private volatile SessionType type = SessionType.other;
	private volatile Object value = null;

	public static SessionManager current() {
		return instance;
	}

	public static void setCurrentType(SessionType type, Object value) {
		instance.type = type;
		instance.value = value;
	}

	public SessionType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
