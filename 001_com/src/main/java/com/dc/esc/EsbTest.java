/*
 * Manual client that reads Terminal's config root and sends one prefixed message to local port
 * 19724. It prints the reply, then sleeps so the process stays alive.
 */
package com.dc.esc;

import com.dc.esc.client.terminal.Terminal;

import java.net.Socket;
import java.net.UnknownHostException;

public class EsbTest {

	public static void main(String[] args) {
		Terminal.getInstance().getConfigRoot();
		
		try {
			Socket socket = new Socket("127.0.0.1", 19724);
			byte[] buffer = new byte[1024];
			
			// The eight digits "00000005" match the five bytes of "aaaaa" that follow them.
			socket.getOutputStream().write("00000005aaaaa".getBytes());
			socket.getInputStream().read(buffer);
			// trim drops the unused zero bytes left at the end of the buffer.
			System.out.println(new String(buffer).trim());
			Thread.sleep(1000000);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
