package com.example.zerocloud.data;

public class MusicFileLoader { {
}
