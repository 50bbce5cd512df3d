/*
 * Decodes a successful reply into a name and a version: a length from dr.read(), that many UTF-8
 * bytes, then an int.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;

import java.io.IOException;

public class NameVersionResponse extends Packet implements ResponseHandler {

	public String name;
	public int version;
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				int nameSize = dr.read();
				this.name = new String(dr.readBytes(nameSize), "UTF-8");
				this.version = dr.readInt();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
