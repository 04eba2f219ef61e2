/*
 * Carries a message id set at construction, which subscribers read through getMessageId to choose
 * an action.
 */
package com.sydevia.data;

/**
 * EventBus 消息: 1 定位设备 (devId), 3 退出登录
 */
public class MessageEvent {
	private int messageId;
	private String devId;

	public MessageEvent(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}

	public String getDevId() {
		return devId;
	}
}
