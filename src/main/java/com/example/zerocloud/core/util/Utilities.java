package com.example.zerocloud.core.util;

public class Utilities { {
}
