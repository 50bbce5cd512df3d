/*
 * The Binder that MyService.onBind returns, so a bound client can get the service instance that
 * created it.
 */
package com.example.zerocloud.service;

import android.os.Binder;

/**
 * 绑定 MyService 时返回的 Binder，用来取得服务本身
 */
public class LocalBinder extends Binder {
	private final MyService service;

	LocalBinder(MyService service) {
		this.service = service;
	}

	public MyService getService() {
		return service;
	}
}
