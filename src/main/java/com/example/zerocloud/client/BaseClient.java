/*
 * Sends each request over its own new TCP connection and tracks the login session around those
 * requests. Each request sends a header made of a fixed int, the 32 session bytes, the command
 * code and the body length. A RequestWriter then streams the body, and after a 10-byte reply
 * header the rest goes to a ResponseHandler. When keyInfo is set, both directions use a new
 * AesCipher built from its key. The result code changes shared state: SUCCESS refreshes
 * lastActiveTime, while NOT_LOGGED_IN or FORCED_LOGOUT trigger logout, which clears the session
 * bytes and cipher. PingTask and HeartbeatTask run on Timers against the same instance.
 */
package com.example.zerocloud.client;

import com.example.zerocloud.cache2.MessageObserver;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.io.ByteSource;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.net.protocol.CommandType;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.message.DualLongResponse;
import com.example.zerocloud.message.MessageListPacket;
import com.example.zerocloud.model.UserInfo;
import com.example.zerocloud.net.callback.RequestWriter;
import com.example.zerocloud.net.callback.ResponseHandler;
import com.example.zerocloud.ui.BaseActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Timer;

public class BaseClient {
	/**
	 * Session cipher; only its key is read, to build a fresh AesCipher for each stream. While
	 * null, bodies go out and come back in plaintext.
	 */
	public AesCipher keyInfo;
	public boolean loggedIn = false;
	public String password;
	/**
	 * Written as the 32 bytes after the leading int of every request header; null marks a missing
	 * session for isSessionExpired.
	 */
	public byte[] randomBytes;
	public UserInfo serverList;
	public long serial;
	public String token;
	public String userName;
	public String nickname;
	protected Timer keepAliveTimer = null;
	/**
	 * Milliseconds used both as the connect timeout and as the socket read timeout in sendCommand.
	 */
	public int connectTimeout = 60000;
	/**
	 * Idle limit in milliseconds for isSessionExpired, counted from lastActiveTime.
	 */
	public final int sessionTimeout = 295000;
	Timer heartbeatTimer = null;
	public MessageObserver observer = new MessageObserver();
	/**
	 * Epoch milliseconds of the last request that returned SUCCESS.
	 */
	public long lastActiveTime;
	public String host;
	public int port;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Tries a blocking connect to each address resolved for connectIP. At the first that accepts,
	 * it records connectIP and port for later requests and closes the probe socket. Addresses that
	 * fail are skipped, and if none accepts, host and port stay unset. Resolution and I/O failures
	 * are printed and swallowed; other throwables propagate after the socket is closed.
	 */
	public BaseClient(String connectIP, int port) {
		Socket socket = null;
		try {
			InetAddress[] allByName = InetAddress.getAllByName(connectIP);
			for (InetAddress address : allByName) {
				try {
					socket = new Socket(address, port);
				} catch (IOException e) {
					continue;
				}
				if (socket.isConnected()) {
					// The name rather than the resolved address is kept, so every sendCommand
					// resolves host again.
					this.host = connectIP;
					this.port = port;
					socket.close();
					break;
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e3) {
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e5) {
				}
			}
		} catch (Throwable th) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e6) {
				}
			}
			throw th;
		}
		// Session bytes before login; the subclasses replace this with the shared client's array.
		this.randomBytes = new byte[32];
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	protected static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Fills the whole buffer, looping because one read may return fewer bytes than asked. A count
	 * of zero or less, including -1 at end of stream, is treated as failure: an IOException
	 * wrapped in a "receive error" exception and thrown unchecked.
	 */
	private void readFully(InputStream inputStream, byte[] buffer) {
		byte[] bytes = buffer;
		int index = 0;
		try {
			index = 0;
			do {
				int readLength = inputStream.read(bytes, index, bytes.length
						- index);
				if(readLength > 0){
					index +=readLength;
				} else {
					throw new IOException();
				}
			} while (index != bytes.length);
		} catch (IOException e) {
			throw sneakyThrow(new Exception("receive error", e));
		}
	}

	/**
	 * The declared length is the packet's serialized size, and the packet both writes the body and
	 * reads the reply. Any exception becomes a generic connection error.
	 */
	public ResultCode sendRequest(final MessageListPacket messageListPacket) {
		try {
			return sendCommand(CommandType.MESSAGE_LIST,
					messageListPacket.toBytes().length, messageListPacket,
					messageListPacket);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("链接异常"));
		}
	}

	public ResultCode sendRequest(final DualLongResponse twoInRequest) {
		try {
			// QUERY sends no body (length 0, no writer); the request object only parses the
			// response.
			return sendCommand(CommandType.QUERY, 0, null, twoInRequest);
		} catch (Exception e) {
			throw sneakyThrow(new Exception("链接异常"));
		}
	}

	/**
	 * Runs one full request/response exchange on its own socket and closes the socket before any
	 * session state changes. It returns the server's result code.
	 */
	protected ResultCode sendCommand(CommandType commandType, long length,
			RequestWriter requestWriter, ResponseHandler responseHandler) {
		try {
			ResultCode resultCode;
			Socket socket = null;
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byteArrayOutputStream.write(ByteCodec.intToBytes(768));
				// Recreated after logout has nulled it, so the header here always carries 32
				// bytes.
				if (this.randomBytes == null) {
					this.randomBytes = new byte[32];
				}
				byteArrayOutputStream.write(this.randomBytes);
				byteArrayOutputStream.write(ByteCodec.intToBytes(commandType.getCode()));
				byteArrayOutputStream.write(ByteCodec.longToBytes(length));
				// connectTimeout bounds the connect and every later read on this socket.
				socket = new Socket();
				socket.connect(new InetSocketAddress(this.host, this.port),
						connectTimeout);
				socket.setKeepAlive(true);
				socket.setSoTimeout(connectTimeout);
				OutputStream outputStream = socket.getOutputStream();
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
						outputStream, 1440);
				bufferedOutputStream.write(byteArrayOutputStream.toByteArray());
				if (requestWriter != null) {
					// Each stream gets its own cipher built from keyInfo's key, and the declared
					// length goes to the sink too.
					ByteSink byteSink = new ByteSink(bufferedOutputStream,
							this.keyInfo == null ? null : new AesCipher(
									this.keyInfo.getKey()), length);
					requestWriter.writeBody(byteSink);
					byteSink.flush();
				} else {
					// With no body, the header must be flushed here, or it would sit in the
					// 1440-byte buffer while the reply is awaited.
					bufferedOutputStream.flush();
				}
				InputStream inputStream = socket.getInputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						inputStream, 1440);
				// Reply header: the result code is decoded from offset 0 and the body length from
				// offset 2.
				byte[] header = new byte[10];
				readFully(bufferedInputStream, header);
				resultCode = ResultCode.fromCode(ByteCodec.bytesToInt(header, 0));
				// With no handler, any reply body is left unread and dropped when the socket
				// closes.
				if (responseHandler != null) {
					long bodyLength = ByteCodec.bytesToLong(header, 2);
					responseHandler.onResponse(
							new ByteSource(bufferedInputStream, this.keyInfo == null ? null
									: new AesCipher(this.keyInfo.getKey()), bodyLength),
							resultCode);
				}
			} catch (BindException e) {
				throw new Exception("IP地址或端口绑定异常!", e);
			} catch (UnknownHostException e) {
				throw new Exception("未识别主机地址!", e);
			} catch (SocketTimeoutException e) {
				throw new Exception("连接超时!", e);
			} catch (ConnectException e) {
				throw new Exception("拒绝连接!", e);
			} catch (Exception e) {
				throw new Exception("开服务器了吗？!!!", e);
			} finally {
				// Both halves are shut down before close; IOExceptions from this are ignored so
				// that close still runs.
				if (socket != null) {
					try {
						if (!socket.isOutputShutdown()) {
							socket.shutdownOutput();
						}
						if (!socket.isInputShutdown()) {
							socket.shutdownInput();
						}
					} catch (IOException e) {
					} finally {
						socket.close();
						Thread.sleep(0);
						System.gc();
					}
				}
			}
			// Reached only when the exchange raised nothing, so failed requests never refresh
			// lastActiveTime.
			if (resultCode == ResultCode.SUCCESS) {
				this.lastActiveTime = System.currentTimeMillis();
			} else {
				// logout calls sendCommand itself, but it clears loggedIn first, so a nested
				// logout caused by its own LOGOUT reply returns at once.
				if (resultCode == ResultCode.NOT_LOGGED_IN) {
					logout();
				} else if (resultCode == ResultCode.FORCED_LOGOUT) {
					logout();
					// Also sends the UI back to the login screen through the BaseActivity
					// singleton.
					BaseActivity.instance.logoutToLogin();
				}
			}
			return resultCode;
		} catch (Throwable t) {
			// Rethrows as is, so the checked wrappers above escape without a throws clause.
			throw sneakyThrow(t);
		}
	}

	/**
	 * 设置连接与读取超时（毫秒）
	 */
	public void setTimeout(long timeout) {
		// Narrowed to int, so values above Integer.MAX_VALUE lose their meaning; it applies to the
		// connects and reads of later requests.
		this.connectTimeout = (int) timeout;
	}

	public void startKeepAlive() {
		this.keepAliveTimer = new Timer();
		// First ping runs at once, then every 120000 ms; the new Timer's reference replaces any
		// earlier one.
		this.keepAliveTimer.schedule(new PingTask(this), 0, 120000);
	}
public void startHeartbeat(long interval) {
		
		// A running heartbeat is cancelled first, so each client keeps one heartbeat Timer alive.
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
		}
		heartbeatTimer = new Timer();
		heartbeatTimer.schedule(new HeartbeatTask(this), 0, interval);
	}
	/**
	 * Cancels without clearing the field; cancel on an already cancelled Timer has no effect.
	 */
	public void stopKeepAlive() {
		try {
			if (this.keepAliveTimer != null) {
				this.keepAliveTimer.cancel();
			}
		} catch (Exception e) {
			throw sneakyThrow(new Exception("stopKeepAlive Error"));
		}
	}

	/**
	 * Sends a bodiless PING and stops keep-alive on any non-SUCCESS result; a NOT_LOGGED_IN reply
	 * has already run logout inside sendCommand by then.
	 */
	public ResultCode ping() {
		try {
			final ResultCode resultCode = sendCommand(
					CommandType.PING, 0, null, null);
			if (resultCode != ResultCode.SUCCESS) {
				this.stopKeepAlive();
			}
			return resultCode;
		} catch (Exception e) {
			throw sneakyThrow(new Exception("链接异常"));
		}
	}
	public void stopHeartbeat() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}
	/**
	 * Returns null when not logged in or when the logout request throws; the session bytes and
	 * cipher are then kept.
	 */
	public ResultCode logout() {
		ResultCode resultCode = null;
		try {
			if (this.loggedIn) {
				this.stopKeepAlive();
				this.stopHeartbeat();
				// Cleared before sending, so the logout that sendCommand may trigger on
				// NOT_LOGGED_IN or FORCED_LOGOUT finds nothing to do. The LOGOUT request itself
				// still carries the session bytes and cipher.
				this.loggedIn = false;
				resultCode = sendCommand(
						CommandType.LOGOUT, 0, null, null);
				// Clearing randomBytes makes isSessionExpired report true; the session's cipher goes
				// with it, so later requests start in plaintext again.
				this.randomBytes = null;
				this.keyInfo = null;
			}
		} catch (Exception e) {
		}
		return resultCode;
	}
	/**
	 * Example: with lastActiveTime at 1,000,000, a check at 1,296,000 gives 296,000 > 295,000 and
	 * reports expired. The comparison is strict, so exactly 295,000 ms still counts as active.
	 */
	public boolean isSessionExpired() {
		if (this.randomBytes == null
				|| System.currentTimeMillis() - this.lastActiveTime > this.sessionTimeout) {
			return true;
		}
		return false;
	}
}
