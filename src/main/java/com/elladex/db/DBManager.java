package com.elladex.db;

/**
 * @ClassName: DBManager
 */
public class DBManager {
}
