package com.example.zerocloud.media;

public class FileOpener { {
}
