/*
 * Sends an offset and decodes the reply into a ChunkData. toBytes encodes the offset as an
 * unsigned int and caches it for writeBody. The reply holds two int counts, each followed by a
 * byte block sized from that count.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.ChunkData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PageTableResponse extends Packet implements ResponseHandler, RequestWriter {

	private long offset;
	private ChunkData table;
	
	public PageTableResponse() {
	}
	
	public PageTableResponse(long offset) {
		this.offset = offset;
	}
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				// A local ChunkData is filled and stored in the field only after every read
				// succeeds, so a failed parse leaves getTable returning its earlier value.
				ChunkData table = new ChunkData();
				// 256 bytes are read for every started block of 245
				table.index = dr.readInt();
				// For index 500: 500/245 is 2 with remainder 10, giving 3 blocks, and 3<<8 reads
				// 768 bytes. An index of 0 reads no bytes.
				table.data = dr.readBytes((table.index / 245 + (table.index % 245 > 0 ? 1 : 0)) << 8);
				table.size = dr.readInt();
				table.digest = dr.readBytes((table.size / 245 + (table.size % 245 > 0 ? 1 : 0)) << 8);
				this.table = table;
			} catch(IOException e) {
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

		objBAOS.write(ByteCodec.unsignedIntToBytes(this.offset));

		this.encoded = objBAOS.toByteArray();
		
		return this.encoded;
	}

	public ChunkData getTable() {
		return table;
	}
	
}
