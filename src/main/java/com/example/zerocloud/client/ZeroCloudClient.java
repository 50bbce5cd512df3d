/*
 * Maps each server command to one client method that encodes the given message, but keeps only the
 * byte length, then passes the command type, that length and the message object to the inherited
 * sendCommand and returns its ResultCode. Some methods pass the message again as sendCommand's
 * fourth argument and others pass null there; seven send no body at all, giving length 0 and a
 * null request. Every method wraps a thrown exception in a new Exception, except that
 * sendGroupMessage turns a socket timeout into ResultCode.TIMEOUT. login, register,
 * changePassword, verifyEmail and createSession also write inherited session fields, but only
 * after sendCommand returns SUCCESS.
 */
package com.example.zerocloud.client;

import com.example.zerocloud.message.BinaryPacket2;
import com.example.zerocloud.message.BlobMessage;
import com.example.zerocloud.message.BlobRecord;
import com.example.zerocloud.message.BlockPacket;
import com.example.zerocloud.message.BundleInfo;
import com.example.zerocloud.message.ChunkHeader;
import com.example.zerocloud.message.ChunkRecord;
import com.example.zerocloud.message.DataBlock;
import com.example.zerocloud.message.DescribedItem;
import com.example.zerocloud.message.DigestMessage;
import com.example.zerocloud.message.DualLongReply;
import com.example.zerocloud.message.ExtendedRecord;
import com.example.zerocloud.message.ExtendedRecord2;
import com.example.zerocloud.message.FileContentPacket;
import com.example.zerocloud.message.FileListing;
import com.example.zerocloud.message.FileListResponse;
import com.example.zerocloud.message.FlaggedRecord;
import com.example.zerocloud.message.FolderListing;
import com.example.zerocloud.message.GroupActionPacket;
import com.example.zerocloud.message.GroupDataPacket;
import com.example.zerocloud.message.GroupInfoPacket;
import com.example.zerocloud.message.GroupInfoPacket2;
import com.example.zerocloud.message.GroupListPacket;
import com.example.zerocloud.message.GroupRolePacket;
import com.example.zerocloud.message.LengthMessage;
import com.example.zerocloud.message.LongMessage;
import com.example.zerocloud.message.LongMessage2;
import com.example.zerocloud.message.LongPair;
import com.example.zerocloud.message.LongRequest;
import com.example.zerocloud.message.LongValue;
import com.example.zerocloud.message.LoginPacket;
import com.example.zerocloud.message.LoginTokenMessage;
import com.example.zerocloud.message.MemberListPacket;
import com.example.zerocloud.message.MemberListPacket2;
import com.example.zerocloud.message.NameVersionResponse;
import com.example.zerocloud.message.NamedBlob;
import com.example.zerocloud.message.NamedChunk;
import com.example.zerocloud.message.NamedItemsRequest;
import com.example.zerocloud.message.NamedPairMessage;
import com.example.zerocloud.message.NamedPairRecord;
import com.example.zerocloud.message.NamedValue;
import com.example.zerocloud.message.NicknamePacket;
import com.example.zerocloud.message.PaddedPacket;
import com.example.zerocloud.message.PageTableResponse;
import com.example.zerocloud.message.PairLongMessage;
import com.example.zerocloud.message.RangeListResponse;
import com.example.zerocloud.message.RangeMessage;
import com.example.zerocloud.message.RecordListMessage;
import com.example.zerocloud.message.RecordQuery;
import com.example.zerocloud.message.SectionListResponse;
import com.example.zerocloud.message.SectionResponse;
import com.example.zerocloud.message.ServerTimePacket;
import com.example.zerocloud.message.SingleLongRecord;
import com.example.zerocloud.message.StatusMessage;
import com.example.zerocloud.message.StringListMessage;
import com.example.zerocloud.message.StringMessage;
import com.example.zerocloud.message.SyncRequest;
import com.example.zerocloud.message.TaggedPayload;
import com.example.zerocloud.message.TagListResponse;
import com.example.zerocloud.message.TextPacket;
import com.example.zerocloud.message.TimestampMessage;
import com.example.zerocloud.message.TimestampPacket;
import com.example.zerocloud.message.TripleLongMessage;
import com.example.zerocloud.message.TypedRecord;
import com.example.zerocloud.message.AttributeListResponse;
import com.example.zerocloud.message.AvatarPacket;
import com.example.zerocloud.message.CategoryResponse;
import com.example.zerocloud.message.DataChunk;
import com.example.zerocloud.net.protocol.CommandType;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.crypto.aes.AesCipher;

import java.net.SocketTimeoutException;

/**
 * Declares no fields of its own and relies on members inherited from BaseClient: sendCommand and
 * the fields keyInfo, observer, loggedIn, userName, password, serial, randomBytes and token. Only
 * the five methods named in the overview assign any of those fields; all other methods leave
 * instance state alone.
 */
public class ZeroCloudClient extends BaseClient {
    /**
     * Host and port go unchanged to the BaseClient constructor. No other setup happens here, so
     * the first command sent decides when the server is first reached.
     */
    public ZeroCloudClient(String host, int port) {
        super(host, port);
    }
    /**
     * Encodes the DataBlock only to measure it; the byte array itself is dropped and the message
     * object is what reaches sendCommand. For example, if encode() returns 24 bytes, sendCommand
     * gets 24 as its length. null goes in the fourth position, so no caller object is handed over
     * for a reply.
     */
    public ResultCode agreeJoinGroup(DataBlock message) throws Exception {
        ResultCode result;
        try {
            // encode() runs before sendCommand, so an encoding failure surfaces as the wrapped
            // agreeJoinGroup exception and no command is sent.
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.AGREE_JOIN_GROUP, binaryData.length, message, null);
        } catch (Exception e) {
            // The original exception is kept as the cause. A caller that needs to tell a socket
            // timeout from other failures must inspect getCause(), because the thrown type is
            // always plain Exception.
            throw new Exception(" agreeJoinGroup Error", e);
        }

        return result;
 }

    /**
     * Unlike agreeJoinGroup, the same FileListing object is passed as both the request and the
     * fourth argument of sendCommand. Callers therefore keep their reference to it after the call.
     */
    public ResultCode getFileInfoList(FileListing message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_FILE_INFO_LIST, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("getFileInfoList Error", e);
        }

        return result;
 }

    /**
     * Same shape as getFileInfoList: FolderListing is encoded for its length and passed in both
     * request and fourth-argument positions.
     */
    public ResultCode getFolderInfoList(FolderListing message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_FOLDER_INFO_LIST, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("getFolderInfoList Error", e);
        }

        return result;
 }

    /**
     * GroupInfoPacket is passed in both positions. A failure is rethrown as a new Exception with
     * the original as its cause.
     */
    public ResultCode getGroup(GroupInfoPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_GROUP, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("getGroup  Error", e);
        }

        return result;
 }

    public ResultCode getGroupFileList(MemberListPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_GROUP_FILE_LIST, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getGroupFileList Error", e);
        }

        return result;
 }

    /**
     * Encodes FileContentPacket for its length; the message object also fills the fourth argument.
     */
    public ResultCode getGroupImage(FileContentPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_GROUP_IMAGE, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getGroupImage  Error", e);
        }

        return result;
 }

    public ResultCode getGroupImageTime(TimestampPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_GROUP_IMAGE_TIME, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getGroupImageTime Error", e);
        }

        return result;
 }

    /**
     * Sends no body: the length is 0L and the request is null, so the GroupListPacket is used only
     * as the fourth argument of sendCommand. getKeyServer, getNotificationGroupList,
     * getNotificationNumberSection, getServerTypeList, getUserPrivateKey and getDataServerInfoList
     * follow the same pattern.
     */
    public ResultCode getGroupList(GroupListPacket message) throws Exception {
        ResultCode result;
        try {
            result = this.sendCommand(CommandType.GET_GROUP_LIST, 0L, null, message);
        } catch (Exception e) {
            throw new Exception(" getGroupList Error", e);
        }

        return result;
 }

    /**
     * PaddedPacket is encoded only for its length, then passed as both request and fourth
     * argument.
     */
    public ResultCode getGroupNotice(PaddedPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_GROUP_NOTICE, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getGroupNotice Error", e);
        }

        return result;
 }

    /**
     * From here the message types expose toBytes() instead of encode(). The returned array still
     * serves only as the length argument.
     */
    public ResultCode getGroupSecretKey(PageTableResponse message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.GET_GROUP_SECRET_KEY, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getGroupSecretKey Error", e);
        }

        return result;
 }

    /**
     * FileListResponse is measured with toBytes() and passed in both positions.
     */
    public ResultCode getGroupServerList(FileListResponse message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.GET_GROUP_SERVER_LIST, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("  getGroupServerList Error", e);
        }

        return result;
 }

    /**
     * TagListResponse follows the same toBytes-then-send pattern with the object in both
     * positions.
     */
    public ResultCode getGroupUserList(TagListResponse message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.GET_GROUP_USER_LIST, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getGroupUserList  Error", e);
        }

        return result;
 }

    /**
     * A bodiless command: length 0L, null request, and the NameVersionResponse only in the fourth
     * position.
     */
    public ResultCode getKeyServer(NameVersionResponse message) throws Exception {
        ResultCode result;
        try {
            result = this.sendCommand(CommandType.GET_KEY_SERVER, 0L, null, message);
        } catch (Exception e) {
            throw new Exception("getKeyServer Error", e);
        }

        return result;
 }

    /**
     * Although it deals with a session key, this method assigns no client field on success, unlike
     * createSession. The result goes back to the caller unchanged.
     */
    public ResultCode getSessionKey(CategoryResponse message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.GET_SESSION_KEY, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("  Error", e);
        }

        return result;
 }

    public ResultCode getNotificationGroupList(AttributeListResponse message) throws Exception {
        ResultCode result;
        try {
            result = this.sendCommand(CommandType.GET_NOTIFICATION_GROUP_LIST, 0L, null, message);
        } catch (Exception e) {
            throw new Exception(" getNotificationGroupList Error", e);
        }

        return result;
 }

    /**
     * RecordQuery is measured with toBytes() and sent as both request and fourth argument.
     */
    public ResultCode getNotificationList(RecordQuery message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.GET_NOTIFICATION_LIST, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getNotificationList Error", e);
        }

        return result;
 }

    /**
     * Another bodiless request: zero length, null request, RangeListResponse as the fourth
     * argument.
     */
    public ResultCode getNotificationNumberSection(RangeListResponse message) throws Exception {
        ResultCode result;
        try {
            result = this.sendCommand(CommandType.GET_NOTIFICATION_NUMBER_SECTION, 0L, null, message);
        } catch (Exception e) {
            throw new Exception(" getNotificationNumberSection Error", e);
        }

        return result;
 }

    public ResultCode getPrivateCloudServerType(SectionResponse message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.GET_PRIVATE_CLOUD_SERVER_TYPE, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getPrivateCloudServerType Error", e);
        }

        return result;
 }

    public ResultCode getServerTypeList(SectionListResponse message) throws Exception {
        ResultCode result;
        try {
            result = this.sendCommand(CommandType.GET_SERVER_TYPE_LIST, 0L, null, message);
        } catch (Exception e) {
            throw new Exception("getServerTypeList Error", e);
        }

        return result;
 }

    /**
     * AvatarPacket uses encode() for its length and is passed in both positions.
     */
    public ResultCode getUserImageData(AvatarPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_USER_IMAGE_DATA, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("  getUserImageData Error", e);
        }

        return result;
 }

    public ResultCode getUserImageTime(ServerTimePacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_USER_IMAGE_TIME, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" getUserImageTime  Error", e);
        }

        return result;
 }

    /**
     * GroupInfoPacket2 is encoded for its length and passed as both request and fourth argument.
     */
    public ResultCode getUserInfoData(GroupInfoPacket2 message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.GET_USER_INFO_DATA, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" GetUserInfoData Error", e);
        }

        return result;
 }

    /**
     * Sends no body. The BlockPacket appears only as sendCommand's fourth argument, with length
     * 0L.
     */
    public ResultCode getUserPrivateKey(BlockPacket message) throws Exception {
        ResultCode result;
        try {
            result = this.sendCommand(CommandType.GET_USER_PRIVATE_KEY, 0L, null, message);
        } catch (Exception e) {
            throw new Exception("getUserPrivateKey Error", e);
        }

        return result;
 }

    /**
     * Like agreeJoinGroup, this passes null as the fourth argument, so only the result code
     * reports the outcome.
     */
    public ResultCode joinGroup(BinaryPacket2 message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.JOIN_GROUP, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" joinGroup Error", e);
        }

        return result;
 }

    /**
     * The account-keyed cipher is built outside the try, so a failure in the AesCipher constructor
     * propagates unwrapped. If sendCommand throws or returns a code other than SUCCESS, keyInfo
     * stays keyed with the account while loggedIn, userName, password and serial keep their
     * earlier values. On SUCCESS the fields are filled from the same message object that was also
     * passed as the fourth argument, read after sendCommand returns.
     */
    public ResultCode login(LoginPacket message) throws Exception {
        ResultCode result;
        // until the login succeeds, the cipher is keyed with the account value
        this.keyInfo = new AesCipher(message.account);

        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.LOGIN, binaryData.length, message, message);
            // An early return here leaves the session fields untouched apart from keyInfo, which
            // was already replaced before the send.
            if (result != ResultCode.SUCCESS) {
                return result;
            }

            // The observer is notified before loggedIn and the stored credentials change, so a
            // callback that reads this client's state during setLastUpdate still sees the values from
            // before this login.
            this.observer.setLastUpdate(message.sequence);
            this.loggedIn = true;
            this.userName = message.account;
            this.password = message.token;
            // This must follow the password assignment. new AesCipher(this.password) then uses the
            // token just stored; swapping the two lines would key the cipher with the previous
            // password.
            this.keyInfo = new AesCipher(this.password);
            // serial and the observer's last update both take message.sequence, so after a
            // successful login they hold the same value.
            this.serial = message.sequence;
        } catch (Exception e) {
            throw new Exception("login Error", e);
        }

        return result;
 }

    /**
     * Write-style command: NicknamePacket is encoded for its length and null fills the fourth
     * argument.
     */
    public ResultCode modifyGroupExplain(NicknamePacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.MODIFY_GROUP_EXPLAIN, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" modifyGroupExplain Error", e);
        }

        return result;
 }

    public ResultCode modifyGroupName(TextPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.MODIFY_GROUP_NAME, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" modifyGroupName Error", e);
        }

        return result;
 }

    /**
     * GroupDataPacket is sent with null as the fourth argument; the caller learns the outcome only
     * from the ResultCode.
     */
    public ResultCode modifyGroupNotice(GroupDataPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.MODIFY_GROUP_NOTICE, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" modifyGroupNotice Error", e);
        }

        return result;
 }

    public ResultCode modifyGroupType(GroupRolePacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.MODIFY_GROUP_TYPE, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" modifyGroupType Error", e);
        }

        return result;
 }

    /**
     * Same pattern as the other modify calls: encode for length, send the object, null fourth
     * argument.
     */
    public ResultCode modifyGroupVerType(GroupActionPacket message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.MODIFY_GROUP_VER_TYPE, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" modifyGroupVerType Error", e);
        }

        return result;
 }

    public ResultCode modifyNotificationGroup(MemberListPacket2 message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.encode();
            result = this.sendCommand(CommandType.MODIFY_NOTIFICATION_GROUP, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" modifyNotificationGroup Error", e);
        }

        return result;
 }

    /**
     * The message types from here on are measured with serialize(). On SUCCESS only userName
     * changes, to message.getKey(). password, keyInfo and loggedIn are not touched, so the cipher
     * keeps the key set at login.
     */
    public ResultCode changePassword(BundleInfo message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.CHANGE_PASSWORD, binaryData.length, message, null);
            if (result != ResultCode.SUCCESS) {
                return result;
            }

            // Reached only after SUCCESS, so a rejected or failed change leaves userName as it
            // was.
            this.userName = message.getKey();
        } catch (Exception e) {
            throw new Exception("changePassword Error", e);
        }

        return result;
 }

    /**
     * ChunkHeader is serialized for its length and sent with null as the fourth argument.
     */
    public ResultCode moveFile(ChunkHeader message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.MOVE_FILE, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception("moveFile Error", e);
        }

        return result;
 }

    public ResultCode moveFolder(ChunkRecord message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.MOVE_FOLDER, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" moveFolder  Error", e);
        }

        return result;
 }

    /**
     * DualLongReply is passed as both request and fourth argument. Any failure becomes a new
     * Exception carrying only the message text.
     */
    public ResultCode queryGroupUsedSpace(DualLongReply message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.QUERY_GROUP_USED_SPACE, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("queryGroupUsedSpace error");
        }

        return result;
 }

    /**
     * LongRequest is serialized for its length; null fourth argument.
     */
    public ResultCode quitGroup(LongRequest message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.QUIT_GROUP, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception("quitGroup  Error", e);
        }

        return result;
 }

    public ResultCode receiptNotification(LongMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.RECEIPT_NOTIFICATION, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" receiptNotification Error", e);
        }

        return result;
 }

    /**
     * FlaggedRecord is sent with null as the fourth argument.
     */
    public ResultCode refuseJoinGroup(FlaggedRecord message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.REFUSE_JOIN_GROUP, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" refusedJoinGroup Error", e);
        }

        return result;
 }

    /**
     * On SUCCESS, serial takes message.token and userName takes message.getSecret(). loggedIn,
     * password and keyInfo stay as they were, so this method does not reproduce the state changes
     * of login.
     */
    public ResultCode register(ExtendedRecord message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.REGISTER, binaryData.length, message, message);
            if (result != ResultCode.SUCCESS) {
                return result;
            }

            // These reads come after sendCommand, which also received message as its fourth
            // argument, so they see the object's state as it is after the call.
            this.serial = message.token;
            this.userName = message.getSecret();
        } catch (Exception e) {
            throw new Exception("register Error", e);
        }

        return result;
 }

    public ResultCode renameFile(NamedChunk message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.serialize();
            result = this.sendCommand(CommandType.RENAME_FILE, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception("renameFile Error", e);
        }

        return result;
 }

    /**
     * NamedBlob is serialized for its length and sent with null as the fourth argument.
     */
    public
        ResultCode
        renameFolder
        (
            NamedBlob namedBlob
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = namedBlob.serialize();
            result = this.sendCommand(CommandType.RENAME_FOLDER, binaryData.length, namedBlob, null);
        } catch (Exception e) {
            throw new Exception("renameFolder Error", e);
        }

        return result;
 }

    /**
     * LongValue is sent with null as the fourth argument.
     */
    public
        ResultCode
        revokeTransaction
        (
            LongValue longValue
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = longValue.serialize();
            result = this.sendCommand(CommandType.REVOKE_TRANSACTION, binaryData.length, longValue, null);
        } catch (Exception e) {
            throw new Exception("revokeTransaction Error", e);
        }

        return result;
 }

    /**
     * Returns sendCommand's result directly instead of going through a local variable. Any
     * exception other than a socket timeout is still wrapped.
     */
    public
        ResultCode
        sendGroupMessage
        (
            SyncRequest syncRequest
    
        )
         throws Exception {
        // The SocketTimeoutException handler has to come before the general Exception handler.
        // Java rejects a catch for a subclass placed after a catch for its superclass as
        // unreachable.
        try {
            byte[] binaryData = syncRequest.toBytes();
            return this.sendCommand(CommandType.SEND_GROUP_MESSAGE, binaryData.length, syncRequest, syncRequest);
        } catch (SocketTimeoutException e) {
            // a timed-out send is reported as a result code rather than an exception
            return ResultCode.TIMEOUT;
        } catch (Exception e) {
            throw new Exception(" sendGroupMessage Error", e);
        }
 }

    /**
     * NamedItemsRequest is passed as both request and fourth argument after being measured with
     * toBytes().
     */
    public
        ResultCode
        sendNotification
        (
            NamedItemsRequest namedItemsRequest
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = namedItemsRequest.toBytes();
            result = this.sendCommand(CommandType.SEND_NOTIFICATION, binaryData.length, namedItemsRequest, namedItemsRequest);
        } catch (Exception e) {
            throw new Exception(" sendNotification Error", e);
        }

        return result;
 }

    /**
     * DataChunk is measured with toBytes() and sent with null as the fourth argument.
     */
    public
        ResultCode
        setGroupImage
        (
            DataChunk dataChunk
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = dataChunk.toBytes();
            result = this.sendCommand(CommandType.SET_GROUP_IMAGE, binaryData.length, dataChunk, null);
        } catch (Exception e) {
            throw new Exception(" setGroupImage Error", e);
        }

        return result;
 }

    /**
     * NamedValue is sent with null as the fourth argument; only the result code comes back.
     */
    public
        ResultCode
        setGroupUserName
        (
            NamedValue namedValue
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = namedValue.toBytes();
            result = this.sendCommand(CommandType.SET_GROUP_USER_NAME, binaryData.length, namedValue, null);
        } catch (Exception e) {
            throw new Exception(" setGroupUserName Error", e);
        }

        return result;
 }

    /**
     * TypedRecord follows the same write pattern with null as the fourth argument.
     */
    public
        ResultCode
        setGroupUserType
        (
            TypedRecord typedRecord
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = typedRecord.toBytes();
            result = this.sendCommand(CommandType.SET_GROUP_USER_TYPE, binaryData.length, typedRecord, null);
        } catch (Exception e) {
            throw new Exception(" setGroupUserType Error", e);
        }

        return result;
 }

    /**
     * BlobMessage is measured with toBytes(); null fourth argument.
     */
    public
        ResultCode
        setUserImageData
        (
            BlobMessage blobMessage
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = blobMessage.toBytes();
            result = this.sendCommand(CommandType.SET_USER_IMAGE_DATA, binaryData.length, blobMessage, null);
        } catch (Exception e) {
            throw new Exception(" SetUserImageData  Error", e);
        }

        return result;
 }

    /**
     * DescribedItem is sent with null as the fourth argument.
     */
    public
        ResultCode
        setUserInfoData
        (
            DescribedItem describedItem
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = describedItem.toBytes();
            result = this.sendCommand(CommandType.SET_USER_INFO_DATA, binaryData.length, describedItem, null);
        } catch (Exception e) {
            throw new Exception(" SetUserInfoData Error", e);
        }

        return result;
 }

    /**
     * StatusMessage is sent with null as the fourth argument; no client field changes, whatever
     * the result.
     */
    public
        ResultCode
        stateSwitch
        (
            StatusMessage statusMessage
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = statusMessage.toBytes();
            result = this.sendCommand(CommandType.STATE_SWITCH, binaryData.length, statusMessage, null);
        } catch (Exception e) {
            throw new Exception(" stateSwitch  Error", e);
        }

        return result;
 }

    /**
     * LongPair is measured with toBytes() and sent with null as the fourth argument.
     */
    public
        ResultCode
        transferGroup
        (
            LongPair longPair
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = longPair.toBytes();
            result = this.sendCommand(CommandType.TRANSFER_GROUP, binaryData.length, longPair, null);
        } catch (Exception e) {
            throw new Exception(" transferGroup Error", e);
        }

        return result;
 }  // end of transferGroup

    /**
     * On SUCCESS, randomBytes takes digestMessage.body and token takes digestMessage.getValue().
     * createSession writes the same two fields, so whichever of the two last succeeds decides
     * their values.
     */
    public
        ResultCode
        verifyEmail
        (
            DigestMessage digestMessage
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = digestMessage.toBytes();
            result = this.sendCommand(CommandType.VERIFY_EMAIL, binaryData.length, digestMessage, digestMessage);
            if (result != ResultCode.SUCCESS) {
                return result;
            }

            // Both assignments run only after SUCCESS. Either both fields change or neither does,
            // unless reading getValue() throws after randomBytes is already set.
            this.randomBytes = digestMessage.body;
            this.token = digestMessage.getValue();
        } catch (Exception e) {
            throw new Exception("verEMail Error", e);
        }

        return result;
 }

    /**
     * RangeMessage is passed as both request and fourth argument.
     */
    public
        ResultCode
        submitTransaction
        (
            RangeMessage rangeMessage
    
        )
         throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = rangeMessage.toBytes();
            result = this.sendCommand(CommandType.SUBMIT_TRANSACTION, binaryData.length, rangeMessage, rangeMessage);
        } catch (Exception e) {
            throw new Exception("submitTransaction Error", e);
        }

        return result;
 }

    /**
     * LengthMessage is measured with toBytes() and passed in both positions.
     */
    public ResultCode createFileInfo(LengthMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.CREATE_FILE_INFO, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("createFileInfo Error", e);
        }

        return result;
 }

    /**
     * TaggedPayload is passed as both request and fourth argument.
     */
    public ResultCode createFolderInfo(TaggedPayload message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.CREATE_FOLDER_INFO, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("createFolderInfo Error", e);
        }

        return result;
 }

    /**
     * ExtendedRecord2 is sent with itself as the fourth argument; no client field is written.
     */
    public ResultCode createGroup(ExtendedRecord2 message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.CREATE_GROUP, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" createGroup Error", e);
        }

        return result;
 }

    /**
     * BlobRecord is passed in both positions after toBytes() supplies its length.
     */
    public ResultCode createGroupFileRecord(BlobRecord message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.CREATE_GROUP_FILE_RECORD, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("  createGroupFileRecord Error", e);
        }

        return result;
 }

    /**
     * StringListMessage is measured and passed as both request and fourth argument.
     */
    public ResultCode createNotificationGroup(StringListMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.CREATE_NOTIFICATION_GROUP, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception(" createNotificationGroup Error", e);
        }

        return result;
 }

    /**
     * On SUCCESS, randomBytes takes message.body and token takes message.text. These are the same
     * fields verifyEmail sets, read here after sendCommand has received the message as its fourth
     * argument too.
     */
    public ResultCode createSession(LoginTokenMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.CREATE_SESSION, binaryData.length, message, message);
            // The constant-first comparison behaves the same as the result != ResultCode.SUCCESS
            // checks elsewhere: any other code returns before the fields change.
            if (ResultCode.SUCCESS != result) {
                return result;
            }

            this.randomBytes = message.body;
            this.token = message.text;
        } catch (Exception e) {
            throw new Exception("createSession Error", e);
        }

        return result;
 }

    /**
     * TimestampMessage is passed as both request and fourth argument.
     */
    public ResultCode createTransaction(TimestampMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.CREATE_TRANSACTION, binaryData.length, message, message);
        } catch (Exception e) {
            throw new Exception("createTransaction Error", e);
        }

        return result;
 }

    /**
     * NamedPairMessage is sent with null as the fourth argument; only the result code reports the
     * deletion.
     */
    public ResultCode deleteFileInfo(NamedPairMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.DELETE_FILE_INFO, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception("deleteFileInfo Error", e);
        }

        return result;
 }

    /**
     * NamedPairRecord follows the same delete pattern with null as the fourth argument.
     */
    public ResultCode deleteFolderInfo(NamedPairRecord message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.DELETE_FOLDER_INFO, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception("deleteFolderInfo Error", e);
        }

        return result;
 }

    /**
     * TripleLongMessage is measured with toBytes() and sent with null as the fourth argument.
     */
    public ResultCode deleteGroupFileRecord(TripleLongMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.DELETE_GROUP_FILE_RECORD, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" deleteGroupFileRecord  Error", e);
        }

        return result;
 }

    /**
     * PairLongMessage is sent with null as the fourth argument.
     */
    public ResultCode deleteGroupUser(PairLongMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.DELETE_GROUP_USER, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" deleteGroupUser Error", e);
        }

        return result;
 }

    /**
     * LongMessage2 is sent with null as the fourth argument.
     */
    public ResultCode deleteNotificationGroup(LongMessage2 message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.DELETE_NOTIFICATION_GROUP, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" deleteNotificationGroup Error", e);
        }

        return result;
 }

    /**
     * SingleLongRecord is measured and sent with null as the fourth argument; no client field
     * changes.
     */
    public ResultCode dissolveGroup(SingleLongRecord message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.DISSOLVE_GROUP, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception(" dissolveGroup Error", e);
        }

        return result;
 }

    /**
     * Unlike most other get methods here, this passes null as the fourth argument, so the
     * StringMessage goes only as the request.
     */
    public ResultCode getHint(StringMessage message) throws Exception {
        ResultCode result;
        try {
            byte[] binaryData = message.toBytes();
            result = this.sendCommand(CommandType.GET_HINT, binaryData.length, message, null);
        } catch (Exception e) {
            throw new Exception("getHint Error", e);
        }

        return result;
 }

    /**
     * The last bodiless call: length 0L and a null request, with the RecordListMessage only as the
     * fourth argument.
     */
    public ResultCode getDataServerInfoList(RecordListMessage message) throws Exception {
        ResultCode result;
        try {
            result = this.sendCommand(CommandType.GET_DATA_SERVER_INFO_LIST, 0L, null, message);
        } catch (Exception e) {
            throw new Exception("getDataServerInfoList Error", e);
        }

        return result;
 }
}
