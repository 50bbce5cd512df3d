package com.example.zerocloud.session;

public class SessionManager { {
}
