/*
 * Uploads a local version zip file to a remote TCP endpoint and returns the endpoint's reply as
 * text. downVersion finds the file from a VersionZip and calls pushFile. pushFile opens the
 * connection and sends a header from createHeader: a zero-padded decimal byte length followed by
 * "fileName|versionId" in UTF-8. It then streams the file in 1 KB chunks, half-closes the output
 * and reads the reply until the peer closes. TCPVersionConnector wraps one socket. Its calls must
 * follow the order openConn, send, shutDownOutput, read, closeConn, because send and read use
 * streams that only openConn sets.
 */
package com.dc.esc.agent.manager.jmx.remote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VersionManagerProxy {
	private static Log log = LogFactory.getLog(VersionManagerProxy.class);
	private static final String encoding = "UTF-8";
	
	
	public static String downVersion(final TCPVersionConnector connector,final VersionZip zipFile) throws Exception{
		String result = null;
		String filePath = zipFile.getZipFilePath();
		String fileName = zipFile.getZipFileName();
		String versionId = zipFile.getVersionId();
		// Joined with the platform separator: directory "/data" and name "v1.zip" give
		// "/data/v1.zip" on Unix.
		File file = new File(filePath+File.separatorChar+fileName);
		if (file.exists()) {
			
			byte[] b = pushFile(connector,file,fileName,versionId);
			try {
				// The reply is decoded as UTF-8; the platform default charset is used only if
				// UTF-8 is unsupported.
				result = new String(b,encoding);
			} catch (UnsupportedEncodingException e) {
				result = new String(b);
			}
		}else{
			// A missing file fails here, before any connection is opened.
			throw new Exception("未找到文件【"+file.getAbsolutePath()+"】");
		}
		return result;
	}
	
	
	private static byte[] pushFile(final TCPVersionConnector connector, final File file, final String fileName, final String versionId) throws Exception {
		byte[] rspData = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			int len = 0;
			byte[] b = new byte[1024];
			// The file is opened before connecting, so an unreadable file throws without touching
			// the network.
			connector.openConn();
			
			byte[] header = createHeader(fileName,versionId);
			// The header goes out in its own write, ahead of the raw file bytes; the peer can
			// split the two only through the length prefix.
			connector.send(header);
			while((len = fis.read(b))!=-1){
				connector.send(b,0,len);
			}
			// Half-closing the output marks the end of the file bytes for the peer while the input
			// stays open for its reply.
			connector.shutDownOutput();
			fis.close();
			// Blocks until the peer closes its side or a read exceeds the connector's readTimeout.
			rspData = connector.read();
			connector.shutDownInput();
			connector.closeConn();
		} catch (Exception e) {
			log.error("",e);
			throw e;
		}

		return rspData;
	}
	
	private static byte[] createHeader(String fileName,String versionId) {
		//名称主体,包含文件名称和版本号
		String body = fileName+"|"+versionId;
		String sLen = "";
		try {
			// Counts UTF-8 bytes, not characters, so each multibyte character in a name adds more
			// than one to the length.
			sLen = body.getBytes(encoding).length+"";
		} catch (UnsupportedEncodingException e) {
			sLen = body.getBytes().length+"";
		}
		// Pads the length to three digits: the 10-byte body above becomes "010" and the header
		// "010v1.zip|1.0". Bodies of 1000 bytes or more get a longer prefix with no padding.
		while(sLen.length()<3){
			sLen = "0"+sLen;
		}
		byte[] header;
		try {
			header = (sLen+body).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			header = (sLen+body).getBytes();
		}
		return header;
	}
	
	/**
	 * Mutable holder for the directory, file name and version id that downVersion reads.
	 */
	public static class VersionZip{
		private String zipFilePath;
		private String zipFileName;
		private String versionId;
		public VersionZip(String zipFilePath, String zipFileName, String versionId) {
			this.zipFilePath = zipFilePath;
			this.zipFileName = zipFileName;
			this.versionId = versionId;
		}
		public String getZipFilePath() {
			return zipFilePath;
		}
		public void setZipFilePath(String zipFilePath) {
			this.zipFilePath = zipFilePath;
		}
		public String getZipFileName() {
			return zipFileName;
		}
		public void setZipFileName(String zipFileName) {
			this.zipFileName = zipFileName;
		}
		public String getVersionId() {
			return versionId;
		}
		public void setVersionId(String versionId) {
			this.versionId = versionId;
		}
	}
	
	/**
	 * Holds one socket and its streams between openConn and closeConn; timeouts are fixed when the
	 * connector is built.
	 */
	public static class TCPVersionConnector{
		private static Log log = LogFactory.getLog(TCPVersionConnector.class);
		private String ip;
		private int port;
		private int readTimeout;
		private int connTimeout;
		private InputStream is = null;
		private OutputStream os = null;
		private Socket socket = null;
		public TCPVersionConnector(String ip,int port){
			// Defaults are a 60-second read timeout and a 10-second connect timeout, both in
			// milliseconds.
			this(ip,port,60*1000,10*1000);
		}
		public TCPVersionConnector(String ip,int port,int readTimeout){
			this(ip,port,readTimeout,10*1000);
		}
		public TCPVersionConnector(String ip,int port,int readTimeout,int connTimeout){
			this.ip = ip;
			this.port = port;
			this.readTimeout = readTimeout;
			this.connTimeout = connTimeout;
		}
		
		public void openConn() throws IOException{
			socket = new Socket();
			SocketAddress sa = new InetSocketAddress(ip,port);
			try {
				// Waits at most connTimeout milliseconds; a value of 0 means no limit, according
				// to Socket.connect.
				socket.connect(sa, connTimeout);
				// Applies to every later blocking read, which then throws SocketTimeoutException
				// after readTimeout milliseconds without data.
				socket.setSoTimeout(readTimeout);
				os = socket.getOutputStream();
				is = socket.getInputStream();
				if(log.isDebugEnabled())
					log.debug("打开连接【"+ip+":"+port+"】成功");
			} catch (IOException e) {
				log.error("",e);
				throw e;
			}
		}
		
		public void send(byte[] data) throws IOException{
			try {
				os.write(data);
				// Flushing after each write pushes every chunk out right away.
				os.flush();
			} catch (IOException e) {
				log.error("",e);
				throw e;
			}
		}
		
		public void send(byte[] data,int offset,int len) throws IOException{
			try {
				os.write(data,offset,len);
				os.flush();
			} catch (IOException e) {
				log.error("",e);
				throw e;
			}
		}
		
		public byte[] read() throws IOException{
			ByteArrayOutputStream baos = null;
			try {
				int len = 0;
				byte[] tmp = new byte[1024];
				baos = new ByteArrayOutputStream();
				// Reads until end-of-stream, so the whole reply is buffered in memory and only
				// returned once the peer closes.
				while((len=is.read(tmp))!=-1){
					baos.write(tmp, 0, len);
				}
				baos.close();
			} catch (IOException e) {
				log.error("",e);
				throw e;
			}
			try {
				// The reply is decoded only for debug logging; the raw bytes are returned either
				// way.
				if(log.isDebugEnabled())
					log.debug("获取响应数据："+new String(baos.toByteArray(),encoding));
			} catch (UnsupportedEncodingException e) {}
			return baos.toByteArray();
		}
		
		/**
		 * Failures are logged, not thrown, so the caller goes on to read the reply.
		 */
		public void shutDownOutput(){
			try {
				socket.shutdownOutput();
			} catch (IOException e) {
				log.error("",e);
			}
		}
		
		public void shutDownInput(){
			try {
				socket.shutdownInput();
			} catch (IOException e) {
				log.error("",e);
			}
		}
		
		public void closeConn(){
			// Each resource is closed in its own try and skipped when null, so one failure does
			// not stop the rest from closing.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					log.error("",e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.error("",e);
				}
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					log.error("",e);
				}
			}
		}
	}
}
