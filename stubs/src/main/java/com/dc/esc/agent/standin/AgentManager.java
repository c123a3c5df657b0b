/*
 * Stand-in for the agent process that runs on each terminal host; none of it is in the code. The
 * console calls it through com.dc.esc.agent.manager.jmx.remote.AgentManagerProxy over JMX (MBean
 * esc.agent:name=AgentManagerMBean, at TerminalInfo.agentPort) and through
 * VersionManagerProxy.downVersion over TCP (at TerminalInfo.versionPort).
 * The real agent starts, stops and isolates the host's terminal and installs its versions. This one
 * keeps the terminal's state, the uploaded zips (upload/<versionNo>/<file>), the installed version
 * (current.zip), its backups (backup/<name>) and its config entries, and answers from them:
 * "S" when done, "F" when refused.
 * Start: java com.dc.esc.agent.standin.AgentManager <jmxPort> <versionPort> [dataDir]
 */
package com.dc.esc.agent.standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

public class AgentManager implements AgentManagerMBean {
	private final File dataDir;
	private final int versionPort;
	private boolean running;
	private String quarantineIp;
	private List<LinkedHashMap<String,String>> config = new ArrayList<>();

	public AgentManager(File dataDir, int versionPort) {
		this.dataDir = dataDir;
		this.versionPort = versionPort;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: AgentManager <jmxPort> <versionPort> [dataDir]");
			System.exit(2);
		}
		int jmxPort = Integer.parseInt(args[0]);
		int versionPort = Integer.parseInt(args[1]);
		final AgentManager agent = new AgentManager(new File(args.length > 2 ? args[2] : "agent-data"), versionPort);
		agent.config.add(entry("jmxPort", args[0], "JMX port of the agent"));
		agent.config.add(entry("versionPort", args[1], "TCP port that takes version uploads"));
		agent.config.add(entry("dataDir", agent.dataDir.getAbsolutePath(), "uploads, installed version and backups"));

		MBeanServer server = MBeanServerFactory.newMBeanServer();
		server.registerMBean(agent, new ObjectName("esc.agent:name=AgentManagerMBean"));
		LocateRegistry.createRegistry(jmxPort);
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + jmxPort + "/jmxrmi");
		JMXConnectorServerFactory.newJMXConnectorServer(url, null, server).start();

		final ServerSocket uploads = new ServerSocket(versionPort);
		new Thread("agent-version-uploads") {
			public void run() {
				while (true) {
					try (Socket socket = uploads.accept()) {
						String result = agent.receive(socket.getInputStream());
						socket.getOutputStream().write(result.getBytes("UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		System.out.println("agent: JMX " + url + ", version uploads on port " + versionPort + ", data in "
				+ agent.dataDir.getAbsolutePath());
	}

	/** One upload: a byte length in three digits, "fileName|versionNo", then the zip up to the end of the stream. */
	synchronized String receive(InputStream is) throws IOException {
		DataInputStream in = new DataInputStream(is);
		byte[] len = new byte[3];
		in.readFully(len);
		byte[] body = new byte[Integer.parseInt(new String(len, "UTF-8"))];
		in.readFully(body);
		String header = new String(body, "UTF-8");
		int bar = header.lastIndexOf('|');
		File dir = bar < 0 ? null : file("upload", header.substring(bar + 1));
		String fileName = bar < 0 ? null : name(header.substring(0, bar));
		if (dir == null || fileName == null) {
			return "F";
		}
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		dir.mkdirs();
		Files.copy(in, new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
		return "S";
	}

	public synchronized String doStart() {
		running = true;
		return "S";
	}

	public synchronized String doStop() {
		running = false;
		return "S";
	}

	public synchronized String detected() {
		String state = running ? "run" : "stop";
		return quarantineIp == null ? state : "geli," + state;
	}

	public int getUpdatePort() {
		return versionPort;
	}

	public synchronized String quarantine(String ip) {
		if (ip == null || ip.isEmpty()) {
			return "F";
		}
		quarantineIp = ip;
		return "S";
	}

	public synchronized String recover() {
		quarantineIp = null;
		return "S";
	}

	/** Installs the zip uploaded under this version number. */
	public synchronized String updateVersion(String versionId) {
		File dir = file("upload", versionId);
		File[] zips = dir == null ? null : dir.listFiles();
		return zips == null || zips.length == 0 ? "F" : copy(zips[0], new File(dataDir, "current.zip"));
	}

	/** Keeps the installed version as a backup under this name. */
	public synchronized String backupVersion(String versionId) {
		File current = new File(dataDir, "current.zip");
		File backup = file("backup", versionId);
		return backup == null || !current.isFile() ? "F" : copy(current, backup);
	}

	public synchronized String restoreVersion(String versionId) {
		File backup = file("backup", versionId);
		return backup == null || !backup.isFile() ? "F" : copy(backup, new File(dataDir, "current.zip"));
	}

	public synchronized String deleteVersion(String versionId) {
		File backup = file("backup", versionId);
		return backup != null && backup.delete() ? "S" : "F";
	}

	/** The names of the backups. */
	public synchronized String[] queryVersions() {
		String[] names = new File(dataDir, "backup").list();
		names = names == null ? new String[0] : names;
		Arrays.sort(names);
		return names;
	}

	public synchronized List<LinkedHashMap<String,String>> configManager() {
		return copyOf(config);
	}

	/** Takes the whole list of entries that the console's form sends. */
	public synchronized String updateConfig(List<LinkedHashMap<String,String>> paramMap) {
		if (paramMap == null) {
			return "F";
		}
		config = copyOf(paramMap);
		return "S";
	}

	private static List<LinkedHashMap<String,String>> copyOf(List<LinkedHashMap<String,String>> list) {
		List<LinkedHashMap<String,String>> copy = new ArrayList<>();
		for (LinkedHashMap<String,String> map : list) {
			copy.add(new LinkedHashMap<>(map));
		}
		return copy;
	}

	private static LinkedHashMap<String,String> entry(String key, String value, String comment) {
		LinkedHashMap<String,String> map = new LinkedHashMap<>();
		map.put("key", key);
		map.put("value", value);
		map.put("comment", comment);
		return map;
	}

	/** A file of the data folder's sub-folder, or null when the name would leave that folder. */
	private File file(String folder, String name) {
		name = name(name);
		return name == null ? null : new File(new File(dataDir, folder), name);
	}

	private static String name(String name) {
		name = name == null ? "" : new File(name).getName();
		return name.isEmpty() || name.startsWith(".") ? null : name;
	}

	private static String copy(File from, File to) {
		try {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return "S";
		} catch (IOException e) {
			e.printStackTrace();
			return "F";
		}
	}
}
