/*
 * Holds the MQTT broker host, its plain and SSL ports, and the push server URL as public fields.
 */
package com.raltetix.mobizen.gametalk.message.service;

import com.raltetix.mobizen.gametalk.model.BaseModel;

public class MQTTServerInfo extends BaseModel{
    public int port;
    public String pushServerUrl;
    public int sslPort;
    public String host;
}
