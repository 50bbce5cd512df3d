/*
 * Decodes a successful reply into an array of UserInfo records. Each record is an unsigned-int
 * user id, a length-prefixed UTF-8 nickname, two booleans and a counted list of tags; each tag is
 * a length-prefixed label and an int weight. Records are collected in a list and turned into the
 * array only at the end.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.Tag;
import com.example.zerocloud.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SectionListResponse extends Packet implements ResponseHandler {

	public UserInfo[] sections = null;
	
	@Override
	public void onResponse(ByteSource source, ResultCode resultCode) {
		if(resultCode == ResultCode.SUCCESS) {
			final DataReader dr = new DataReader(source);
			try {
				long cnt = dr.readUnsignedInt();
				List<UserInfo> users = new ArrayList<UserInfo>();
				
				UserInfo user = null;
				byte[] buffer = null;
	            int bufSize;
	            String nickname;
	            boolean vip, verified;
	            
				for(int i=0; i<cnt; i++) {
					user = new UserInfo();
					
					long userId = dr.readUnsignedInt();
					user.userId = userId;
					
		            bufSize = (int)dr.read();
		            // A zero length skips the read and gives an empty nickname.
		            if (bufSize == 0) {
		                nickname = "";
		            }
		            else{
		                buffer = dr.readBytes(bufSize);
		                nickname = new String(buffer, "UTF-8");
		            }
		            user.nickname = nickname;
		            
		            vip = dr.readBoolean();
		            user.vip = vip;
		            
		            verified = dr.readBoolean();
		            user.verified = verified;
		            
		            int numTags = (int)dr.read();
		            // The tag array is sized from the count up front and filled by index, so a
		            // count of zero gives an empty array rather than null.
		            user.tags = new Tag[numTags];
		            
		            int weight;
		            String label;
		            Tag tag;
		            
		            for (int j = 0; j < numTags; j++) {
		                bufSize = (int)dr.read();
		                // Unlike the nickname, a label is always read with readBytes, even when
		                // its length is zero.
		                buffer = dr.readBytes(bufSize);
		                label = new String(buffer,  "UTF-8");
		                weight = (int)dr.readInt();

		                tag = new Tag();
		                tag.label = label;
		                tag.weight = weight;
		                
		                user.tags[j] = tag;
		            }
		            
		            users.add(user);
				}
				// sections is assigned only after every record parses, so on failure it keeps its
				// previous value, which is null for a new instance.
				this.sections = users.toArray(new UserInfo[users.size()]);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	
}
