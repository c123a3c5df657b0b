package com.dc.esb.startup.standalone;

import com.dc.esb.container.launcher.ContainerLauncher;
import com.dc.esb.container.launcher.ContainerLauncherException;
import com.dc.esb.startup.standalone.guardian.LauncherGuardian;
import com.dc.esc.client.provider.RegesiterAllService;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperTransporter;
import com.dc.esc.jmx.bean.ServiceBean;
import com.renribex.impls.esb.ESBConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The terminal's start. MainRunnable calls main with [] or [installRoot] and registers the JMX
 * server once it returns. It takes the single-instance lock of the install root, sets the
 * terminal's identity and ZooKeeper address from <installRoot>/terminal.properties, starts the
 * listeners and pulls the current configuration, runs the container's preloaders, loads the
 * services and registers this provider's services in the router.
 */
public class ContainerLauncherMain {

	static final String LOCK_FILE = "terminal.lock";

	static final String IDENTITY_FILE = "terminal.properties";

	public static void main(String[] args) throws Exception {
		if (args != null && args.length > 0) {
			// Set before ESBConfig is read, so the argument decides the install root.
			System.setProperty("com.dc.install_path", args[0]);
		}
		String installRoot = ESBConfig.getConfig().getInstallRoot();
		if (installRoot == null) {
			throw new ContainerLauncherException(new IOException("com.dc.install_path is not set"));
		}
		// The lock is taken before anything starts. A second terminal on the same root fails
		// before it reaches ZooKeeper or loads services.
		if (!LauncherGuardian.getInstance().getFileLock(new File(installRoot, LOCK_FILE).getPath())) {
			throw new ContainerLauncherException(new IOException("Another terminal runs from " + installRoot));
		}
		// Runs before the listeners start, so they see this terminal's identity and ZooKeeper URL.
		loadIdentity(new File(installRoot, IDENTITY_FILE));

		TerminalListener.startListeners();
		// The current configuration is pulled before the container starts, so preloaders and
		// services read up-to-date files.
		Terminal.getInstance().refreshConfig();
		new ContainerLauncher(0).start();
		ServiceBean.loadAllService();
		// Runs last, so services are registered only after they are loaded.
		RegesiterAllService.regesiterAllService();
	}

	/**
	 * A key that is missing keeps the terminal's default.
	 */
	private static void loadIdentity(File file) throws IOException {
		Properties props = new Properties();
		// A missing file is not an error, and every default stays.
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		Terminal t = Terminal.getInstance();
		t.setTerminalId(props.getProperty("terminal.id", t.getTerminalId()).trim());
		t.setSysId(props.getProperty("terminal.system", t.getSysId()).trim());
		t.setIp(props.getProperty("terminal.ip", t.getIp()).trim());
		t.setZkUrl(props.getProperty("zookeeper.url", t.getZkUrl()).trim());
		// The transporter gets the final URL, whether it came from the file or the default.
		ZkclientZookeeperTransporter.getInstance().setUrl(t.getZkUrl());
		System.out.println("-->\tTerminal " + t.getTerminalId() + " of system " + t.getSysId() + " at " + t.getIp()
				+ ", ZooKeeper " + t.getZkUrl());
	}
}
