package com.elladex.service;

/**
 * 业务逻辑处理任务的基类
 */
public abstract class BizService extends Service {
}
