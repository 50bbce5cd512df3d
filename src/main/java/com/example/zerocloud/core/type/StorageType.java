/*
 * Group list sources, declared as custom, created and joined; no code lookup is defined.
 */
package com.example.zerocloud.core.type;

/**
 * 群列表中群的来源：自定义、我创建的、我加入的。
 */
public enum StorageType {
	mCustom, mCreate, mJoin;
}
