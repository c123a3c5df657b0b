/*
 * Loads a named class through a given class loader and calls its static main, passing the install
 * root as the only argument when one is set. It then prints the elapsed startup time and creates
 * and registers a JMXServer on port 1099. Any exception is printed and ends the run, so a failing
 * main skips the server registration.
 */
package com.dc.esb.startup.standalone;

import com.dc.esc.jmx.server.JMXServer;

import java.lang.reflect.Method;

class MainRunnable implements Runnable {
    String mainClassName;
    ClassLoader classLoader;

    String app = "";
    String installRoot = "";

    MainRunnable(String app, String mainClassName, ClassLoader classLoader) {
        this.mainClassName = mainClassName;
        this.classLoader = classLoader;
        this.app = app;
    }

    MainRunnable(String app, String mainClassName, ClassLoader classLoader, String installRoot) {
        this(app, mainClassName, classLoader);
        this.installRoot = installRoot;
    }

    public void run() {
        try {
            long start = System.nanoTime();

            // The context loader is set before loading so that code in the invoked main which asks
            // the thread for its loader gets this same loader.
            Thread.currentThread().setContextClassLoader(classLoader);
            Class mainClass = classLoader.loadClass(mainClassName);
            Method main = mainClass.getMethod("main", new Class[]{String[].class});
            // The String[] is wrapped in Object[] so that invoke passes it as main's single
            // argument rather than spreading its elements as arguments.
            Object[] objs = new Object[]{new String[]{}};
            // A null, empty or whitespace-only root such as "  " keeps the empty argument array.
            if (installRoot != null && installRoot.trim().length() > 0) {
                objs = new Object[]{new String[]{installRoot}};
            }
            main.invoke(null, objs);

            long end = System.nanoTime();
            // The nanosecond difference divided by 1,000,000 gives whole milliseconds, e.g.
            // 2,500,400,000 ns prints 2500 ms.
            System.out.println("\nESC application <" + app +
                    "> startup in " + ((end - start) / 1000000) +
                    " ms");

            //register manage service
            JMXServer server = new JMXServer(1099);
            server.register();

            System.out.println("\nESCTerminal start successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
