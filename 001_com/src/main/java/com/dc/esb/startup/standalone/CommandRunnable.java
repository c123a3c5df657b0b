package com.dc.esb.startup.standalone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on the command port of this machine for the commands that ESBStartup sends. "STOP" ends
 * the terminal (the shutdown hooks then run); anything else is ignored.
 */
class CommandRunnable implements Runnable {
	private int port;

	CommandRunnable(int port) {
		this.port = port;
	}

	public void run() {
		ServerSocket server = null;
		try {
			// Bound to loopback only, so commands come only from this machine. The backlog is 50
			// connections.
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			System.out.println("-->\tCommand port " + port + " is listening");
			while (true) {
				Socket socket = server.accept();
				String command = read(socket);
				// System.exit runs the shutdown hooks, and the loop does not go on after STOP.
				if ("STOP".equals(command)) {
					System.out.println("-->\tReceived STOP, the terminal is stopping");
					System.exit(0);
				}
				System.err.println("-->\tUnknown command: " + command);
			}
		} catch (IOException e) {
			System.err.println("--> Command port " + port + " failed!");
			e.printStackTrace();
		}
	}

	/**
	 * The command is all the sender writes before it shuts its output down.
	 */
	private static String read(Socket socket) throws IOException {
		try {
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[64];
			// Reads in 64-byte chunks until the end of the stream, which comes when the sender
			// shuts its output down.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// trim lets "STOP\n" and "STOP\r\n" match.
			return out.toString("UTF-8").trim();
		} finally {
			socket.close();
		}
	}
}
