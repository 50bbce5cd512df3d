package com.example.zerocloud.data.group;

public class GroupFile { {
}
