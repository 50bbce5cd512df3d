/*
 * Decodes a list of groups into CustomFile records, and it sends no request body. Each entry holds
 * a size, an owner value, a name, a path, a role code, a location code, a hash and two times. An
 * entry is marked starred when its owner value equals the serial of the server held by
 * UILApplication.accountManager.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.net.type.MemberRole;
import com.example.zerocloud.core.result.ResultCode;
import java.util.ArrayList;
import java.util.List;

public class GroupListPacket extends Packet implements ResponseHandler {

    /**
     * Holds CustomFile entries. It stays null until a successful response.
     */
    List groups;

    public List getGroups() {
        return this.groups;
    }

    @Override
    public void onResponse(ByteSource dataChannel, ResultCode resultCode) {
        if (resultCode == ResultCode.SUCCESS) {
            DataReader dataReader = new DataReader(dataChannel);
            try {
                // The count is a 4-byte unsigned value, compared as a long by the loop.
                long readUnsignedInt = dataReader.readUnsignedInt();
                this.groups = new ArrayList();
                for (int i = 0; i < readUnsignedInt; i++) {
                    CustomFile customFile = new CustomFile();
                    customFile.setSize(dataReader.readVarLong());
                    // The groups this user owns are the ones listed under the created groups.
                    customFile.setStarred(dataReader.readInt64() == UILApplication.accountManager.getServer().serial);
                    // Masking with 255 keeps the name length in the range 0 to 255.
                    int readByte = 255 & dataReader.read();
                    customFile.setName(readByte == 0 ? "" : new String(dataReader.readBytes(readByte), "UTF-8"));
                    // The path length is a var-int, while the name and hash lengths are single
                    // bytes.
                    int pathLength = dataReader.readVarInt();
                    customFile.setPath(pathLength == 0 ? "" : new String(dataReader.readBytes(pathLength), "UTF-8"));
                    customFile.setCategory(MemberRole.fromCode(dataReader.read()));
                    customFile.setLocation(FileLocation.fromCode(dataReader.read()));
                    int hashLength = dataReader.read();
                    customFile.setHash(hashLength == 0 ? "" : new String(dataReader.readBytes(hashLength), "UTF-8"));
                    // Both times stay as raw 4-byte unsigned values.
                    customFile.setModifiedTime(dataReader.readUnsignedInt());
                    customFile.setUploadTime(dataReader.readUnsignedInt());
                    this.groups.add(customFile);
                }
            } catch (Exception e) {
                // A failure stops the loop, and the groups already added stay in the list.
                e.printStackTrace();
            } finally {
            }
        }
    }
}
