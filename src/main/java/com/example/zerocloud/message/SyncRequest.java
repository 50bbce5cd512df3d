/*
 * Uploads a file's data and optional key bundles, encrypted with the server key for that file, and
 * records the server's answer. The constructor looks the key up through the ChatSession. toBytes
 * encrypts and encodes everything into encoded and also creates a FileRecord, and writeBody sends
 * encoded. onResponse stamps that record with the returned server time and date, so toBytes must
 * run first and getRecord is null until then.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.cache2.FileRecord;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.model.KeyBundle;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.TransferResult;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class SyncRequest extends Packet implements ResponseHandler, RequestWriter {
    private long fileId;
    private byte[] data;
    private List items=null;
    private long serverTime;
    private Date date;
    private ChatSession cipher=null;
    private AesCipher key=null;
    private FileRecord record;

    public SyncRequest() {

    }

    public SyncRequest(ChatSession cipher, long fileId, byte[] data, List items) {
        this.cipher=cipher;
        this.fileId = fileId;
        this.data = data;
        this.items = items;
        // The key is fetched once here. If the lookup does not succeed, key stays null and is
        // passed as is to encryptStream.
        TransferResult result=cipher.getServerKeys(fileId);
        if (result.result== ResultCode.SUCCESS)
            key=result.entry;

    }

    @Override
    public void onResponse(ByteSource response, ResultCode result)  {
        if (result == ResultCode.SUCCESS) {
            DataReader dr = new DataReader(response);
            try {

                serverTime = dr.readLong();
                // This value is in seconds and is multiplied by 1000 because Date takes
                // milliseconds, so 1700 becomes 1700000.
                long x = dr.readSeconds();
                date=new Date( x* 1000);
                // record is created only in toBytes. If toBytes has not run, this throws a
                // NullPointerException, which the IOException handler does not catch.
                record.setUpdatedAt(date);
                record.setModifiedTime(serverTime);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void writeBody(ByteSink request) {

        try {
            request.write(encoded,0,encoded.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(ByteCodec.toBytes(fileId));
        // The length written is that of the plain data (0 when data is null), and the encrypted
        // bytes follow it.
        os.write(ByteCodec.toBytes(data==null?0:data.length));
        os.write(cipher.encryptStream(key,data));

        record =new FileRecord();
        record.setSize(fileId);
        record.setRevision(data==null?0:data.length);
        record.setContent(cipher.encryptStream(key,data));
        if (items!=null){
            // The bundle count is a single byte. A null list writes just that byte as 0, the same
            // as an empty list.
            os.write(items.size());
            for (Object o:items){
                KeyBundle keyBundle=(KeyBundle) o;
                os.write(ByteCodec.toBytes(keyBundle.getVersion()));
                // Each bundle carries its version and the plain private-key length, followed by
                // the key's encrypted bytes when present. Then come the created time and the plain
                // salt length, followed by the salt's encrypted bytes when present.
                os.write(ByteCodec.toBytes(keyBundle.getPrivateKey()==null?0:keyBundle.getPrivateKey().length));
                if (keyBundle.getPrivateKey()!=null){
                    os.write(cipher.encryptStream(key,keyBundle.getPrivateKey()));
                }
                os.write(ByteCodec.toLongBytes(keyBundle.getCreatedTime()));

                os.write(ByteCodec.toLongBytes(keyBundle.getSalt()==null?0L:keyBundle.getSalt().length));
                if (keyBundle.getSalt()!=null){
                    os.write(cipher.encryptStream(key,keyBundle.getSalt()));
                }

            }
        }else {
            os.write(0);
        }
        encoded=os.toByteArray();
        return encoded;
    }

    public FileRecord getRecord() {
        return record;
    }
}
