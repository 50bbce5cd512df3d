/*
 * Maps numeric reply codes to constants whose toString is the user-facing text, so a ResultCode
 * can be put directly into a message string.
 */
package com.example.zerocloud.core.result;

/**
 * 请求结果码：回复头中以两个字节返回，toString 为界面提示的文字。
 */
public enum ResultCode {
	SUCCESS(0, "操作成功"),
	ERROR(1, "操作失败"),
	GENERAL_ERROR(2, "服务器处理失败"),
	NOT_LOGGED_IN(3, "尚未登录"),
	FORCED_LOGOUT(4, "账号已在别处登录，被迫下线"),
	SESSION_EXPIRED(5, "会话已过期，请重新登录"),
	SESSION_INVALID(6, "会话无效，请重新登录"),
	SESSION_TIMEOUT(7, "会话超时，重新登录"),
	OFFLINE(8, "网络不可用，离线登录"),
	WRONG_CREDENTIALS(9, "用户名或密码错误"),
	NEED_CONFIRM(10, "账号已在别处登录，是否强制登录"),
	VERIFY_CODE_ERROR(11, "验证码错误"),
	REGISTER_LIMIT_REACHED(12, "已达到注册上限，暂停注册"),
	CODE_SEND_FAILED(13, "验证码发送失败"),
	LOGIN_RETRY(14, "登录失败，请重试"),
	SHOW_TOAST(15, "请求被拒绝"),
	FORCE_LOGIN(16, "需要强制登录"),
	TIMEOUT(17, "连接超时");

	private final int code;
	private final String message;

	ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	/**
	 * 未知的结果码按操作失败处理
	 */
	public static ResultCode fromCode(int code) {
		// Linear scan of values(): fromCode(9) gives WRONG_CREDENTIALS and fromCode(99) gives
		// ERROR, so the result is never null.
		for (ResultCode resultCode : values()) {
			if (resultCode.code == code) {
				return resultCode;
			}
		}
		return ERROR;
	}

	@Override
	public String toString() {
		return message;
	}
}
