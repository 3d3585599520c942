/*
 * Declares tasks told apart by a string identify, plus a callback run when one finishes.
 */
package com.elladex.service;

/**
 * 内部任务执行机制，任务通过标识区分
 */
public interface ITask {
    public interface OnTaskFinishedListener {
        /**
         * 任务完成后回调
         */
        public void onTaskFinish();
    }

    public String getIdentify();

    public void setIdentify(String identify);
}
