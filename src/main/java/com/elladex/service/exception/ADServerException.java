/*
 * Checked exception for server failures; it extends ADRemoteException, so a catch of the base type
 * also receives it.
 */
package com.elladex.service.exception;

/**
 * 服务器异常
 */
public class ADServerException extends ADRemoteException {

    /**
     * 构造函数
     */
    public ADServerException(String message) {
        super(message);
    }

    private static final long serialVersionUID = 3011304637216300448L;

}
