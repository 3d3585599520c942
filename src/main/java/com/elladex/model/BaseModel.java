/*
 * Empty marker interface with no methods to implement.
 */
package com.elladex.model;

public interface BaseModel {

}
