/*
 * Builds connector and adapter-flow configurations by hand and publishes them through
 * PublishProtocol or PublishAdapterFlow. The TCP methods fill a TcpConfig with common, request and
 * response attributes, may bind an adapter flow and protocol IO names, then call publish(). The
 * HTTP methods do the same with HttpConfig. main publishes nothing and only sends four
 * ConfigNotify notifications for terminal "000001".
 */
package com.dc.esc.client;

import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.publish.config.AdapterFlowConfig;
import com.dc.esc.client.publish.config.HttpConfig;
import com.dc.esc.client.publish.config.ProtocolIOConfig;
import com.dc.esc.client.publish.config.TcpConfig;
import com.dc.esc.client.publish.impl.PublishAdapterFlow;
import com.dc.esc.client.publish.impl.PublishProtocol;

import java.io.File;
import java.io.FileInputStream;

public class ProviderClient{
	/**
	 * Binds the adapter flow and the IO adapter before publishing. It prints the generated XML,
	 * and sends the terminal URI notification only after publish() returns.
	 */
	public static void pubTcpCS(String tmnlId){
		String id="csTcpServer";
		AdapterFlowConfig config=new AdapterFlowConfig(id);
		
		// Of the five services added, only ExceptionHandlerService is registered with "true".
		config.addService("ServiceIdentifyService", "false");
		config.addService("ConsumerMessageUnpackService", "false");
		config.addService("ConsumerClientService", "false");
		config.addService("ConsumerMessagePackerService", "false");
		config.addService("ExceptionHandlerService", "true");
		config.addAttributes("common", "thr","trh");
		
		ProtocolIOConfig ioc=new ProtocolIOConfig("default_protocolAdapter_req_in", "default_protocolAdapter_res_in");
		
		TcpConfig tcp=new TcpConfig("TCPServiceConnector", id, "synchronous", "DataIn/DataOut", "server");
		tcp.setCommonAttr("short", "20", null, "19725");
		tcp.setRequtestAttr("length:s=0,e=7", "UTF-8","10000", "toBytes");
		tcp.setResponseAttr("length:s=0,e=7","UTF-8", "toBytes");
		tcp.setPackageMode("XML");
		tcp.bindAdapter(config);
		tcp.bindIoAdapter(ioc);
		
		System.out.println(tcp.asXml());
		PublishProtocol p=new PublishProtocol(tmnlId,tcp);
		p.publish();
		
		ConfigNotify.doNotifyTerminalUri(tmnlId);
	}
	/**
	 * Adds connectTimeout and readTimeout attributes of "1000" to the request and response. It
	 * publishes under the connector id and sends no notification afterwards.
	 */
	public static void pubTcpPC(String tmnlId){
		String id="aaaTcpConnector";
		id="pcTcpClient";
		TcpConfig tcp=new TcpConfig("TCPClientConnector", id, "synchronous", "DataIn/DataOut", "client");
		tcp.setCommonAttr("short", "20", "127.0.0.1", "2222");
		tcp.setRequtestAttr("length:s=0,e=7","UTF-8",  "10000", "toBytes");
		tcp.addReqAttr("connectTimeout","1000");
		tcp.setResponseAttr("length:s=0,e=7", "UTF-8", "toBytes");
		tcp.addRspAttr("readTimeout","1000");
		
		PublishProtocol p=new PublishProtocol(id,tcp);
		p.publish();
	}
	/**
	 * Binds only the protocol IO names, with no adapter flow, before publishing under
	 * "psHttpServer".
	 */
	public static void pubHttpPS(String tmnlId){
		ProtocolIOConfig iop=new ProtocolIOConfig("provider_protocolAdapter_req", "provider_protocolAdapter_res");
		String id="psHttpServer";
		HttpConfig http=new HttpConfig("HTTPServiceConnector", id, "synchronous", "DataIn/DataOut", "server");
		http.setCommonAttr("http://127.0.0.1:18081/rrrrrrrrrr");
		http.setRequtestAttr("jetty","post", "UTF-8", "toBytes");
		http.setResponseAttr("text/html","UTF-8", "toBytes");
		http.setPackageMode("XML");
		http.bindIoAdapter(iop);
		
		PublishProtocol p=new PublishProtocol(id,http);
		p.publish();
	}
	public static void pubHTTPCC(String tmnlId){
		String id="ccHttpClient";
		HttpConfig http=new HttpConfig("HTTPSClientConnector", id, "synchronous", "DataIn/DataOut", "server");
		http.setCommonAttr("http://127.0.0.1:18081/rrrrrrrrrr");
		http.setRequtestAttr("jetty","post", "UTF-8", "toBytes");
		http.setResponseAttr("text/html","UTF-8", "toBytes");
		http.setPackageMode("XML");
		
		PublishProtocol p=new PublishProtocol(id,http);
		p.publish();
	}
	public static void pubAdapter(){
		
		AdapterFlowConfig config=new AdapterFlowConfig("test");
		
		config.addService("ServiceIdentifyService", "false");
		config.addService("ConsumerMessageUnpackService", "false");
		config.addService("ConsumerClientService", "false");
		config.addService("ConsumerMessagePackerService", "false");
		config.addService("ExceptionHandlerService", "true");
		config.addAttributes("common", "thr","trh");
		
		PublishAdapterFlow flow=new PublishAdapterFlow("000001",config);
		flow.publish();
	}
	/**
	 * Sends notifications in a fixed order: common, router balance, router, then the terminal URI.
	 */
	public static void main(String args[]){
		String tmnlId="000001";
		
		ConfigNotify.doNotifyCommon();
		ConfigNotify.doNotifyRouterBalance();
		ConfigNotify.doNotifyRouter();
		ConfigNotify.doNotifyTerminalUri(tmnlId);
	}
	
	/**
	 * Reads at most 10000 bytes in one read call and decodes them with the platform default
	 * charset. trim() then strips the unused zero bytes left at the end of the buffer, so a
	 * 12000-byte file comes back cut short. Any exception is printed and null is returned.
	 */
	public static String readFile(String path){
		String data = null;
		try{
			FileInputStream fr = new FileInputStream(new File(path));
			byte[] buf = new byte[10000];
			fr.read(buf);
			fr.close();
			data=new String(buf).trim();
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}
}
