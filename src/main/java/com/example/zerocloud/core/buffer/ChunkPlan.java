/*
 * Keeps a remaining counter and a random generator per fragment. The chunk sequence therefore
 * depends only on the constructor arguments and on the order of chunkSize calls, each of which
 * draws from and decrements that fragment's state.
 */
package com.example.zerocloud.core.buffer;

import java.util.Random;

/**
 * How a file is split over its fragments. The file length is shared out evenly (the first
 * fileLength % fragmentCount fragments get one byte more); each fragment then takes its bytes in
 * chunks of minUnits..maxUnits x 128 KiB, the sizes drawn from Random(seed + i) and the last chunk
 * cut to what is left. Upload and download walk the file round-robin, calling chunkSize(i) once per
 * visit, so both build the same plan from (seed, fragmentCount, fileLength) and see the same bytes
 * in each fragment.
 */
public class ChunkPlan {
    /**
     * 128 KiB; chunk sizes are whole multiples of it, except a fragment's last chunk.
     */
    static final int UNIT = 128 * 1024;

    // the largest chunk: the room a buffer needs beyond its 2 MiB send threshold
    public int headroom;
    /**
     * Set to the same value as headroom.
     */
    public int padding;

    private final int minUnits;
    private final int maxUnits;
    private final long[] totals;
    private final long[] remaining;
    private final Random[] sizes;

    public ChunkPlan(int seed, int minUnits, int maxUnits, int fragmentCount, long fileLength) {
        this.minUnits = minUnits;
        this.maxUnits = maxUnits;
        this.headroom = maxUnits * UNIT;
        this.padding = maxUnits * UNIT;
        this.totals = new long[fragmentCount];
        this.remaining = new long[fragmentCount];
        this.sizes = new Random[fragmentCount];
        for (int i = 0; i < fragmentCount; i++) {
            // Example: fileLength 10 and fragmentCount 3 give 4, 3 and 3, because 10 % 3 = 1 gives
            // fragment 0 the extra byte.
            totals[i] = fileLength / fragmentCount + (i < fileLength % fragmentCount ? 1 : 0);
            remaining[i] = totals[i];
            // seed + i gives each fragment its own sequence, and the same seed replays it.
            sizes[i] = new Random(seed + i);
        }
    }

    /**
     * The next chunk of fragment i, or 0 once the fragment is used up.
     */
    public int chunkSize(int i) {
        if (remaining[i] == 0)
            return 0;
        // nextInt(maxUnits - minUnits + 1) yields 0 to max - min, so the count runs from minUnits
        // to maxUnits. With 2 and 4, a chunk is 256, 384 or 512 KiB, or the remainder if smaller.
        // The long cast keeps the product from overflowing int.
        long size = Math.min(remaining[i], (long) UNIT * (minUnits + sizes[i].nextInt(maxUnits - minUnits + 1)));
        remaining[i] -= size;
        // The result is at most maxUnits x UNIT, which is what headroom reserves.
        return (int) size;
    }

    /**
     * The total bytes of fragment i.
     */
    public long chunkOffset(int i) {
        return totals[i];
    }

    public long getSize(int i) {
        return totals[i];
    }

    /**
     * True once chunkSize(i) has handed out the last chunk of fragment i, so a partly filled
     * buffer of that fragment must be sent now.
     */
    public boolean isFlushable(int i) {
        // A zero-length fragment is flushable before any call; for example, fileLength 2 over 3
        // fragments gives 1, 1 and 0.
        return remaining[i] == 0;
    }
}
