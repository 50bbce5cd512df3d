/*
 * Decodes a successful reply into a list of FuncRange objects, each built from two unsigned ints
 * following an int count.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.FuncRange;

import java.util.ArrayList;
import java.util.List;

public class RangeListResponse extends Packet implements ResponseHandler {

	public List items = null;
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				int cnt = dr.readInt();
			
				this.items = new ArrayList();
				for(int i=0; i<cnt; i++) {
					FuncRange item = new FuncRange(dr.readUnsignedInt(), dr.readUnsignedInt());
					this.items.add(item);
				}
			} catch(Exception e) {
				// Clearing items on failure means callers see either the complete list or null,
				// never a partial one. A count of zero or less gives an empty list.
				this.items = null;
				e.printStackTrace();
			}
		}
	}

}
