/*
 * HookTask that releases a given Lock when run and logs at debug level on success. A null lock
 * makes run do nothing. An IOException from release is printed rather than thrown, so the shutdown
 * loop goes on to later tasks.
 */
package com.dc.esb.startup.standalone.guardian;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ReleaseLockTask implements HookTask {

    private Lock lock = null;
    private static final Log log = LogFactory.getLog(ReleaseLockTask.class);

    public ReleaseLockTask(Lock lock) {
        this.lock = lock;
    }

    public void run() {
        if (lock != null) {
            try {
                lock.release();
                if (log.isDebugEnabled()) {
                    log.debug("Release lock successfully");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
