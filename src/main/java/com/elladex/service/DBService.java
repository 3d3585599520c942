package com.elladex.service;

/**
 * 数据库类业务逻辑任务的基类
 */
public abstract class DBService extends Service {
}
