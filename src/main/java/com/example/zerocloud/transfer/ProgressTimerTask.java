/*
 * Once-a-second tick for a ProgressTask: any state outside None, Running and Completed cancels the
 * timer; otherwise speed becomes the bytes done since the last tick that saw progress, and
 * observers are notified with observer as the argument.
 */
package com.example.zerocloud.transfer;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final ProgressTask owner;
    public ProgressTask observer;

    public ProgressTimerTask(ProgressTask owner, ProgressTask observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void run() {
        switch (owner.state) {
            case None:
                break;
            case Running:
                break;
            case Completed:
                break;
            default: //错误/失败
                owner.timer.cancel();
                return;
        }

        //计算速度
        owner.speed = owner.done - owner.lastDone;
        if (owner.done > owner.lastDone) {
            owner.lastDone = owner.done;

            if (owner.done == owner.total) {
                // Stops ticking once done advances onto total, for example done 5000 of 5000.
                owner.timer.cancel();
            }
        }

        owner.setChanged();
        owner.notifyObservers(observer);
    }
}
