/*
 * Decodes a server reply into a list of typed message records and encodes the query that asks for
 * them. onResponse reads an entry count, then for each entry a type code that picks both the
 * record class and the field layout to read. Most layouts share a prefix: a date in seconds, a
 * sender id, for group types a recipient id and nickname, then a group id and a group name,
 * followed by type-specific fields. Variable payloads are read at padded sizes, either rounded up
 * to a multiple of 16 bytes or to 256-byte blocks per started 245 bytes. On the request side,
 * toBytes must fill the inherited encoded buffer before writeBody sends it.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.io.DataReader;
import com.example.zerocloud.core.model.Alarm;
import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.core.model.Attachment;
import com.example.zerocloud.core.model.Bookmark;
import com.example.zerocloud.core.model.Clip;
import com.example.zerocloud.core.model.Comment;
import com.example.zerocloud.core.model.Counter;
import com.example.zerocloud.core.model.DeviceLink;
import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.Packet;
import com.example.zerocloud.core.model.Folder;
import com.example.zerocloud.core.model.Header;
import com.example.zerocloud.core.model.Highlight;
import com.example.zerocloud.core.model.ItemGroup;
import com.example.zerocloud.core.model.Label;
import com.example.zerocloud.core.model.Note;
import com.example.zerocloud.core.model.Ping;
import com.example.zerocloud.core.model.Playback;
import com.example.zerocloud.core.model.Reminder;
import com.example.zerocloud.core.model.Schedule;
import com.example.zerocloud.core.model.Segment;
import com.example.zerocloud.core.model.Signature;
import com.example.zerocloud.core.model.Subscription;
import com.example.zerocloud.core.model.Tag;
import com.example.zerocloud.core.model.Thumbnail;
import com.example.zerocloud.core.model.Timer2;
import com.example.zerocloud.core.model.Transfer;
import com.example.zerocloud.core.model.VideoFrame;
import com.example.zerocloud.model.KeyBundle;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.net.type.GroupState;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance serves both directions: it holds the query parameters that toBytes serialises, and
 * after a successful reply it holds the decoded list in messages.
 */
public class MessageListPacket extends com.example.zerocloud.message.Packet implements ResponseHandler, RequestWriter {
    /**
     * Stays null until a successful reply is parsed; each parse assigns a new list rather than
     * clearing the old one, so callers holding an earlier list do not see later results. Entries
     * are records of different classes, one for each decoded entry whose type has a case.
     */
    public List messages = null;
    /**
     * The query window start; only toBytes reads it, sending it as whole seconds.
     */
    private Date startTime;
    private Date endTime;
    /**
     * sessionId and serial are each written through ByteCodec.encodeLong, in that order, right
     * after the two times.
     */
    private long sessionId;
    private long serial;
    /**
     * Sent as its ordinal, so reordering the GroupState constants changes the byte that goes on
     * the wire.
     */
    private GroupState state;
    /**
     * toBytes writes 0 when this is true and 1 when it is false.
     */
    private boolean enabled;

    /**
     * Leaves every query field at its default, so toBytes would throw a NullPointerException on
     * startTime; this form only suits reading a reply.
     */
    public MessageListPacket() {

    }

    /**
     * Holds the values toBytes will send; nothing is encoded until toBytes is called.
     */
    public MessageListPacket(Date startTime, Date endTime, long sessionId, long serial, GroupState state, boolean enabled) {
        super();
        this.startTime = startTime;
        this.endTime = endTime;
        this.sessionId = sessionId;
        this.serial = serial;
        this.state = state;
        this.enabled = enabled;
    }

    @Override
    public void onResponse(ByteSource source, ResultCode result) {
        // Any other result code leaves messages as it was, which is null if no earlier reply was
        // parsed.
        if (result == ResultCode.SUCCESS) {
            DataReader reader = new DataReader(source);
            try {
                // Entry count as a variable-length long; the int loop index is widened for the
                // comparison, so counts above the int range are never reached.
                long length = reader.readVarLong();
                messages = new ArrayList();
                for (int i = 0; i < length; i++) {
                    // The code is mapped to a MessageType that selects the case below; a type with
                    // no case falls to default and adds no record for that entry.
                    MessageType msgType = MessageType.fromCode(reader.readVarInt());
                    switch (msgType) {
                        // Layout: the full group prefix, a varint payload length padded to 16, the
                        // payload, then a one-read count of key bundles, each with version, padded
                        // key, created time and expiry time.
                        case GroupMessage:
                            Playback msg18 = new Playback();
                            msg18.setOwner(msgType);
                            // Wire dates are in seconds; multiplying by 1000 in long arithmetic
                            // gives the milliseconds Date expects, so 90 on the wire becomes
                            // 90000.
                            msg18.setDate(new Date(1000 * reader.readVarLong()));
                            msg18.setSender(reader.readInt64());
                            msg18.setRecipient(reader.readInt64());
                            // A single read() gives the nickname length; a zero length yields an
                            // empty string and consumes no further bytes.
                            int len18 = reader.read();
                            msg18.setNickname(len18 == 0 ? "" : new String(reader.readBytes(len18), "UTF-8"));
                            msg18.setGroupId(reader.readInt64());
                            int nameLen18 = reader.read();
                            msg18.setGroupName(nameLen18 == 0 ? "" : new String(reader.readBytes(nameLen18), "UTF-8"));
                            // The unpadded length is kept as the record's code; only the padded
                            // value sizes the read.
                            int code18 = reader.readVarInt();
                            msg18.setCode(code18);
                            // padded up to a multiple of 16 bytes
                            int msg18PayloadLength = code18;
                            // For example a code of 37 has low bits 5, so it becomes ((37 >> 4) +
                            // 1) << 4 = 3 << 4 = 48; a code of 32 is already a multiple of 16 and
                            // is read as 32 bytes.
                            if ((code18 & 0x0F) != 0)
                                msg18PayloadLength = ((code18 >> 4) + 1) << 4;
                            byte[] payload18 = reader.readBytes(msg18PayloadLength);
                            msg18.setPayload(payload18);
                            // The bundle count comes from one read(), so a zero count leaves an
                            // empty track list.
                            int M = reader.read();
                            List bundles18 = new ArrayList();
                            for (int j = 0; j < M; j++) {
                                KeyBundle bundle18 = new KeyBundle();
                                bundle18.setVersion(reader.readVarInt());
                                int keyLen = reader.readVarInt();
                                // flags receives the unpadded key length, stored before keyLen is
                                // rounded up for the read.
                                bundle18.setFlags(keyLen);
                                if ((keyLen & 0x0F) != 0)
                                    keyLen = ((keyLen >> 4) + 1) << 4;
                                byte[] public_key = reader.readBytes(keyLen);
                                bundle18.setPublicKey(public_key);
                                // Created time precedes expiry time on the wire; both are stored
                                // as raw longs, not converted to Date.
                                long createTime = reader.readVarLong();
                                long expiresTime = reader.readVarLong();
                                bundle18.setCreatedTime(createTime);
                                bundle18.setExpiresTime(expiresTime);
                                bundles18.add(bundle18);
                            }
                            // Bundles are attached in the order they were read.
                            msg18.setTracks(bundles18);
                            messages.add(msg18);
                            break;
                        // Same prefix and 16-padded payload as GroupMessage, but no key bundles
                        // follow.
                        case UserMessage:
                            Label mg17 = new Label();
                            mg17.setOwner(msgType);
                            mg17.setDate(new Date(1000 * reader.readVarLong()));
                            mg17.setSender(reader.readInt64());
                            mg17.setRecipient(reader.readInt64());
                            int len17 = reader.read();
                            mg17.setNickname(len17 == 0 ? "" : new String(reader.readBytes(len17), "UTF-8"));
                            mg17.setGroupId(reader.readInt64());
                            int len_17 = reader.read();
                            mg17.setGroupName(len_17 == 0 ? "" : new String(reader.readBytes(len_17), "UTF-8"));
                            int len_1 = reader.readVarInt();
                            mg17.setCode(len_1);
                            if ((len_1 & 0x0F) != 0)
                                len_1 = (((len_1 >> 4) + 1) << 4);
                            byte[] p_17 = reader.readBytes(len_1);
                            mg17.setPayload(p_17);
                            messages.add(mg17);
                            break;
                        // After the group prefix come an int64 timestamp and two 16-padded blocks:
                        // a header whose length comes from one read() and a preview whose length
                        // comes from a varint.
                        case GroupUpLoadFile:
                            VideoFrame mg19 = new VideoFrame();
                            mg19.setOwner(msgType);
                            mg19.setDate(new Date(1000 * reader.readVarLong()));
                            mg19.setSender(reader.readInt64());
                            mg19.setRecipient(reader.readInt64());
                            int len19 = reader.read();
                            mg19.setNickname(len19 == 0 ? "" : new String(reader.readBytes(len19), "UTF-8"));
                            mg19.setGroupId(reader.readInt64());
                            int lenF = reader.read();
                            mg19.setGroupName(lenF == 0 ? "" : new String(reader.readBytes(lenF), "UTF-8"));
                            mg19.setTimestamp(reader.readInt64());
                            int len_19 = reader.read();
                            // The unpadded header length is stored as width; the local width is
                            // then rounded for the read, so a length of 20 reads 32 bytes while
                            // width stays 20.
                            mg19.setWidth(len_19);
                            int width = len_19;
                            if ((len_19 & 0x0F) != 0)
                                width = (((len_19 >> 4) + 1) << 4);
                            byte[] header = reader.readBytes(width);
                            mg19.setHeader(header);
                            int height = reader.readVarInt();
                            // The unpadded preview length is stored as height before the local
                            // copy is rounded.
                            mg19.setHeight(height);
                            if ((height & 0x0F) != 0)
                                height = (((height >> 4) + 1) << 4);
                            byte[] preview = reader.readBytes(height);
                            mg19.setPreview(preview);
                            messages.add(mg19);
                            break;
                        // Group prefix, an int64 sequence, then a checksum whose length comes from
                        // one read() and is rounded to 16.
                        case GroupFileDelete:
                            Packet msg20 = new Packet();
                            msg20.setOwner(msgType);
                            msg20.setDate(new Date(1000 * reader.readVarLong()));
                            msg20.setSender(reader.readInt64());
                            msg20.setRecipient(reader.readInt64());
                            int l20 = reader.read();
                            msg20.setNickname(l20 == 0 ? "" : new String(reader.readBytes(l20), "UTF-8"));
                            msg20.setGroupId(reader.readInt64());
                            l20 = reader.read();
                            msg20.setGroupName(l20 == 0 ? "" : new String(reader.readBytes(l20), "UTF-8"));
                            msg20.setSequence(reader.readInt64());
                            int l_20 = reader.read();
                            if ((l_20 & 0x0F) != 0)
                                l_20 = (((l_20 >> 4) + 1) << 4);
                            // Here code is set after the rounding, so a length byte of 20 stores
                            // 32 as the code, unlike the cases that store the unpadded length.
                            msg20.setCode(l_20);
                            byte[] checksum = reader.readBytes(l_20);
                            msg20.setChecksum(checksum);
                            messages.add(msg20);
                            break;
                        // The payload length comes from one read() and is used as-is with no
                        // rounding.
                        case GroupNameChange:
                            Highlight msg1E = new Highlight();
                            msg1E.setOwner(msgType);
                            msg1E.setDate(new Date(1000 * reader.readVarLong()));
                            msg1E.setSender(reader.readInt64());
                            msg1E.setRecipient(reader.readInt64());
                            int l1e = reader.read();
                            msg1E.setNickname(l1e == 0 ? "" : new String(reader.readBytes(l1e), "UTF-8"));
                            msg1E.setGroupId(reader.readInt64());
                            l1e = reader.read();
                            msg1E.setGroupName(l1e == 0 ? "" : new String(reader.readBytes(l1e), "UTF-8"));
                            int l_1e = reader.read(); // length of payload
                            msg1E.setCode(l_1e);
                            // A zero length gives a null payload, not an empty array.
                            byte[] p1e = l_1e == 0 ? null : reader.readBytes(l_1e);
                            msg1E.setPayload(p1e);
                            messages.add(msg1E);
                            break;
                        // The payload length is a varint and is read exactly, with no padding.
                        case GroupNoticeChange:
                            Reminder msg1D = new Reminder();
                            msg1D.setOwner(msgType);
                            msg1D.setDate(new Date(1000 * reader.readVarLong()));
                            msg1D.setSender(reader.readInt64());
                            msg1D.setRecipient(reader.readInt64());
                            int l1d = reader.read();
                            msg1D.setNickname(l1d == 0 ? "" : new String(reader.readBytes(l1d), "UTF-8"));
                            msg1D.setGroupId(reader.readInt64());
                            l1d = reader.read();
                            msg1D.setGroupName(l1d == 0 ? "" : new String(reader.readBytes(l1d), "UTF-8"));
                            int len1d = reader.readVarInt();
                            msg1D.setCode(len1d);
                            msg1D.setPayload(reader.readBytes(len1d));
                            messages.add(msg1D);
                            break;
                        // Same layout as GroupNoticeChange: varint length stored as code, then
                        // exactly that many bytes.
                        case GroupExplainChange:
                            Note msg1C = new Note();
                            msg1C.setOwner(msgType);
                            msg1C.setDate(new Date(1000 * reader.readVarLong()));
                            msg1C.setSender(reader.readInt64());
                            msg1C.setRecipient(reader.readInt64());
                            int l1c = reader.read();
                            msg1C.setNickname(l1c == 0 ? "" : new String(reader.readBytes(l1c), "UTF-8"));
                            msg1C.setGroupId(reader.readInt64());
                            l1c = reader.read();
                            msg1C.setGroupName(l1c == 0 ? "" : new String(reader.readBytes(l1c), "UTF-8"));
                            int len1c = reader.readVarInt();
                            msg1C.setCode(len1c);
                            msg1C.setPayload(reader.readBytes(len1c));
                            messages.add(msg1C);
                            break;
                        case GroupImageChange:
                            Bookmark msg1B = new Bookmark();
                            msg1B.setOwner(msgType);
                            msg1B.setDate(new Date(1000 * reader.readVarLong()));
                            msg1B.setSender(reader.readInt64());
                            msg1B.setRecipient(reader.readInt64());
                            int l1b = reader.read();
                            msg1B.setNickname(l1b == 0 ? "" : new String(reader.readBytes(l1b), "UTF-8"));
                            msg1B.setGroupId(reader.readInt64());
                            l1b = reader.read();
                            msg1B.setGroupName(l1b == 0 ? "" : new String(reader.readBytes(l1b), "UTF-8"));
                            // The length is read as a variable-length long and narrowed to int
                            // before it is stored and used for the read.
                            int len1b = (int) reader.readVarLong();
                            msg1B.setCode(len1b);
                            msg1B.setPayload(reader.readBytes(len1b));
                            messages.add(msg1B);
                            break;
                        // After the group prefix, one read() is mapped through
                        // FileLocation.fromCode, then a one-read payload length follows, unpadded,
                        // with zero giving a null payload.
                        case GroupVerChange:
                            DeviceLink msg1A = new DeviceLink();
                            msg1A.setOwner(msgType);
                            msg1A.setDate(new Date(1000 * reader.readVarLong()));
                            msg1A.setSender(reader.readInt64());
                            msg1A.setRecipient(reader.readInt64());
                            int l1a = reader.read();
                            msg1A.setNickname(l1a == 0 ? "" : new String(reader.readBytes(l1a), "UTF-8"));
                            msg1A.setGroupId(reader.readInt64());
                            l1a = reader.read();
                            msg1A.setGroupName(l1a == 0 ? "" : new String(reader.readBytes(l1a), "UTF-8"));
                            msg1A.setDevice(FileLocation.fromCode(reader.read()));
                            l1a = reader.read();
                            msg1A.setCode(l1a);
                            msg1A.setPayload(l1a == 0 ? null : reader.readBytes(l1a));
                            messages.add(msg1A);
                            break;
                        // Carries only the group prefix and a variable-length elapsed value.
                        case GroupSizeChange:
                            Timer2 msg19 = new Timer2();
                            msg19.setOwner(msgType);
                            msg19.setDate(new Date(1000 * reader.readVarLong()));
                            msg19.setSender(reader.readInt64());
                            msg19.setRecipient(reader.readInt64());
                            int l19 = reader.read();
                            msg19.setNickname(l19 == 0 ? "" : new String(reader.readBytes(l19), "UTF-8"));
                            msg19.setGroupId(reader.readInt64());
                            l19 = reader.read();
                            msg19.setGroupName(l19 == 0 ? "" : new String(reader.readBytes(l19), "UTF-8"));
                            msg19.setElapsed(reader.readVarLong());
                            messages.add(msg19);
                            break;
                        // Friend layout: date, sender and group id, then the group name, with no
                        // recipient or nickname; the payload length from one read() is rounded to
                        // 16 and not stored.
                        case AddFriendReq:
                            Segment friendReq = new Segment();
                            friendReq.setOwner(msgType);
                            friendReq.setDate(new Date(1000 * reader.readVarLong()));
                            friendReq.setSender(reader.readInt64());
                            friendReq.setGroupId(reader.readInt64());
                            int l18 = reader.read();
                            friendReq.setGroupName(l18 == 0 ? "" : new String(reader.readBytes(l18), "UTF-8"));
                            // len is declared in this case, but the later cases share the switch
                            // block's scope and assign it before use, so moving or renaming this
                            // declaration breaks them.
                            int len = reader.read();
                            if ((len & 0x0F) != 0)
                                len = (((len >> 4) + 1) << 4);
                            byte[] pl18 = reader.readBytes(len);
                            friendReq.setPayload(pl18);
                            messages.add(friendReq);
                            break;
                        // Friend prefix, then a varint length rounded to 16; only the padded bytes
                        // are kept, as the image, and the unpadded length is dropped.
                        case AddFriendsThrough:
                            Thumbnail msg17 = new Thumbnail();
                            msg17.setOwner(msgType);
                            msg17.setDate(new Date(1000 * reader.readVarLong()));
                            msg17.setSender(reader.readInt64());
                            msg17.setGroupId(reader.readInt64());
                            int l17 = reader.read();
                            msg17.setGroupName(l17 == 0 ? "" : new String(reader.readBytes(l17), "UTF-8"));
                            int keyLen17 = reader.readVarInt();
                            if ((keyLen17 & 0x0F) != 0)
                                keyLen17 = (((keyLen17 >> 4) + 1) << 4);
                            byte[] pl17 = reader.readBytes(keyLen17);
                            msg17.setImage(pl17);
                            messages.add(msg17);
                            break;
                        // Friend prefix, then a varint length and exactly that many payload bytes.
                        case AddFriendsRejected:
                            Clip msg16 = new Clip();
                            msg16.setOwner(msgType);
                            msg16.setDate(new Date(1000 * reader.readVarLong()));
                            msg16.setSender(reader.readInt64());
                            msg16.setGroupId(reader.readInt64());
                            int l16 = reader.read();
                            msg16.setGroupName(l16 == 0 ? "" : new String(reader.readBytes(l16), "UTF-8"));
                            int len16 = reader.readVarInt();
                            msg16.setPayload(reader.readBytes(len16));
                            messages.add(msg16);
                            break;
                        // Carries only the friend prefix.
                        case DeleteFriends:
                            Ping msg15 = new Ping();
                            msg15.setOwner(msgType);
                            msg15.setDate(new Date(1000 * reader.readVarLong()));
                            msg15.setSender(reader.readInt64());
                            msg15.setGroupId(reader.readInt64());
                            int l15 = reader.read();
                            msg15.setGroupName(l15 == 0 ? "" : new String(reader.readBytes(l15), "UTF-8"));
                            messages.add(msg15);
                            break;
                        // Friend prefix, a flag byte, a block-padded payload, then a one-read
                        // count of key bundles.
                        case FriendsMessage:
                            ItemGroup msg14 = new ItemGroup();
                            msg14.setOwner(msgType);
                            msg14.setDate(new Date(1000 * reader.readVarLong()));
                            msg14.setSender(reader.readInt64());
                            msg14.setGroupId(reader.readInt64());
                            int l14 = reader.read();
                            msg14.setGroupName(l14 == 0 ? "" : new String(reader.readBytes(l14), "UTF-8"));
                            // Any nonzero byte counts as true.
                            msg14.setFavorite(reader.read() == 0 ? false : true);
                            int len14 = reader.readVarInt(); // content length
                            msg14.setCode(len14);
                            // one 256-byte block for every started 245 bytes of content
                            int real_len14 = (len14 / 245 + (len14 % 245 > 0 ? 1 : 0)) << 8;
                            byte[] p14 = reader.readBytes(real_len14);
                            msg14.setPayload(p14);
                            l14 = reader.read();
                            List members14 = new ArrayList();
                            for (int j = 0; j < l14; j++) {
                                KeyBundle member14 = new KeyBundle();
                                member14.setVersion(reader.readVarInt());
                                // Key lengths here use the 245-to-256 block rounding, not the
                                // 16-byte rounding of the GroupMessage bundles; flags still
                                // receives the unpadded value.
                                len = reader.readVarInt();
                                member14.setFlags(len);
                                len = (len / 245 + (len % 245 > 0 ? 1 : 0)) << 8;
                                byte[] public_key14 = reader.readBytes(len);
                                member14.setPublicKey(public_key14);
                                long createTime14 = reader.readVarLong();
                                long expiresTime14 = reader.readVarLong();
                                member14.setCreatedTime(createTime14);
                                member14.setExpiresTime(expiresTime14);
                                members14.add(member14);
                            }
                            msg14.setItems(members14);
                            messages.add(msg14);
                            break;
                        // Friend prefix, an enabled byte and an int64 expiry, then a block-padded
                        // payload whose unpadded length is stored as code.
                        case FriendFile:
                            Subscription msg13 = new Subscription();
                            msg13.setOwner(msgType);
                            msg13.setDate(new Date(1000 * reader.readVarLong()));
                            msg13.setSender(reader.readInt64());
                            msg13.setGroupId(reader.readInt64());
                            int l13 = reader.read();
                            msg13.setGroupName(l13 == 0 ? "" : new String(reader.readBytes(l13), "UTF-8"));
                            msg13.setEnabled(reader.read() == 0 ? false : true);
                            msg13.setExpiry(reader.readInt64());
                            int len13 = reader.readVarInt();
                            msg13.setCode(len13);
                            int real_len13 = (len13 / 245 + (len13 % 245 > 0 ? 1 : 0)) << 8;
                            byte[] p13 = reader.readBytes(real_len13);
                            msg13.setPayload(p13);
                            messages.add(msg13);
                            break;
                        // Group prefix and a 16-padded payload, followed by a variable-length
                        // count.
                        case GroupVisualPicture:
                            Counter msg12 = new Counter();
                            msg12.setOwner(msgType);
                            msg12.setDate(new Date(1000 * reader.readVarLong()));
                            msg12.setSender(reader.readInt64());
                            msg12.setRecipient(reader.readInt64());
                            int l12 = reader.read();
                            msg12.setNickname(l12 == 0 ? "" : new String(reader.readBytes(l12), "UTF-8"));
                            msg12.setGroupId(reader.readInt64());
                            l12 = reader.read();
                            msg12.setGroupName(l12 == 0 ? "" : new String(reader.readBytes(l12), "UTF-8"));
                            len = reader.readVarInt();
                            msg12.setCode(len);
                            if ((len & 0x0F) != 0)
                                len = (((len >> 4) + 1) << 4);
                            byte[] p12 = reader.readBytes(len);
                            msg12.setPayload(p12);
                            msg12.setCount(reader.readVarLong());
                            messages.add(msg12);
                            break;
                        // Group prefix and a 16-padded payload, followed by downloaded then total,
                        // each a variable-length long.
                        case GroupVisualVideo:
                            Transfer msg11 = new Transfer();
                            msg11.setOwner(msgType);
                            msg11.setDate(new Date(1000 * reader.readVarLong()));
                            msg11.setSender(reader.readInt64());
                            msg11.setRecipient(reader.readInt64());
                            int l11 = reader.read();
                            msg11.setNickname(l11 == 0 ? "" : new String(reader.readBytes(l11), "UTF-8"));
                            msg11.setGroupId(reader.readInt64());
                            l11 = reader.read();
                            msg11.setGroupName(l11 == 0 ? "" : new String(reader.readBytes(l11), "UTF-8"));
                            len = reader.readVarInt();
                            msg11.setCode(len);
                            if ((len & 0x0F) != 0)
                                len = (((len >> 4) + 1) << 4);
                            byte[] p11 = reader.readBytes(len);
                            msg11.setPayload(p11);
                            msg11.setDownloaded(reader.readVarLong());
                            msg11.setTotal(reader.readVarLong());
                            messages.add(msg11);
                            break;
                        // Friend prefix, an active byte, a block-padded payload and a trailing
                        // variable-length time.
                        case FriendsVisualPicture:
                            Alarm msg10 = new Alarm();
                            msg10.setOwner(msgType);
                            msg10.setDate(new Date(1000 * reader.readVarLong()));
                            msg10.setSender(reader.readInt64());
                            msg10.setGroupId(reader.readInt64());
                            int l10 = reader.read();
                            msg10.setGroupName(l10 == 0 ? "" : new String(reader.readBytes(l10), "UTF-8"));
                            msg10.setActive(reader.read() != 0);
                            int len10 = reader.readVarInt();
                            msg10.setCode(len10);
                            int real_len = (len10 / 245 + (len10 % 245 > 0 ? 1 : 0)) << 8;
                            byte[] p10 = reader.readBytes(real_len);
                            msg10.setPayload(p10);
                            msg10.setTime(reader.readVarLong());
                            messages.add(msg10);
                            break;
                        // Friend prefix, a repeating byte, a block-padded payload, then start and
                        // end times as variable-length longs.
                        case FriendsVisualVideo:
                            Schedule msg9 = new Schedule();
                            msg9.setOwner(msgType);
                            msg9.setDate(new Date(1000 * reader.readVarLong()));
                            msg9.setSender(reader.readInt64());
                            msg9.setGroupId(reader.readInt64());
                            int l9 = reader.read();
                            msg9.setGroupName(l9 == 0 ? "" : new String(reader.readBytes(l9), "UTF-8"));
                            msg9.setRepeating(reader.read() == 0 ? false : true);
                            int len9 = reader.readVarInt(); // content length
                            msg9.setCode(len9);
                            int len9_real = (len9 / 245 + (len9 % 245 > 0 ? 1 : 0)) << 8;
                            byte[] p9 = reader.readBytes(len9_real);
                            msg9.setPayload(p9);
                            msg9.setStartTime(reader.readVarLong());
                            msg9.setEndTime(reader.readVarLong());
                            messages.add(msg9);
                            break;
                        // UserExitGroup, GroupDissolved and UserReleaseGroup each carry only the
                        // group prefix and differ in record class.
                        case UserExitGroup:
                            Folder msg7 = new Folder();
                            msg7.setOwner(msgType);
                            msg7.setDate(new Date(1000 * reader.readVarLong()));
                            msg7.setSender(reader.readInt64());
                            msg7.setRecipient(reader.readInt64());
                            int l7 = reader.read();
                            msg7.setNickname(l7 == 0 ? "" : new String(reader.readBytes(l7), "UTF-8"));
                            msg7.setGroupId(reader.readInt64());
                            l7 = reader.read();
                            msg7.setGroupName(l7 == 0 ? "" : new String(reader.readBytes(l7), "UTF-8"));
                            messages.add(msg7);
                            break;
                        case GroupDissolved:
                            Comment msg6 = new Comment();
                            msg6.setOwner(msgType);
                            msg6.setDate(new Date(1000 * reader.readVarLong()));
                            msg6.setSender(reader.readInt64());
                            msg6.setRecipient(reader.readInt64());
                            int l6 = reader.read();
                            msg6.setNickname(l6 == 0 ? "" : new String(reader.readBytes(l6), "UTF-8"));
                            msg6.setGroupId(reader.readInt64());
                            l6 = reader.read();
                            msg6.setGroupName(l6 == 0 ? "" : new String(reader.readBytes(l6), "UTF-8"));
                            messages.add(msg6);
                            break;
                        // After the group prefix, one read() is mapped through
                        // FileAttributes.fromCode and stored as the cursor.
                        case GroupMemberTypeChanged:
                            Header msg8 = new Header();
                            msg8.setOwner(msgType);
                            msg8.setDate(new Date(1000 * reader.readVarLong()));
                            msg8.setSender(reader.readInt64());
                            msg8.setRecipient(reader.readInt64());
                            int l8 = reader.read();
                            msg8.setNickname(l8 == 0 ? "" : new String(reader.readBytes(l8), "UTF-8"));
                            msg8.setGroupId(reader.readInt64());
                            l8 = reader.read();
                            msg8.setGroupName(l8 == 0 ? "" : new String(reader.readBytes(l8), "UTF-8"));
                            msg8.setCursor(FileAttributes.fromCode(reader.read()));
                            messages.add(msg8);
                            break;
                        case UserReleaseGroup:
                            Tag msg5 = new Tag();
                            msg5.setOwner(msgType);
                            msg5.setDate(new Date(1000 * reader.readVarLong()));
                            msg5.setSender(reader.readInt64());
                            msg5.setRecipient(reader.readInt64());
                            int l5 = reader.read();
                            msg5.setNickname(l5 == 0 ? "" : new String(reader.readBytes(l5), "UTF-8"));
                            msg5.setGroupId(reader.readInt64());
                            l5 = reader.read();
                            msg5.setGroupName(l5 == 0 ? "" : new String(reader.readBytes(l5), "UTF-8"));
                            messages.add(msg5);
                            break;
                        // Group prefix, then a block-padded byte array; code keeps the unpadded
                        // length, so 300 stores 300 but reads 512 bytes.
                        case IntoGroupRefused:
                            Attachment msg4 = new Attachment();
                            msg4.setOwner(msgType);
                            msg4.setDate(new Date(1000 * reader.readVarLong()));
                            msg4.setSender(reader.readInt64());
                            msg4.setRecipient(reader.readInt64());
                            int l4 = reader.read();
                            msg4.setNickname(l4 == 0 ? "" : new String(reader.readBytes(l4), "UTF-8"));
                            msg4.setGroupId(reader.readInt64());
                            l4 = reader.read();
                            msg4.setGroupName(l4 == 0 ? "" : new String(reader.readBytes(l4), "UTF-8"));
                            int l_4 = reader.readVarInt();
                            msg4.setCode(l_4);
                            l_4 = (l_4 / 245 + (l_4 % 245 > 0 ? 1 : 0)) << 8;
                            byte[] p_4 = reader.readBytes(l_4);
                            msg4.setData(p_4);
                            messages.add(msg4);
                            break;
                        // Group prefix, then a 16-padded key; the unpadded length is not stored.
                        case IntoGroupPass:
                            Signature msg3 = new Signature();
                            msg3.setOwner(msgType);
                            msg3.setDate(new Date(1000 * reader.readVarLong()));
                            msg3.setSender(reader.readInt64());
                            msg3.setRecipient(reader.readInt64());
                            int l3 = reader.read();
                            msg3.setNickname(l3 == 0 ? "" : new String(reader.readBytes(l3), "UTF-8"));
                            msg3.setGroupId(reader.readInt64());
                            l3 = reader.read();
                            msg3.setGroupName(l3 == 0 ? "" : new String(reader.readBytes(l3), "UTF-8"));
                            int l3_3 = reader.readVarInt();
                            if ((l3_3 & 0x0F) != 0)
                                l3_3 = (((l3_3 >> 4) + 1) << 4);
                            byte[] p3_3 = reader.readBytes(l3_3);
                            msg3.setKey(p3_3);
                            messages.add(msg3);
                            break;
                        // Group prefix, then content in 256-byte blocks; length keeps the unpadded
                        // value.
                        case IntoGroupApply:
                            Document msg2 = new Document();
                            msg2.setOwner(msgType);
                            msg2.setDate(new Date(1000 * reader.readVarLong()));
                            msg2.setSender(reader.readInt64());
                            msg2.setRecipient(reader.readInt64());
                            int l2 = reader.read();
                            msg2.setNickname(l2 == 0 ? "" : new String(reader.readBytes(l2), "UTF-8"));
                            msg2.setGroupId(reader.readInt64());
                            l2 = reader.read();
                            msg2.setGroupName(l2 == 0 ? "" : new String(reader.readBytes(l2), "UTF-8"));
                            int l_2 = reader.readVarInt();
                            msg2.setLength(l_2);
                            int real_l2 = (l_2 / 245 + (l_2 % 245 > 0 ? 1 : 0)) << 8;
                            byte[] p_2 = reader.readBytes(real_l2);
                            msg2.setContent(p_2);
                            messages.add(msg2);
                            break;
                        // Uses its own layout: date, sender, target id, then name and description
                        // with one-read lengths and a url with a varint length, each empty when
                        // its length is zero.
                        case SystemInfo:
                            Album msg1 = new Album();
                            msg1.setOwner(msgType);
                            msg1.setDate(new Date(1000 * reader.readVarLong()));
                            msg1.setSender(reader.readInt64());
                            msg1.setTargetId(reader.readInt64());
                            int l1 = reader.read();
                            msg1.setName(l1 == 0 ? "" : new String(reader.readBytes(l1), "UTF-8"));
                            l1 = reader.read();
                            msg1.setDescription(l1 == 0 ? "" : new String(reader.readBytes(l1), "UTF-8"));
                            l1 = reader.readVarInt();
                            msg1.setUrl(l1 == 0 ? "" : new String(reader.readBytes(l1), "UTF-8"));
                            messages.add(msg1);
                            break;
                        // Unlisted types produce no record for that entry.
                        default:
                            break;
                    }
                }
                // Observers are told only when the count is nonzero; a zero-count reply still
                // replaces messages with an empty list but notifies no one.
                if (length > 0) {
                    setChanged();
                    notifyObservers(messages);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void writeBody(ByteSink sink) {
        try {
            sink.write(encoded, 0, encoded.length);
        } catch (Exception ex) {
            // A write failure is printed and not rethrown, so the caller sees a normal return.
            ex.printStackTrace();
        }
    }

    /**
     * Writes start and end seconds, sessionId, serial, one state byte and one flag byte, in that
     * order, and keeps the result for writeBody.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream ms = new ByteArrayOutputStream();
        // Integer division drops the milliseconds, so 1500 ms is sent as 1 second.
        ms.write(ByteCodec.encodeSeconds(startTime.getTime() / 1000));
        ms.write(ByteCodec.encodeSeconds(endTime.getTime() / 1000));
        ms.write(ByteCodec.encodeLong(sessionId));
        ms.write(ByteCodec.encodeLong(serial));
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so an ordinal of 256 would
        // go out as 0.
        ms.write(state.ordinal());
        ms.write(enabled ? 0 : 1);
        // Saving the array in encoded lets writeBody send exactly these bytes; the same array is
        // also returned.
        encoded = ms.toByteArray();
        return encoded;
    }
}
