package com.example.zerocloud.model;

public class ImageFolder { {
}
