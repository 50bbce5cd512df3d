package com.example.zerocloud.data.model;

public class ChatItem { {
}
