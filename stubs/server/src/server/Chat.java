/*
 * The API server stand-in's chat side (see ApiServer): an MQTT broker (Moquette) on 127.0.0.1 that
 * Chat/ServerInfo points MessageService at. Sent messages go out on GMCP/GC/<uid>/MSG; read marks
 * that a client publishes on GMCP/GC/MSGREAD/<uid> are stored and passed on to the other
 * participants on GMCP/GC/<pid>/MSGREAD.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

public class Chat {
	private final Db db;
	private Server broker;
	private int port;

	Chat(Db db) {
		this.db = db;
	}

	void start() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(port));
		p.setProperty("websocket_port", "disabled");
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		broker = new Server();
		broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
			@Override
			public String getID() { return "gameduck-chat"; }

			@Override
			public void onPublish(InterceptPublishMessage msg) {
				try {
					String topic = msg.getTopicName();
					if (topic.startsWith("GMCP/GC/MSGREAD/")) {
						read(Long.parseLong(topic.substring("GMCP/GC/MSGREAD/".length())), msg.getPayload().toString(StandardCharsets.UTF_8));
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					msg.getPayload().release();
				}
			}

			@Override
			public void onSessionLoopError(Throwable error) { error.printStackTrace(); }
		}));
	}

	String url() {
		return "tcp://127.0.0.1:" + port;
	}

	int port() {
		return port;
	}

	void stop() {
		if (broker != null) broker.stopServer();
	}

	/** A read mark from user `from`: stored on the room and passed on to the other participants. */
	private void read(long from, String json) {
		JsonObject m = JsonParser.parseString(json).getAsJsonObject();
		long roomId = m.get("message_room_idx").getAsLong(), date = m.get("last_read_date").getAsLong();
		synchronized (db) {
			JsonObject room = db.get("rooms", roomId);
			if (room == null) return;
			db.markRead(room, from, date);
			JsonObject out = Db.obj("message_room_idx", roomId, "from_user_idx", from, "user_idx", from, "last_read_date", date);
			for (long p : db.participants(room)) if (p != from) publish("GMCP/GC/" + p + "/MSGREAD", out);
		}
	}

	void publish(String topic, JsonElement payload) {
		if (broker == null) return;
		MqttPublishMessage msg = new MqttPublishMessage(new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
				new MqttPublishVariableHeader(topic, 0), Unpooled.copiedBuffer(Db.GSON.toJson(payload), StandardCharsets.UTF_8));
		broker.internalPublish(msg, "gameduck-server");
	}

	/** A new chat message: to every participant's MSG topic, as each of them sees it. */
	void send(JsonObject room, JsonObject message) {
		for (long p : db.participants(room)) publish("GMCP/GC/" + p + "/MSG", db.message(message, p));
	}
}
