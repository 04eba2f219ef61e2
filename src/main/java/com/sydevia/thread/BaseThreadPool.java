/*
 * Provides one shared holder for two executors: a scheduled pool of two threads for repeating
 * tasks and a single-thread executor that runs queued tasks one after another in submission order.
 * getInstance creates the holder and both executors on first call, so it must be called before
 * doTask or doTaskBySinglePool.
 */
package com.sydevia.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BaseThreadPool {
	private static BaseThreadPool instance;
	private static ScheduledExecutorService fixedThreadPool;
	private static ExecutorService singleThreadExecutor;
	private static int length = 2;
	
	private BaseThreadPool(){
		
	}
	
	/**
	 * Each executor is created only if its static field is still null, so later calls reuse the
	 * same pools.
	 */
	public static BaseThreadPool getInstance(){
		if(instance == null) instance = new BaseThreadPool();
		if(fixedThreadPool == null) fixedThreadPool = Executors.newScheduledThreadPool(length);
		if(singleThreadExecutor == null) singleThreadExecutor = Executors.newSingleThreadExecutor();
		return instance;
	}
	
	/**
	 * 
	 * @param runnable
	 * @param time 首次延迟，单位秒
	 * @param period 间隔，单位秒
	 */
	public void doTask(Runnable runnable, long time, long period){
		// Runs the task first after time seconds and then every period seconds, measured from
		// start to start.
		fixedThreadPool.scheduleAtFixedRate(runnable, time, period, TimeUnit.SECONDS);
	}
	
	/**
	 * 单任务队列，其中的任务按顺序依次执行
	 * @param thread
	 */
	public void doTaskBySinglePool(Thread thread){
		doTaskBySinglePool(thread, Thread.NORM_PRIORITY);
	}
	
	/**
	 * 单任务队列，其中的任务按顺序依次执行
	 * @param thread
	 * @param priority 超出范围时使用默认优先级
	 */
	public void doTaskBySinglePool(Thread thread, int priority){
		// Valid priorities are 1 to 10, so for example 12 or 0 becomes 5 (NORM_PRIORITY).
		if(priority > Thread.MAX_PRIORITY || priority < Thread.MIN_PRIORITY) priority = Thread.NORM_PRIORITY;
		thread.setPriority(priority);
		// The Thread is handed over as a Runnable, so its run method executes on the executor's
		// single worker thread.
		singleThreadExecutor.execute(thread);
	}
}
