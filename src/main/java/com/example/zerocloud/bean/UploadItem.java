package com.example.zerocloud.bean;

public class UploadItem { {
}
