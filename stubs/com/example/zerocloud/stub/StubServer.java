// Stand-in for the ZeroCloud servers (main, key and data server), which cannot be had here: speaks the app's protocol on loopback.
package com.example.zerocloud.stub;

import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.net.protocol.CommandType;
import com.example.zerocloud.net.stream.ByteSink;
import com.example.zerocloud.net.util.ByteCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * One small server with three loopback ports: the main server, the key server and a data server. Each
 * connection carries one request: a 44-byte header (marker, 32-byte session id, 2-byte command, 8-byte
 * plaintext length), a body read through ByteSource, and a 10-byte reply header (2-byte result, 8-byte
 * plaintext length) followed by a body written through ByteSink. The key and data servers are handed out
 * as host "localhost" and their port.
 */
public class StubServer implements Closeable {

	public static final String HOST = "localhost";

	enum Port {
		MAIN, KEY, DATA
	}

	private final int[] requested;
	private final ServerSocket[] sockets = new ServerSocket[3];
	private final StubCommands commands = new StubCommands(this);
	private volatile boolean running;

	/** Ports of 0 are picked by the system. */
	public StubServer(int mainPort, int keyPort, int dataPort) {
		this.requested = new int[] { mainPort, keyPort, dataPort };
	}

	public StubServer start() throws IOException {
		running = true;
		for (Port p : Port.values()) {
			ServerSocket ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(InetAddress.getByName(HOST), requested[p.ordinal()]), 50);
			sockets[p.ordinal()] = ss;
		}
		commands.createClouds();
		commands.readSettings();
		for (Port p : Port.values()) {
			ServerSocket ss = sockets[p.ordinal()];
			Thread t = new Thread(() -> accept(ss, p), "stub-" + p.name().toLowerCase());
			t.setDaemon(true);
			t.start();
		}
		return this;
	}

	public int getMainPort() {
		return sockets[Port.MAIN.ordinal()].getLocalPort();
	}

	public int getKeyPort() {
		return sockets[Port.KEY.ordinal()].getLocalPort();
	}

	public int getDataPort() {
		return sockets[Port.DATA.ordinal()].getLocalPort();
	}

	/** The last verification code "mailed" to this address (it is also printed on the log). */
	public String getVerificationCode(String email) {
		return commands.verificationCode(email);
	}

	@Override
	public void close() {
		running = false;
		for (ServerSocket ss : sockets) {
			try {
				if (ss != null) {
					ss.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private void accept(ServerSocket ss, Port port) {
		while (running) {
			try {
				Socket s = ss.accept();
				Thread t = new Thread(() -> serve(s, port), "stub-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running) {
					e.printStackTrace();
				}
			}
		}
	}

	static void log(String line) {
		System.out.println("[zerocloud-stub] " + line);
	}

	private static void readFully(InputStream in, byte[] buffer) throws IOException {
		int done = 0;
		while (done < buffer.length) {
			int n = in.read(buffer, done, buffer.length - done);
			if (n < 0) {
				throw new IOException("connection closed");
			}
			done += n;
		}
	}

	private void serve(Socket socket, Port port) {
		try (Socket s = socket) {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream(), 1440);
			OutputStream out = new BufferedOutputStream(s.getOutputStream(), 1440);
			byte[] header = new byte[44];
			try {
				readFully(in, header);
			} catch (IOException e) {
				// The client's constructor probes the port with a bare connect.
				return;
			}
			StubCommands.Reply reply;
			CommandType command = CommandType.fromCode(ByteCodec.bytesToInt(header, 34));
			if (ByteCodec.bytesToInt(header, 0) != 768 || command == null) {
				reply = StubCommands.Reply.error(ResultCode.ERROR);
			} else {
				reply = commands.handle(port, Arrays.copyOfRange(header, 2, 34), command,
						ByteCodec.bytesToLong(header, 36), in);
			}
			log(port.name().toLowerCase() + " " + command + " -> " + reply.code.name());
			out.write(ByteCodec.intToBytes(reply.code.getCode()));
			out.write(ByteCodec.longToBytes(reply.body.length));
			ByteSink sink = new ByteSink(out, reply.key == null ? null : new AesCipher(reply.key), reply.body.length);
			sink.write(reply.body, 0, reply.body.length);
			sink.flush();
			s.shutdownOutput();
			// Whatever the client still sends (a body that was not read) is drained before closing.
			byte[] rest = new byte[4096];
			while (in.read(rest) >= 0) {
			}
		} catch (IOException e) {
			if (running) {
				log("connection error: " + e);
			}
		}
	}

	/** Starts the stand-in: java ... StubServer [mainPort [keyPort [dataPort]]] (defaults 9999, 9998, 9997). */
	public static void main(String[] args) throws Exception {
		int mainPort = args.length > 0 ? Integer.parseInt(args[0]) : 9999;
		int keyPort = args.length > 1 ? Integer.parseInt(args[1]) : 9998;
		int dataPort = args.length > 2 ? Integer.parseInt(args[2]) : 9997;
		StubServer server = new StubServer(mainPort, keyPort, dataPort).start();
		log("main server on " + HOST + ":" + server.getMainPort() + ", key server on " + HOST + ":"
				+ server.getKeyPort() + ", data server on " + HOST + ":" + server.getDataPort());
		log("e-mail cannot be sent: verification codes and password hints are printed here");
		Thread.currentThread().join();
	}
}
