/*
 * Process-wide singleton holding a list of HookTask objects that one JVM shutdown hook runs at
 * exit. getFileLock obtains a FileLockImpl on a path and, on success, registers a ReleaseLockTask
 * so the lock is released at shutdown. Tasks are inserted at the front, so they run in reverse
 * order of registration.
 */
package com.dc.esb.startup.standalone.guardian;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LauncherGuardian {
    /**
     * Eager creation registers the shutdown hook as soon as the class is initialized.
     */
    private static LauncherGuardian instance = new LauncherGuardian();

    private final List<HookTask> hookTasks = new ArrayList<HookTask>();

    public static LauncherGuardian getInstance() {
        return instance;
    }

    private LauncherGuardian() {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                // The try surrounds the whole loop, so a task that throws stops the tasks after
                // it.
                try {
                    //execute the shutdown hook task
                    for (HookTask task : hookTasks) {
                        task.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     *
     * @param filepath the path of the lock file
     * @return whether the file is locked, return true if lock the file successfully, otherwise return false
     */
    public boolean getFileLock(String filepath) {
        boolean accessable = false;
        try {
            // An IOException from the constructor or from obtain is printed and reported as false,
            // just like obtain returning false.
            FileLockImpl lock = new FileLockImpl(filepath);
            accessable = lock.obtain();
            if(accessable) {
                registerTask(new ReleaseLockTask(lock));
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return accessable;
    }

    public void registerTask(HookTask task) {
        // Registering A and then B runs B before A at shutdown, and getTask(0) returns B.
        hookTasks.add(0, task);
    }

    public HookTask getTask(int index) {
        return hookTasks.get(index);
    }

    public boolean removeTask(HookTask task) {
        // Removes the first entry equal to task and returns false when none is present.
        return hookTasks.remove(task);
    }

    public static void main(String args[]) {
        getInstance().getFileLock("E:\\sampleuser\\lock.txt");
    }
}
