/*
 * Requests one user by key and decodes the reply into a single UserInfo. toBytes encodes the key
 * with ByteCodec.unsignedIntToBytes and caches it, and writeBody sends those cached bytes, so
 * toBytes must be called first. The reply uses the same record layout as each entry in
 * SectionListResponse: user id, length-prefixed nickname, two booleans, then counted tags.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.Tag;
import com.example.zerocloud.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SectionResponse extends Packet implements ResponseHandler, RequestWriter {

	public UserInfo section = null;
	private long key;
	
	public SectionResponse(long key) {
		this.key = key;
	}
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				// section is created before parsing and filled field by field. The catch resets it
				// to null, so after onResponse it is either complete or null.
				this.section = new UserInfo();
				
				long userId = dr.readUnsignedInt();
				this.section.userId = userId;
				
				byte[] buffer = null;
	            int bufSize;
	            String nickname;
	            boolean vip, verified;
     	             
		            bufSize = (int)dr.read();
		            // A zero length means no bytes follow, and the nickname is empty.
		            if (bufSize == 0) {
		                nickname = "";
		            }
		            else{
		                buffer = dr.readBytes(bufSize);
		                nickname = new String(buffer, "UTF-8");
		            }
		            this.section.nickname = nickname;
		            
		            vip = dr.readBoolean();
		            this.section.vip = vip;
		            
		            verified = dr.readBoolean();
		            this.section.verified = verified;
		            
		            int numTags = (int)dr.read();
		            // Because the array is sized from numTags, zero tags gives an empty array;
		            // each slot is filled in read order.
		            this.section.tags = new Tag[numTags];
		            
		            int weight;
		            String label;
		            Tag tag;
		            
		            for (int j = 0; j < numTags; j++) {
		                // Each tag is a length from dr.read(), that many UTF-8 bytes, then an int
		                // weight. The label is read with readBytes even when its length is zero.
		                bufSize = (int)dr.read();
		                buffer = dr.readBytes(bufSize);
		                label = new String(buffer,  "UTF-8");
		                weight = (int)dr.readInt();

		                tag = new Tag();
		                tag.label = label;
		                tag.weight = weight;
		                
		                this.section.tags[j] = tag;
		            }
		           		            
			} catch(Exception e) {
				this.section = null;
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
