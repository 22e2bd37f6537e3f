package com.dalrotia.goddess.library.trans;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池: a bounded pool; when its queue is full the oldest waiting task is dropped.
 */
public class ThreadPool {
	private final LinkedBlockingDeque<Runnable> queue;
	private final ThreadPoolExecutor executor;

	public ThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveSeconds, int queueSize) {
		queue = new LinkedBlockingDeque<Runnable>(queueSize);
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
				queue, new ThreadPoolExecutor.DiscardOldestPolicy());
		executor.prestartAllCoreThreads();
	}

	public void run(Runnable runnable) {
		run(runnable, false);
	}

	/**
	 * @param first true puts this task before the ones still waiting, so it runs next
	 */
	public void run(Runnable runnable, boolean first) {
		if (!first) {
			executor.execute(runnable);
		} else {
			while (!queue.offerFirst(runnable)) queue.pollFirst();
		}
	}

	/**
	 * Drops the tasks still waiting; a running task goes on.
	 */
	public void removeQueueRunners() {
		queue.clear();
	}
}
