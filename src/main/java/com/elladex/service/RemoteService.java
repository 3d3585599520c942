package com.elladex.service;

/**
 * 远程服务调用任务的基类
 */
public abstract class RemoteService extends Service {

}
