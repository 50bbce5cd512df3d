/*
 * Base for tracked transfers: worker threads update its counters, and the constructor starts a
 * Timer that runs ProgressTimerTask at once and then every 1000 ms to work out speed and notify
 * observers.
 */
package com.example.zerocloud.transfer;

import java.util.Timer;

public abstract class ProgressTask extends TransferBase {

    public long total;
    public long done;
    public long written;
    public long current;
    public long pending;
    public long speed;
    public String name2;
    /**
     * Value of done at the last timer tick that saw progress.
     */
    long lastDone;
    Timer timer;

    public ProgressTask(String name, Object tag) {
        super(name, tag);
        this.name2 = name;
        this.timer = new Timer();

        //定时器
        ProgressTimerTask timerTask = new ProgressTimerTask(this, this);
        //启动任务
        timer.schedule(timerTask, 0, 1000);
    }

    // makes setChanged() reachable from ProgressTimerTask in this package
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getCurrent() {
        return this.current;
    }
}
