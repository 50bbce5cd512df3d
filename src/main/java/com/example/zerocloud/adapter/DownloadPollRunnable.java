/*
 * Background loop that feeds the download queue to DownloadAdapter one task at a time until
 * ChatCache.running turns false.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.model.FileEntry;

class DownloadPollRunnable implements Runnable {
        final DownloadAdapter adapter;

        DownloadPollRunnable(DownloadAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            while (ChatCache.running) {
                if (adapter.ready&&ChatCache.DownloadRecords.size() != 0) {
                    // ready is cleared before download so the same head is not claimed twice; it
                    // comes back only once DownloadHandler has removed the head. The display
                    // fields are reset to the waiting text, with zero offset, limit and speed.
                    adapter.ready = false;
                    adapter.currentTask = (FileEntry) ChatCache.DownloadRecords.get(0);
                    adapter.currentTask.setParentPath("获取中···");
                    adapter.currentTask.setOffset(0);
                    adapter.currentTask.setRemotePath("0KB/s");
                    adapter.currentTask.setDirty(true);
                    adapter.currentTask.setLimit(0);
                    adapter.download(adapter.currentTask);
                } else {
                    try {
                        // Polls every 10 ms while no task can start.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
