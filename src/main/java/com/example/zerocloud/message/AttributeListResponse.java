/*
 * Parses a successful response into a list of FileBatch objects; any other result code leaves
 * items untouched. Each batch is read as a timestamp, a length-prefixed UTF-8 name and a counted
 * list of FuncRange pairs, all from one DataReader, so the fields must be consumed in exactly this
 * order.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.FuncRange;

import java.util.ArrayList;
import java.util.List;

public class AttributeListResponse extends Packet implements ResponseHandler {

	public List items = null;
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				int cnt = (int) dr.readLong();
				// items is assigned before the loop, so if a read throws, the exception is only
				// printed and items keeps the batches parsed so far.
				this.items = new ArrayList();
				for (int i = 0; i < cnt; i++) {
					FileBatch batch = new FileBatch();
					
					long stamp = dr.readUnsignedInt();
					batch.setTimestamp(stamp);

					int nameLen = (int) dr.read();
					// A zero length yields an empty name without reading any bytes.
					String name = nameLen == 0 ? "" : new String(dr.readBytes(nameLen), "UTF-8");
					batch.setName(name);
					
					int numEntries = dr.readInt();
					// When the count is zero or negative, setEntries is never called for this
					// batch.
					if(numEntries > 0) {
						List entries = new ArrayList();
						for (int j = 0; j < numEntries; j++) {
							FuncRange entry = new FuncRange(dr.readUnsignedInt(), dr.readUnsignedInt());
							entries.add(entry);
						}
						
						batch.setEntries(entries);
					}
					
					this.items.add(batch);
				}
			}  catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	
}
