/*
 * Handles tasks that a ThreadPoolExecutor rejects by logging the pool state and running the task
 * another way, unless that executor is shut down, in which case the task is dropped. With a wait
 * time of 0 the task runs in the calling thread. Otherwise it goes to a second pool, built lazily
 * once per handler and shared by later rejections, and the caller blocks until the task ends or
 * the wait time passes. RejectedExecute and Notifier carry the finish signal back to the waiting
 * caller.
 */
package com.dc.esb.container.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectlyRunExecutionHandler implements RejectedExecutionHandler {
	private static final Log log = LogFactory.getLog(DirectlyRunExecutionHandler.class);
	/**
	 * Defaults are a 3000 ms wait and a reject pool of 10 threads; the constructors reject a
	 * negative wait and a pool size below 1.
	 */
	private static int _defaultWaitTime = 3000;
	private static int _defaultRejPoolSize = 10;
	
	private int waitTime = _defaultWaitTime;
	
	private int poolSize = _defaultRejPoolSize;
	
	private ExecutorService rejExec = null;
	
	public DirectlyRunExecutionHandler() {
	}
	
	public DirectlyRunExecutionHandler(int waitTime) {
		if (waitTime < 0)
			throw new IllegalArgumentException("Wait time can not be negative.");
		this.waitTime = waitTime;
	}
	
	public DirectlyRunExecutionHandler(int waitTime, int poolSize) {
		if (waitTime < 0)
			throw new IllegalArgumentException("Wait time can not be negative.");
		if (poolSize <= 0)
			throw new IllegalArgumentException("Reject executor pool size must be positive integer!");
		this.waitTime = waitTime;
		this.poolSize = poolSize;
	}

	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		if(log.isWarnEnabled()) {
			log.warn("Thread pool and blocking queue is full, executor is over flow! Thread "+r+" is rejected!");
			log.warn("Pool size is:"+executor.getPoolSize());
			log.warn("Active count is:"+executor.getActiveCount());
			log.warn("Blocking queue size is:"+executor.getQueue().size());
		}
		if (!executor.isShutdown()) {
			if(log.isWarnEnabled()) {
				log.warn("Start calling run method directly!");
			}
			
			if(waitTime == 0) {
				r.run();
			}
			else {
				// run in the reject pool of poolSize threads and wait at most waitTime for it to finish
				Notifier lock = new Notifier();
				// The caller waits at most waitTime milliseconds; the task keeps running, or waits
				// for a free thread of the pool, after a timeout.
				synchronized (this) {
					// The pool is checked and built under the handler's own monitor, so concurrent
					// rejections create only one pool. Its unbounded queue holds tasks beyond
					// poolSize threads, and idle threads end after 60 seconds.
					if (rejExec == null) {
						ThreadPoolExecutor pool = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS,
								new LinkedBlockingQueue<Runnable>(), t -> new Thread(t, "Thread-DirectlyRunExecutionHandler"));
						pool.allowCoreThreadTimeOut(true);
						rejExec = pool;
					}
				}
				rejExec.execute(new RejectedExecute(r, lock));
				synchronized (lock) {
					// Checking ready while holding the lock covers a task that finished before
					// this thread reached wait; its notify would otherwise be missed and cost the
					// full wait time.
					if(!lock.isReady()) {
						try {
							lock.wait(waitTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			if(log.isWarnEnabled()) {
				log.warn("Calling run method finishes!");
			}
		}
	}
	
	private class Notifier {
		boolean ready = false;
		public boolean isReady() {
			return ready;
		}
		public void setReady(boolean ready) {
			this.ready = ready;
		}
	}
	
	private class RejectedExecute implements Runnable {
		Runnable r = null;
		Notifier lock = null;
		public RejectedExecute(Runnable r, Notifier lock) {
			this.r = r;
			this.lock = lock;
		}
		public void run() {
			if(r != null) {
				try {
					r.run();
				}
				finally {
					if(lock != null) {
						lock.setReady(true);
					}
					synchronized (lock) {
						lock.notify();
					}
				}
			}
		}
	}
}
