/*
 * Paho action listener that only logs success or failure of unsubscribing the user message topics
 * under the service's log tag; it changes no state.
 */
package com.raltetix.mobizen.gametalk.message.service;

import com.raltetix.utils.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class UserMessageTopicUnsubscribeListener implements IMqttActionListener {
	@Override
	public void onSuccess(IMqttToken asyncActionToken) {
		Log.dd(MessageService.TAG, "MQTT Unsubscribe UserMessageTopic onSuccess");
	}

	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		Log.de(MessageService.TAG, "MQTT Unsubscribe UserMessageTopic onFailure");
	}
}
