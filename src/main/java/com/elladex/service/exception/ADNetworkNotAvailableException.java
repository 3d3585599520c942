/*
 * Checked exception raised by StringRS.request when the device reports no connection, or when
 * connecting, resolving the host, reading in time or other I/O fails. The two-argument form keeps
 * the underlying cause.
 */
package com.elladex.service.exception;

/**
 * 网络未连接
 */
public class ADNetworkNotAvailableException extends Exception {

    /**
     * Keep this value fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = -3651920620994336005L;

    /**
     * 构造函数
     * @param message :返回异常信息内容
     */
    public ADNetworkNotAvailableException(String message) {
        super(message);
    }
    
    /**
     * Keeps the underlying cause attached, which the remote exceptions cannot do because they only
     * take a message.
     */
    public ADNetworkNotAvailableException(String message,Throwable throwable) {
        super(message,throwable);
    }
}
