/*
 * The waiting and running lists are guarded by the queue's own lock. Each entry point adds a task
 * or resumes, then calls next, which keeps starting tasks until the limit is hit. Each started
 * task gets a listener that, on finish, removes it from running and calls next again, refilling
 * the freed slot.
 */
package com.elladex.service;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs at most {@code size} services at once; the others wait in order (high level ones first).
 * A task whose identify equals that of a waiting or running task is dropped. Call on the UI thread.
 */
public class TaskQueue {

	private final int size;

	private final LinkedList<Service> waiting = new LinkedList<Service>();

	private final List<Service> running = new ArrayList<Service>();

	private boolean stopped = false;

	public TaskQueue(int size) {
		// Values below 1 become 1, so TaskQueue(0) runs tasks one at a time.
		this.size = size < 1 ? 1 : size;
	}

	public synchronized void excuteTask(Service task, boolean highLevel) {
		if (task == null || contains(waiting, task) || contains(running, task)) {
			return;
		}
		if (highLevel) {
			waiting.addFirst(task);
		} else {
			waiting.addLast(task);
		}
		next();
	}

	/**
	 * Stops starting waiting tasks; running ones go on. {@link #recycle()} resumes.
	 */
	public synchronized void stop() {
		stopped = true;
	}

	public synchronized void recycle() {
		stopped = false;
		next();
	}

	private boolean contains(List<Service> list, Service task) {
		for (Service s : list) {
			// Matches the same object, or an equal non-null identify; a task with a null identify
			// is matched only by identity.
			if (s == task || (task.getIdentify() != null && task.getIdentify().equals(s.getIdentify()))) {
				return true;
			}
		}
		return false;
	}

	private synchronized void next() {
		while (!stopped && running.size() < size && !waiting.isEmpty()) {
			final Service task = waiting.removeFirst();
			running.add(task);
			task.setOnTaskFinishedListener(new ITask.OnTaskFinishedListener() {
				@Override
				public void onTaskFinish() {
					synchronized (TaskQueue.this) {
						// Cleared before removal, so a finished task holds no reference to this
						// queue.
						task.setOnTaskFinishedListener(null);
						running.remove(task);
						next();
					}
				}
			});
			task.asyncExecute(null);
		}
	}
}
