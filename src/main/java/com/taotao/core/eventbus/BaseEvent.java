package com.taotao.core.eventbus;

/**
 * eventbus 通知消息体
 */
public class BaseEvent {
}
