package com.example.zerocloud.service;

public class MyService extends android.app.Service { public android.os.IBinder onBind(android.content.Intent i){return null;}  {
}
