/*
 * Checked exception for a session timeout; because it extends ADRemoteException, one catch clause
 * can handle it along with other remote failures.
 */
package com.elladex.service.exception;

/**
 * Session会话超时异常
 */
public class ADSessionTiimeOutException extends ADRemoteException {

    private static final long serialVersionUID = 526181787867800903L;

    public ADSessionTiimeOutException(String message) {
        super(message);
    }

}
