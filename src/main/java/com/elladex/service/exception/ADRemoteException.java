/*
 * Checked base exception for remote-call failures; the server and session-timeout exceptions below
 * extend it.
 */
package com.elladex.service.exception;

/**
 * 远程调用异常
 */
public class ADRemoteException extends Exception {
    
    public ADRemoteException(String message) {
        super(message);
    }

    private static final long serialVersionUID = -941436309411083520L;
}
