package com.fendalin.aixue.stps.app.event;

/**
 * EventBus事件基类，基类界面以onEvent(BaseEvent)接收
 */
public class BaseEvent {
}
