/*
 * Manual client that sends one XML service request with an eight-digit prefix to local port 19725.
 * It reads a single reply into a 1200-byte buffer and prints it. The socket is closed in finally
 * whether or not the exchange succeeded.
 */
package com.dc.esc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketTest {

	public static void main(String[] args) {
		Socket socket = null;
		try {
			socket = new Socket("127.0.0.1", 19725);
			// This uses the same framing as EsbTest: an eight-digit decimal prefix before the
			// body, then a SYS_HEAD header and a BODY. The tab characters between elements are
			// part of the bytes sent.
			String msg = "00000725<?xml version=\"1.0\" encoding=\"UTF-8\"?><service>\t"
					+ "<SYS_HEAD>\t\t"
					+ "<ServiceCode>09003000002</ServiceCode>\t\t"
					+ "<ServiceScene>01</ServiceScene>\t\t"
					+ "<ConsumerId>601303</ConsumerId>\t\t"
					+ "<ConsumerSeqNo>10010053</ConsumerSeqNo>\t\t"
					+ "<TranDate>20150608</TranDate>\t\t"
					+ "<TranTime>170544</TranTime>\t"
					+ "</SYS_HEAD>\t"
					+ "<BODY>\t\t"
					+ "<TxnSubBrId>10010003</TxnSubBrId>\t\t"
					+ "<AprTxnDt>20150608</AprTxnDt>\t\t"
					+ "<AprTxnTm>170522</AprTxnTm>\t\t"
					+ "<ImgTmlTxnCd>500101</ImgTmlTxnCd>\t\t"
					+ "<CnlSeqNo>10010053</CnlSeqNo>\t\t"
					+ "<SttsChkInd>1</SttsChkInd>\t\t"
					+ "<CnlTp>A1</CnlTp>\t\t"
					+ "<AgntBrId>1000123500001</AgntBrId>\t\t"
					+ "<BkkpTxnCd>500901</BkkpTxnCd>\t\t"
					+ "<ElinkCode>500901</ElinkCode>\t\t"
					+ "<ScdTxnInd>0</ScdTxnInd>\t\t"
					+ "<FncBelgTp>3</FncBelgTp>\t\t"
					+ "<PltfmSeqNo>10010053</PltfmSeqNo>\t\t"
					+ "<FormrBsnTp>ASD</FormrBsnTp>\t"
					+ "</BODY></service>";
			
			// getBytes uses the platform default charset, and because the text is all ASCII it
			// produces the same bytes as the declared UTF-8.
			byte[] bytes = msg.getBytes();
			OutputStream os = socket.getOutputStream();
			InputStream is = socket.getInputStream();
			
			os.write(bytes);
			os.flush();
			
			//read
			byte[] buffer = new byte[1200];
			// Only what this one read returns, at most 1200 bytes, reaches the output.
			is.read(buffer);
			
			// There is no trim here, so any unfilled tail of the buffer is printed as NUL
			// characters.
			System.out.println("read:===============\n" + new String(buffer));
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Null when the Socket constructor itself failed, in which case there is nothing to
			// close.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
