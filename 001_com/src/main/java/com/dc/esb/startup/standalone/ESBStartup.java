/*
 * Command-line entry point that starts or stops ESB applications inside one JVM. Starting checks
 * the license and reads env.properties into common and application jar URL lists and a pause
 * length. It then opens the command port thread and launches each requested application on its own
 * thread, each with a class loader built from those lists plus its config directory. Stopping
 * connects to the command port on localhost and sends STOP. All state sits in static fields that
 * init fills before any launch reads them, and a daemon timer repeats the license check daily.
 */
package com.dc.esb.startup.standalone;

import com.bis.impls.license.DataFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ESBStartup {
	/**
	 * Keyed by application name; insertion order is kept, so ALL starts applications in the order
	 * they were registered.
	 */
	static LinkedHashMap<String, LauncherUnit> launchers = new LinkedHashMap<String, LauncherUnit>();
	static String deploy_path = null;
	static String config_root_path = null;
	static String app = null;
	/**
	 * Names accepted in a multi-argument start, copied from the launcher keys during init.
	 */
	static Set<String> apps = new HashSet<String>();
	/**
	 * Maps an application category from applications.xml to the launcher class name used for it.
	 */
	static Map<String, String> defaultTypes = new HashMap<String, String>();
	static String applicationsXML = "/bin/applications.xml";
	static String envProperties = "/bin/env.properties";
	/**
	 * Pause between starting applications, in milliseconds; env.properties gives it in seconds.
	 */
	static int sleeptime = 10000;
	static Object waitLock = new Object();
	/**
	 * Parent loader shared by every non-CONSOLE application, created on first use in
	 * getClassLoader.
	 */
	static ClassLoader commonCL = null;

	static {
		// May be null when the property is absent; every derived path is built by string
		// concatenation from it.
		deploy_path = System.getProperty("com.dc.esb.deploy_path");

		defaultTypes.put("TERMINAL",
				"com.dc.esb.startup.standalone.ContainerLauncherMain");
	}

	/**
	 * Placeholder at the start of a class-path entry in env.properties, replaced by deploy_path.
	 */
	static final String deploy_path_para = "${DEPLOY_PATH}";

	static URL[] commonURLs = null;
	static URL[] appURLs = null;

	/**
	 * Order matters: the license check must pass, then the environment fills the URL arrays and
	 * pause that start reads, then the command port opens. A failing license or port exits with
	 * status 1.
	 */
	private static void init() {
		System.out
				.println("--------------------License验证开始--------------------");
		System.setProperty("com.bis.install_path", "./bin");
		int ret = DataFactory.check();
		if (ret == -1) {
			System.err
					.println("--------------------License验证失败--------------------");
			System.exit(1);
		} else {
			System.out
					.println("--------------------License验证成功--------------------");

			config_root_path = deploy_path + File.separator + "configs";

			// Registers the single built-in TERMINAL application with an empty config path, so its
			// install path is the configs directory itself.
			launchers.put("TERMINAL", new LauncherUnit("category",
					"com.dc.esb.startup.standalone.ContainerLauncherMain", ""));

			loadEnvironment();

			apps.addAll(launchers.keySet());

			try {
				startCommandor();
			} catch (IOException e) {
				System.err.println("--> Start command port failed!");
				e.printStackTrace();
				System.exit(1);
			}

		}

		// 定时间隔 24小时
		long period = 24 * 60 * 60 * 1000;
		Timer timerPulse = new Timer(true);
		// A daemon Timer does not keep the JVM alive; the first recheck runs after one second.
		timerPulse.schedule(new CheckLicense(), 1000, period);
	}

	/**
	 * Port must parse as an int; a missing or non-numeric value becomes an IOException that init
	 * turns into exit 1.
	 */
	private static void startCommandor() throws IOException {
		String cmdPort = System.getProperty("esb.command.port");
		if (cmdPort == null || cmdPort.length() == 0) {
			throw new IOException(
					"System property 'esb.command.port' is not set!");
		}

		int port = -1;
		try {
			port = Integer.parseInt(cmdPort);
		} catch (Exception e) {
			throw new IOException(
					"System property 'esb.command.port' is not a proper Integer");
		}

		CommandRunnable cr = new CommandRunnable(port);
		new Thread(cr).start();
	}

	/**
	 * One argument must be a launcher key or ALL; several arguments must all be distinct known
	 * names, checked by checkMultiApps.
	 */
	private static void start(String[] args) throws Exception {
		init();
		if (args.length == 1) {
			app = args[0];
			String launcher = "";
			if (app != null && launchers.containsKey(app)) {
				launcher = launchers.get(app).classname;
			} else if (!"ALL".equals(app)) {
				System.err.println("Invalid start type");
				System.exit(1);
			}

			System.out.println("Ready to start ESB  ......");
			System.out.println("	-->Deploy path is " + deploy_path);
			System.out.println("	-->Config root path is " + config_root_path);
			System.out.println("	-->Application is " + app);

			try {
				// Each iteration overwrites the JVM-wide com.dc.install_path before starting that
				// application, then sleeps for sleeptime.
				if ("ALL".equals(app)) {
					for (String appName : launchers.keySet()) {
						String install_path = config_root_path + File.separator
								+ launchers.get(appName).configpath;
						System.setProperty("com.dc.install_path", install_path);

						ClassLoader cl = getClassLoader(appName);
						Class clz = cl
								.loadClass("com.dc.esb.startup.standalone.MainRunnable");
						Constructor c = clz.getDeclaredConstructor(
								String.class, String.class, ClassLoader.class,
								String.class);
						c.setAccessible(true);
						MainRunnable se = (MainRunnable) c.newInstance(appName,
								launchers.get(appName).classname, cl,
								install_path);
						Thread thread = new Thread(se);
						thread.start();
						System.out.println("Waiting for " + sleeptime / 1000
								+ " sencods......");
						Thread.currentThread().sleep(sleeptime);
					}
				} else {
					String install_path = config_root_path + File.separator
							+ launchers.get(app).configpath;
					System.setProperty("com.dc.install_path", install_path);

					ClassLoader cl = getClassLoader(app);
					Class clz = cl
							.loadClass("com.dc.esb.startup.standalone.MainRunnable");
					// Unlike the ALL branch, this uses the three-argument constructor and passes
					// no install path.
					Constructor c = clz.getDeclaredConstructor(String.class,
							String.class, ClassLoader.class);
					c.setAccessible(true);
					MainRunnable se = (MainRunnable) c.newInstance(app,
							launchers.get(app).classname, cl);
					Thread thread = new Thread(se);
					thread.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		} else {
			// An invalid or repeated name throws here, and the exception leaves main uncaught.
			checkMultiApps(args);

			System.out.println("Ready to start ESB  ......");
			System.out.println("	-->Deploy path <" + deploy_path + ">");
			System.out.println("	-->Config root path <" + config_root_path
					+ ">");
			System.out.print("	-->Application <");
			for (String arg : args) {
				System.out.print(arg + " ");
			}
			System.out.println(">");

			for (String appName : args) {
				String install_path = config_root_path + File.separator
						+ launchers.get(appName).configpath;
				System.setProperty("com.dc.install_path", install_path);

				// Here MainRunnable is constructed directly instead of through the application's
				// class loader.
				Thread thread = new Thread(new MainRunnable(appName,
						launchers.get(appName).classname,
						getClassLoader(appName), install_path));
				thread.start();
				Thread.currentThread().sleep(sleeptime);
			}
		}
	}

	/**
	 * Sends the bytes of STOP to the local command port and exits with 0. If the port property is
	 * missing, Integer.parseInt throws NumberFormatException.
	 */
	private static void stop() throws UnknownHostException, IOException {
		System.out.println("Stop the application...");
		int port = Integer.parseInt(System.getProperty("esb.command.port"));
		Socket socket = new Socket("127.0.0.1", port);
		OutputStream os = socket.getOutputStream();
		os.write("STOP".getBytes());
		socket.shutdownOutput();
		socket.close();
		System.out.println("\nESCTerminal stop successfully");
		System.exit(0);
	}

	private static void printUsage() {
		System.out
				.println("Usage: "
						+ "\n	ESBStartup ALL|CONSOLE|IN|OUT|ROUTER|JOURNAL|FLOW|SECURITY to start applications"
						+ "\n	ESBStartup STOP to stop running applications");

	}

	private static void loadSharedQueue() {

	}

	/**
	 * A missing env.properties or any error while reading it exits with status 1.
	 */
	private static void loadEnvironment() {
		File file = new File(deploy_path + envProperties);
		if (file.exists() && file.isFile()) {
			Properties props = new Properties();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				props.load(fis);

				// common classloader
				String commonCL = props.getProperty("common.classloader");
				List<URL> commonL = new ArrayList<URL>();
				if (commonCL != null && !"".equals(commonCL)) {
					System.out
							.println("Load property 'common.classloader': "
									+ commonCL);
					// Comma-separated paths; each is trimmed and may begin with ${DEPLOY_PATH}.
					String[] locations = commonCL.split(",");
					commonL = appendClassLoader(locations);
				}

				String appCL = props.getProperty("application.classloader");
				List<URL> appL = new ArrayList<URL>();
				if (appCL != null && !"".equals(appCL)) {
					System.out.println("Load property 'application.classloader': "
							+ appCL);
					String[] locations = appCL.split(",");
					appL = appendClassLoader(locations);
				 }

                // remove duplicated jar
                for (URL u1 : appL)
                {
                    for (URL u2 : commonL)
                    {
                        if (u1.getPath().equals(u2.getPath()))
                        {
                            commonL.remove(u2);
                            break;
                        }
                    }
                }
				
				commonURLs = new URL[commonL.size()];
                commonL.toArray(commonURLs);
                
                appURLs = new URL[appL.size()];
                appL.toArray(appURLs);

				// sleep time
				String time = props.getProperty("sleeptime");
				if (time != null && !"".equals(time)) {
					// For example, sleeptime=5 gives 5000 ms; a non-numeric value throws and exits
					// through the catch below.
					sleeptime = Integer.parseInt(time) * 1000;
				}
				
				System.out.println("Load property 'sleeptime'");
				System.out.println("	-->sleeptime is " + sleeptime / 1000
						+ " seconds\n");

			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			System.err.println(deploy_path + envProperties + " is missing......");
			System.exit(1);
		}
	}

	/**
	 * Mutates the given array in place. With deploy_path /opt/esb, "${DEPLOY_PATH}/lib" becomes
	 * /opt/esb/lib. A directory adds its own URL plus every .jar directly inside it, not in
	 * subdirectories; a lone file counts only if it ends in .jar, and missing paths are skipped.
	 */
	private static List<URL> appendClassLoader(String[] locations)
			throws MalformedURLException {
		List<URL> list = new ArrayList<URL>();
		if (locations == null || locations.length <= 0) {
			return list;
		}

		for (int i = 0; i < locations.length; i++) {
			locations[i] = locations[i].trim();
			if (locations[i].startsWith(deploy_path_para)) {
				locations[i] = locations[i].replace(deploy_path_para,
						deploy_path);
			}
			File f = new File(locations[i]);
			if (f.exists()) {
				if (f.isDirectory()) {
					list.add(f.toURL());
					URL[] jarURLs = findJars(f);
					if (jarURLs != null && jarURLs.length > 0) {
						for (URL jarURL : jarURLs) {
							list.add(jarURL);
						}
					}
				} else {
					if (f.getName().endsWith(".jar")) {
						list.add(f.toURL());
					}
				}
			}
		}

		return list;

	}

	/**
	 * Returns null for an empty or unlistable directory, otherwise an array of its top-level .jar
	 * files, which may be empty.
	 */
	private static URL[] findJars(File f) {
		URL[] urls = null;
		File[] files = f.listFiles();
		if (files == null || files.length <= 0) {
			return urls;
		}

		List<URL> list = new ArrayList<URL>();
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".jar")) {
				try {
					list.add(file.toURL());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}
		urls = new URL[list.size()];
		list.toArray(urls);

		return urls;
	}

	/**
	 * Each /AppDefininition/App element's name, configpath and category attributes become a
	 * launcher. A missing attribute evaluates to an empty string, and an unknown category gives a
	 * null class name. A repeated name replaces the earlier entry but keeps its original position.
	 */
	private static void loadApplications() {
		File file = new File(deploy_path + applicationsXML);
		if (file.exists() && file.isFile()) {
			FileInputStream fis = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// no external entities in the configuration file
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				fis = new FileInputStream(file);
				Document doc = builder.parse(fis);
				XPath xpath = XPathFactory.newInstance().newXPath();

				XPathExpression expr = null;
				Object result = null;
				NodeList nodes = null;

				expr = xpath.compile("/AppDefininition/App");
				result = expr.evaluate(doc, XPathConstants.NODESET);

				nodes = (NodeList) result;
				System.out.println();
				if (nodes != null) {
					for (int i = 0; i < nodes.getLength(); i++) {
						Node n = nodes.item(i);
						expr = xpath.compile("@name");
						String name = (String) expr.evaluate(n,
								XPathConstants.STRING);

						expr = xpath.compile("@configpath");
						String configpath = (String) expr.evaluate(n,
								XPathConstants.STRING);

						expr = xpath.compile("@category");
						String category = (String) expr.evaluate(n,
								XPathConstants.STRING);

						// Only categories present in defaultTypes resolve to a class; TERMINAL is
						// the sole entry.
						String classname = defaultTypes.get(category);

						System.out
								.println("Initializing new application [name="
										+ name + ", type=" + category
										+ ", configPath=" + configpath + "]");

						launchers.put(name, new LauncherUnit(category,
								classname, configpath));
					}
					System.out.println();
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			System.err.println(deploy_path + applicationsXML
					+ " is missing......");
			System.exit(1);
		}
	}

	/**
	 * Throws on the first name that is unknown or already seen; e.g. TERMINAL TERMINAL fails on
	 * the second.
	 */
	private static void checkMultiApps(String[] args) throws Exception {
		List<String> list = new ArrayList<String>();
		for (String type : args) {
			if (apps.contains(type) && !list.contains(type)) {
				list.add(type);
			} else {
				throw new Exception("Invalid start types...");
			}
		}
	}

	private static ClassLoader getClassLoader(String appName)
			throws MalformedURLException {
		ClassLoader cl = null;
		LauncherUnit lu = launchers.get(appName);

		// Compares the unit's type field; the built-in TERMINAL unit has type "category", so it
		// takes this branch.
		if (!"CONSOLE".equals(lu.type)) {
			if (commonCL == null) {
				commonCL = new URLClassLoader(commonURLs);
				System.out
						.println("Includes the followings to common classloader:");
				for (URL url : commonURLs) {
					System.out.println("	-->" + url);
				}
				System.out.println();

			}

			// The application's config directory goes last, after the application jars; e.g. two
			// jars give an array of three with the directory at index 2.
			URL[] us = new URL[appURLs.length + 1];
			System.arraycopy(appURLs, 0, us, 0, appURLs.length);
			File configDir = new File(deploy_path + File.separator
					+ "configs/" + lu.configpath);
			us[us.length - 1] = configDir.toURL();
			System.out
					.println("Includes the followings to application classloader:");
			for (URL url : us) {
				System.out.println("	-->Append " + url);
			}
			System.out.println();

			// Parent-first delegation means classes in the common loader win over copies in the
			// application URLs.
			cl = new URLClassLoader(us, commonCL);
		} else {
			// A CONSOLE loader sees only its config directory, with the system class loader as
			// parent, and the Tomcat home and base properties point at
			// deploy_path/middleware/tomcat.
			File configDir = new File(deploy_path + File.separator
					+ "configs/" + lu.configpath);
			URL[] us = new URL[] { configDir.toURL() };
			cl = new URLClassLoader(us);

			System.setProperty("CATALINA_HOME", deploy_path
					+ "/middleware/tomcat");
			System.setProperty("catalina.home", deploy_path
					+ "/middleware/tomcat");
			System.setProperty("catalina.base", deploy_path
					+ "/middleware/tomcat");
			System.out.println();
			System.out.println("Set CATALINA_HOME as <"
					+ System.getProperty("CATALINA_HOME") + ">");
			System.out.println("Set catalina.home as <"
					+ System.getProperty("catalina.home") + ">");
			System.out.println("Set catalina.base as <"
					+ System.getProperty("catalina.base") + ">");
			System.out.println();
		}

		return cl;
	}

	public static void main(String[] args) throws Exception {
		// No arguments prints usage and exits 1; STOP is matched case-insensitively, and anything
		// else goes to start.
		if (args == null || args.length == 0) {
			printUsage();
			System.exit(1);
		}

		if ("STOP".equalsIgnoreCase(args[0])) {
			System.out.println("Stop ESB applications...");
			stop();
		} else {
			start(args);
		}
	}
}
