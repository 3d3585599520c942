/*
 * Checked exception that adds nothing beyond its serialization id.
 */
package com.elladex.db.exceptions;

public class OnePageDataMessException extends Exception {
	
	private static final long serialVersionUID = -9132800918767846822L;

}
