package com.example.zerocloud.message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Observable;

public class Packet extends Observable {

    public  byte body[];
    protected byte encoded[];

    /**
     * Loops until buffer is full, because a single read may return fewer bytes. A read of 0 or -1
     * before the buffer is full ends the loop early, and the caller gets an unchecked exception
     * instead of a partly filled buffer.
     */
    protected void readFully(InputStream input, byte buffer[]) {
        int size, count = 0;
        try {
            do {
                size = input.read(buffer, count, buffer.length - count);
                if(size <= 0) {
                    throw new IOException();
                }
                count += size;
            } while (count != buffer.length);
        } catch (IOException e) {
            e.printStackTrace();
            if (count != buffer.length) {
                throw new RuntimeException(e);
            }
        }
    }
}
