package com.example.zerocloud.data.user;

public class User { {
}
