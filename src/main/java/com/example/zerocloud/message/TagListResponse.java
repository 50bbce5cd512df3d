/*
 * Sends a key and decodes the reply into RecordItem objects. toBytes encodes the key as an
 * unsigned int and caches it for writeBody, so it must run first. A successful reply is a long
 * count followed by records, each holding an unsigned-int number, a code mapped through
 * FileAttributes.fromCode, and a length-prefixed UTF-8 label.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.core.types.FileAttributes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TagListResponse extends Packet implements ResponseHandler, RequestWriter {

	private long key;
	List items;
	
	public TagListResponse(long key) {
		this.key = key;
	}
	
	public List getItems() {
		return items;
	}
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				long cnt = dr.readLong();
				
				// items is created before the loop and not cleared on failure, so a parse error
				// leaves the records read so far.
				this.items = new ArrayList();
				for (int i = 0; i < cnt; i++) {
					RecordItem item = new RecordItem();
					
					long fileId = dr.readUnsignedInt();
					item.setNumber(fileId);
					
					item.setBase(FileAttributes.fromCode(dr.read()));
					
					int strLen = (int) dr.read();
					// The label is always read with readBytes, even when the length is zero.
					String label = new String(dr.readBytes(strLen), "UTF-8");
					item.setLabel(label);
					
					items.add(item);
				}
			} catch(Exception e) {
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

		objBAOS.write(ByteCodec.unsignedIntToBytes(this.key));

		this.encoded = objBAOS.toByteArray();
		
		return this.encoded;
	}

}
