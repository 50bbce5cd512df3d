/*
 * Decodes a successful reply into an array of PartInfo entries. The reply holds a long count, then
 * for each entry three longs, an unsigned 32-bit seconds value, a length and that many bytes.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.model.PartInfo;
import com.example.zerocloud.net.callback.ResponseHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordListMessage extends Packet implements ResponseHandler {

    /**
     * Stays null until a full reply is parsed; a failed or partial parse leaves the previous
     * value, because the array is assigned only after the loop.
     */
    public PartInfo[] entries = null;

    @Override
    public void onResponse(ByteSource src, ResultCode code) {
        if (code == ResultCode.SUCCESS) {
            DataReader in = new DataReader(src);
            try {
                long count = in.readLong();
                // Rejects a negative count, or one too large for an int-indexed array, before
                // reading any entry.
                if (count < 0 || count > Integer.MAX_VALUE) {
                    throw new IOException("invalid record count: " + count);
                }
                List<PartInfo> items = new ArrayList<PartInfo>();
                for (int i = 0; i < count; ++i) {
                    PartInfo item = new PartInfo();
                    item.start = in.readLong();
                    item.end = in.readLong();
                    item.length = in.readLong();
                    long second = in.readUnsignedInt();
                    // Seconds are scaled to milliseconds in long arithmetic, so 60 becomes new
                    // Date(60000).
                    item.date = new Date(second * 1000);
                    item.index = in.readLength();
                    item.data = in.readBytes(item.index);
                    items.add(item);
                }
                this.entries = items.toArray(new PartInfo[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
