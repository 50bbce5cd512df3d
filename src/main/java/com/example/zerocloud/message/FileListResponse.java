/*
 * Sends an entry key and parses the reply into HeaderInfo records. toBytes encodes the key with
 * ByteCodec.unsignedIntToBytes and caches it for writeBody, so it must be called first. A
 * successful reply is a count followed by records in fixed order: sequence, parent id, size,
 * modification time in seconds, flags, and a header whose length is derived from flags.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.HeaderInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileListResponse extends Packet implements ResponseHandler, RequestWriter {

	private long key;
	public List entries = null;
	
	public FileListResponse(long key) {
		this.key = key;
	}
	
	public List getEntries() {
		return this.entries;
	}
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				long cnt = dr.readUnsignedInt();
				long sz = 0;
				long pid = 0;
				byte[] header = null;
				long modified;
				
				// The list is created before parsing, so a failed read prints the exception and
				// leaves the records read so far.
				this.entries = new ArrayList();
				for (int i = 0; i < cnt; i++) {
					HeaderInfo hi = new HeaderInfo();
					
					hi.sequence = dr.readUnsignedInt();
					
					pid = dr.readUnsignedInt();
					hi.parentId = pid;

					sz = dr.readUnsignedInt();
					hi.size = sz;
					
					modified = dr.readLong();
					// The stored value is in seconds; multiplying by 1000 gives the milliseconds
					// that Date expects.
					hi.modified = new Date(modified * 1000);
					
					hi.flags = dr.readInt();
					
					// header length rounded up to a multiple of 16
					int bufSize = (hi.flags & 0x0f) != 0 ? (((hi.flags >> 4) + 1) << 4)
							: hi.flags;	
					// The whole flags value sets the length. Flags 37 has low bits 5, so
					// ((37>>4)+1)<<4 = 48 bytes are read; flags 32 has low bits 0, so exactly 32
					// bytes are read.
					header = dr.readBytes(bufSize);
					hi.header = header;
					
					this.entries.add(hi);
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
