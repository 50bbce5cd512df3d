/*
 * Long-running worker thread that decodes queued image paths into a static path-to-bitmap map and
 * asks the grid adapter to redraw after each one. enqueue replaces the static queue and records
 * the adapter; startLoading and stopLoading flip the running flag. While the flag is false the
 * loop sleeps in 10 ms steps instead of exiting. The queue, map and adapter are static, so all
 * instances share them.
 */
package com.example.zerocloud.media;

import android.graphics.Bitmap;
import android.os.Handler;

import com.example.zerocloud.adapter.ImageGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapQueueLoader extends Thread {

    private static List queue;
    static ImageGridAdapter adapter;
    public static Map loadedBitmaps;
    /**
     * Starts false, so nothing loads until startLoading is called.
     */
    public boolean running = false;
    Handler uiHandler;

    static {
        queue = new ArrayList();
        loadedBitmaps = new HashMap();
    }

    public BitmapQueueLoader() {
        super();
        // A Handler built with no arguments binds to the constructing thread's looper, so refresh
        // tasks run on that thread.
        uiHandler = new Handler();
    }

    /**
     * Replaces the queue with the new unloaded paths, dropping earlier pending ones. This holds
     * the same queue lock that dequeue takes.
     */
    public static void enqueue(List newitems, ImageGridAdapter adapter) {
        BitmapQueueLoader.adapter = adapter;
        synchronized (queue) {
            // 清空队列
            queue.clear();
            for (Object temp : newitems) {
                String file = (String) temp;
                if (queue.contains(file))
                    continue;
                if (!loadedBitmaps.containsKey(file))
                    queue.add(file);
            }
        }
    }

    public String dequeue() {
        synchronized (queue) {
            String tempFile = "";
            if (queue.size() > 0) {
                tempFile = (String) queue.get(0);
                queue.remove(0);
            }
            return tempFile;
        }
    }

    public void stopLoading() {
        running = false;
    }

    public void startLoading() {
        running = true;
    }

    public void run() {
        super.run();
        while (true) {
            if (running) {
                try {
                    String bitmapFile = this.dequeue();
                    if (!bitmapFile.equals("")) {
                        // A path can be queued again before its earlier decode finishes, so this
                        // check avoids decoding it twice.
                        if (!loadedBitmaps.containsKey(bitmapFile)) {
                            Bitmap bm = BitmapLoader.decodeFileScaled(bitmapFile);
                            // A null from a failed decode is stored too, so containsKey is true
                            // and enqueue will not queue that path again.
                            loadedBitmaps.put(bitmapFile, bm);
                        }
                        uiHandler.post(new AdapterRefreshTask(this));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
