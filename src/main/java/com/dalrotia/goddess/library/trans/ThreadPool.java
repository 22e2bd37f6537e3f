package com.dalrotia.goddess.library.trans;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池: a bounded pool; when its queue is full the oldest waiting task is dropped.
 */
public class ThreadPool {
	private final ThreadPoolExecutor executor;

	public ThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveSeconds, int queueSize) {
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(queueSize), new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public void run(Runnable runnable) {
		run(runnable, false);
	}

	/**
	 * @param replaceQueued true drops the tasks still waiting, so this one runs next
	 */
	public void run(Runnable runnable, boolean replaceQueued) {
		if (replaceQueued) removeQueueRunners();
		executor.execute(runnable);
	}

	/**
	 * Drops the tasks still waiting; a running task goes on.
	 */
	public void removeQueueRunners() {
		executor.getQueue().clear();
	}
}
