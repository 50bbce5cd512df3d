package com.example.zerocloud.service;

public class LocalBinder extends android.os.Binder { {
}
