/*
 * Observable base for a transfer: it starts Running with a one-count latch, await blocks until
 * that latch opens, and signalDone opens it, returning true from then on.
 */
package com.example.zerocloud.transfer;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;

import java.util.Observable;
import java.util.concurrent.CountDownLatch;

public abstract class TransferBase extends Observable {

    public String name;
    public Object tag;

    public TaskState state;
    public CountDownLatch latch;
    public ResultCode result;
    public Exception error;

    public TransferBase(String name, Object tag) {
        this.name = name;
        this.tag = tag;
        this.state = TaskState.Running;
        this.latch = new CountDownLatch(1);
    }

    public void await() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt is printed and await returns even though the latch may still be closed.
            e.printStackTrace();
        }
    }

    public boolean signalDone() {
        latch.countDown();
        return latch.getCount() == 0;
    }
}
