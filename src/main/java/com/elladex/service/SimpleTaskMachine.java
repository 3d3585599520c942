/*
 * Keeps one lazily created shared instance that holds a TaskQueue of size 3 and forwards each
 * Service to it, together with a priority flag. unregister stops the queue, and register calls its
 * recycle to bring the queue back into use.
 */
package com.elladex.service;

/**
 * 将任务放入任务队列中进行处理
 */
public class SimpleTaskMachine {

    /**
     * 任务队列大小
     */
    private static final int SIZE = 3;

    private static SimpleTaskMachine taskMachine = null;
    /**
     * 任务池
     */
    private TaskQueue mTaskQueue = null;

    private SimpleTaskMachine() {
        mTaskQueue = new TaskQueue(SIZE);
    }

    public static SimpleTaskMachine getInstance() {
        if (taskMachine == null) {
            taskMachine = new SimpleTaskMachine();
        }
        return taskMachine;
    }

    /**
     * 执行一个任务
     * 
     * @param task
     * @param highLevel
     */
    public void excute(Service task, boolean highLevel) {
        mTaskQueue.excuteTask(task, highLevel);
    }

    /**
     * 停止任务队列
     */
    public void unregister() {
        mTaskQueue.stop();
    }

    /**
     * 重新启用任务队列
     */
    public void register() {
        mTaskQueue.recycle();
    }

}
