package com.example.zerocloud.media;

public class NetworkUtil { {
}
