package com.example.zerocloud.core.model;

public class Highlight extends MediaRecord {

}
