/*
 * Progress task that carries the ShareItem it works on, set once by the constructor.
 */
package com.example.zerocloud.transfer;

import com.example.zerocloud.model.ShareItem;

public class SessionTask extends ProgressTask {

    public ShareItem sessionInfo;

    public SessionTask(ShareItem sessionInfo, String name, Object tag) {
        super(name, tag);
        this.sessionInfo = sessionInfo;
    }
}
