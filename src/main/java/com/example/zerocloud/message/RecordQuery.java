/*
 * Sends a time window, a numeric range, a GroupState and a flag, and decodes the reply into
 * ProgressInfo records. toBytes builds and caches the request for writeBody, so it must run first.
 * Each reply record nests batches, and each batch nests FuncRange pairs, all read in one fixed
 * order from a single DataReader. A failed parse resets items to null instead of keeping a partial
 * list.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.FuncRange;
import com.example.zerocloud.model.ProgressInfo;
import com.example.zerocloud.net.type.GroupState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordQuery extends Packet implements ResponseHandler, RequestWriter {

	List items;
	
	private Date start;
	private Date end;
	private long lower;
	private long upper;
	private GroupState status;
	private boolean enabled;
	
	/**
	 * toBytes dereferences start, end and status, so these must be non-null by the time it is
	 * called.
	 */
	public RecordQuery(Date start, Date end, long lower, long upper, GroupState status, boolean enabled) {
		this.start = start;
		this.end = end;
		this.lower = lower;
		this.upper = upper;
		this.status = status;
		this.enabled = enabled;
	}
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				long cnt = dr.readLong();
				
				this.items = new ArrayList();
				for (int i = 0; i < cnt; i++) {
					ProgressInfo item = new ProgressInfo();
					
					// The title length comes from dr.read(), but the caption length below is read
					// with readInt. For both, a zero length skips the byte read and yields an
					// empty string.
					int titleLen = (int) dr.read();
					String title = titleLen == 0 ? "" : new String(dr.readBytes(titleLen), "UTF-8");
					item.setTitle(title);
					
					int captionLen = (int) dr.readInt();
					String caption = captionLen == 0 ? "" : new String(dr.readBytes(captionLen), "UTF-8");
					item.setCaption(caption);
					
					int numBatches = dr.readInt();
					if (numBatches > 0) {
						List batches = new ArrayList();
						for (int i1 = 0; i1 < numBatches; i1++) {
							// Batches here carry a name and ranges but, unlike those in
							// AttributeListResponse, no timestamp.
							FileBatch batch = new FileBatch();
							int nameLen = (int) dr.read();
							String name = nameLen == 0 ? ""
									: new String(dr.readBytes(nameLen), "UTF-8");
							batch.setName(name);

							int numEntries = dr.readInt();
							if (numEntries > 0) {
								List entries = new ArrayList();
								for (int j = 0; j < numEntries; j++) {
									FuncRange entry = new FuncRange(dr.readUnsignedInt(),
											dr.readUnsignedInt());
									entries.add(entry);
								}

								batch.setEntries(entries);
							}

							batches.add(batch);
						}

						item.setFrames(batches);
					}
					
					long created = dr.readLong();
					// created is in seconds; multiplying by 1000 gives the milliseconds that Date
					// expects.
					item.setCreated(new Date(created*1000));
					
					// Height and width are each read as a full long and narrowed to int.
					int height = (int) dr.readLong();
					item.setHeight(height);
					
					int width = (int) dr.readLong();
					item.setWidth(width);
					
					this.items.add(item);
				}
			} catch(Exception e) {
				this.items = null;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void writeBody(ByteSink sink) {
		try {
			sink.write(this.encoded, 0, this.encoded.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream objBAOS = new ByteArrayOutputStream();

		// Dates go out as whole seconds. A start of 1500 ms becomes 1, because integer division
		// drops the remainder.
		objBAOS.write(ByteCodec.longToBytes(this.start.getTime() / 1000));
		objBAOS.write(ByteCodec.longToBytes(this.end.getTime() / 1000));
		objBAOS.write(ByteCodec.unsignedIntToBytes(this.lower));
		objBAOS.write(ByteCodec.unsignedIntToBytes(this.upper));
		// ByteArrayOutputStream.write(int) keeps only the low eight bits, so the status ordinal
		// and the flag each take one byte.
		objBAOS.write(this.status.ordinal());
		objBAOS.write(this.enabled ? 0 : 1);


		this.encoded = objBAOS.toByteArray();
		
		return this.encoded;
	}

	public List getItems() {
		return this.items;
	}
	
}
