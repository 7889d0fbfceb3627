/*
 * Keeps an MQTT connection open for the logged-in user, stores chats in a local database, and
 * sends REST requests whose replies return as EventBus events handled by the onEvent methods.
 * onStartCommand opens the database, builds the user's topics and asks for the server list;
 * onEvent(ServerInfoEvent) then calls connectMQTT, which tries the servers in order, publishes a
 * connect notice and subscribes once connected. Incoming payloads go through messageArrived into
 * the database and out to the registered callbacks. Opening a room chains room info, then
 * participants, then the message list, then read and sending checks. Outgoing chats are stored
 * under temporary negative ids in chatSendingQueue until their MessageSendEvent arrives. The
 * static flags decide when stopSelf may run.
 */
package com.raltetix.mobizen.gametalk.message.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.api.Requestor;
import com.raltetix.mobizen.gametalk.event.action.InAppNoticePopupAction;
import com.raltetix.mobizen.gametalk.event.api.MessageBoxesNotReadEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageParticipantsEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageRoomEvent;
import com.raltetix.mobizen.gametalk.event.api.MessageSendEvent;
import com.raltetix.mobizen.gametalk.event.api.MessagesEvent;
import com.raltetix.mobizen.gametalk.event.api.ServerInfoEvent;
import com.raltetix.mobizen.gametalk.event.api.TeamMessageRoomEvent;
import com.raltetix.mobizen.gametalk.message.Message;
import com.raltetix.mobizen.gametalk.message.MessageRoom;
import com.raltetix.mobizen.gametalk.message.MessageUser;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.message.db.ImageRealm;
import com.raltetix.mobizen.gametalk.message.db.MessageDBManager;
import com.raltetix.mobizen.gametalk.message.db.StickerRealm;
import com.raltetix.mobizen.gametalk.model.Image;
import com.raltetix.mobizen.gametalk.model.ListModel;
import com.raltetix.mobizen.gametalk.model.Sticker;
import com.raltetix.utils.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * One instance both owns the MQTT client and receives its connectionLost, messageArrived and
 * deliveryComplete calls, because connectMQTT registers it with client.setCallback(this).
 */
public class MessageService extends Service implements MqttCallback {
	public static final String TAG = "MessageService";

	public static final String EXTRA_MQTT_URL = "mqttUrl";

	// mqtt 연결 관련
	public static final int INFO_MQTT_NONE = 99;
	/**
	 * Status codes passed to setMqttStatusInfo and forwarded to every callback's onMQTTInfo;
	 * mqttStatusInfo starts at 99, the value of INFO_MQTT_NONE.
	 */
	public static final int INFO_MQTT_GET_SERVER_INFO = 100;
	public static final int INFO_MQTT_CONNECTING = 101;
	public static final int INFO_MQTT_CONNECTED = 102;
	public static final int INFO_MQTT_DISCONNECT = 103;
	public static final int INFO_MQTT_NOT_CONNECTED_INTERNET = 104;
	public static final int INFO_MQTT_EMPTY_SERVER_INFO = 105;

	// 채팅내역 조회
	public static final int TYPE_GET_CHAT_PREVIOUS = 1;
	/**
	 * getChatList sends getNextMessages for 2 and getPreviousMessages for 1; any other value sends
	 * no request and no event ever arrives.
	 */
	public static final int TYPE_GET_CHAT_NEXT = 2;

	// 선택한 채팅방  몇메시지까지 조회할지 개수.
	public static final int REQ_ROOM_OPEN_MESSAGE_COUNT = 1000;
	public static final int REQ_MORE_LOAD_MESSAGE_COUNT = 100;

	// MQTT
	private static boolean run = false;
	/**
	 * These flags are static, so the static accessors such as isMqttConnected and canStopService
	 * can read them without a bound instance; mqttConnecting blocks overlapping connect attempts,
	 * and mqttDisconnecting makes the publish and subscribe methods do nothing while a disconnect
	 * is in flight.
	 */
	private static boolean mqttConnected; // Mqtt Connect To Server
	private static boolean mqttConnecting; // Now Connecting Mqtt
	private static boolean mqttDisconnecting; // Now Disconnecting Mqtt
	/**
	 * Set by canStopService when a send is still pending; onUnbind and the MessageSendEvent
	 * handler check it so the stop happens once the send queue empties.
	 */
	private static boolean stopServiceFlag; // Stop Message Service If finish App

	/**
	 * While true, both stopMessageService and canStopService refuse to stop the service.
	 */
	private static boolean messageServiceHolding;

	/**
	 * Mirrors whether chatSendingQueue is non-empty; it is recomputed after every put and after
	 * every send result.
	 */
	private static boolean messageSending;

	/**
	 * Holds the last code given to setMqttStatusInfo.
	 */
	private int mqttStatusInfo = 99;

	// Mqtt Server Info
	private int serverInfoIndex;
	/**
	 * serverInfoIndex is the position in serverInfos of the next server to try; a failed connect
	 * advances it, and it returns to 0 after the list is exhausted or after a clean disconnect.
	 */
	private List<MQTTServerInfo> serverInfos;
	private long userIdx;
	/**
	 * Entry 0 is the chat message topic and entry 1 the read-receipt topic; messageArrived
	 * dispatches by comparing the incoming topic with these two entries, and both are subscribed
	 * at QoS 1.
	 */
	private String[] userMessageTopic;
	private int[] userMessageQos;
	/**
	 * Used for the will message and for every publish here, so the broker keeps the last connect,
	 * disconnect or read payload on each topic.
	 */
	private boolean retained = true;
	private int qos = 1;
	private NetworkConnectionIntentReceiver netConnReceiver;
	private MqttAndroidClient client;
	/**
	 * A new random client id is generated on every connect attempt.
	 */
	private String cId;

	/**
	 * Last read-receipt payload whose delivery has not been confirmed; an empty string means
	 * nothing is pending, and each new receipt overwrites the previous one.
	 */
	private String failedPublishMessageRead = "";

	// 채팅 및 채팅방은 서비스에서 관리한다.
	private HashMap<Long, ChatRealm> chatSendingQueue;
	// DB Realm
	private MessageDBManager messageDB;

	/**
	 * Registered UI listeners; onCreate creates the list before any bind can add to it.
	 */
	private ArrayList<MessageServiceCallback> serviceCallbacks; // UI Update Callback


	/**
	 * Same-process clients get the running service instance directly from getService and call its
	 * methods.
	 */
	private MessageBinder binder = new MessageBinder();
	public class MessageBinder extends Binder {
		public MessageService getService() {
			return MessageService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.dd(TAG, "Message Manager onBind");

		// The service can be bound without onStartCommand having run, or after the database was
		// closed, so binding makes sure the database is usable.
		if (messageDB == null) {
			Log.dd(TAG, "Message DB newInstance ReInit");
			messageDB = new MessageDBManager();
			messageDB.init();
		} else {
			if (!messageDB.isInit()) {
				Log.dd(TAG, "Message DB ReInit");
				messageDB.init();
			}
		}

		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.dd(TAG, "Message Manager onUnbind");

		// A stop requested while a send was pending is attempted again here; stopMessageService
		// still refuses while sending or holding.
		if (stopServiceFlag) {
			stopMessageService();
		}

		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "Message Service Create");
		// Registration is what routes the REST replies to the onEvent methods; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		serviceCallbacks = new ArrayList<MessageServiceCallback>();
		chatSendingQueue = new HashMap<Long, ChatRealm>();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// MQTT 채팅 메시지 수신이 시작되는 부분입니다.
		// 로그인 한경우에만 Message Service 가 시작하도록 합니다.

		if (!AccountHelper.hasAccount()) {
			// 로그인이 안되있으므로 서비스를 멈추어 줍니다.
			Log.i(TAG, "Stop Message Service! Login Plz");
			// Without an account the service tries to stop itself, yet START_STICKY is still
			// returned below.
			stopMessageService();
		} else {
			// 로그인 된 상태

			Log.dd(TAG, "Realm Init!");
			// Every start command creates and opens a new database manager, replacing any manager
			// that onBind created.
			messageDB = new MessageDBManager();
			messageDB.init();

			run = true;

			userIdx = AccountHelper.getMyIdx();
			serverInfoIndex = 0;
			// For user 42 this gives "GMCP/GC/42/MSG" and "GMCP/GC/42/MSGREAD".
			String userBaseTopic = new StringBuilder().append("GMCP/GC/").append(userIdx).toString();
			userMessageTopic = new String[]{userBaseTopic + "/MSG", userBaseTopic + "/MSGREAD"};
			userMessageQos = new int[]{1, 1};

			// The connection starts only after the server list arrives in
			// onEvent(ServerInfoEvent).
			requestServerInfo();
		}
		// START_STICKY lets the system re-create the service after it is killed and call
		// onStartCommand again; the intent is never read, so it does not matter if the intent is
		// null.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "MessageService Destroy");
		// Clearing run first makes isRun report false during teardown.
		run = false;
		EventBus.getDefault().unregister(this);
		// The disconnect notice is published while the client is still connected; pubDisconnect
		// checks isConnected, so running it after disconnectMQTT would skip it.
		pubDisconnect();
		disconnectMQTT();
		if (messageDB != null) {
			messageDB.close();
		}

		super.onDestroy();
	}

	/**
	 * Null is ignored, but duplicates are not filtered, so a callback added twice is notified
	 * twice.
	 */
	public void addServiceCallback(MessageServiceCallback serviceCallback) {
		if (serviceCallback != null) {
			if (serviceCallbacks == null) {
				serviceCallbacks = new ArrayList<MessageServiceCallback>();
			}
			serviceCallbacks.add(serviceCallback);
		}
	}

	public void removeServiceCallback(MessageServiceCallback serviceCallback) {
		if (serviceCallbacks != null) {
			serviceCallbacks.remove(serviceCallback);
		}
	}

	public static boolean isMessageServiceHolding() {
		return messageServiceHolding;
	}

	public static void setMessageServiceHolding(boolean messageServiceHolding) {
		MessageService.messageServiceHolding = messageServiceHolding;
	}

	public static boolean isRun() {
		return run;
	}

	public static boolean isMqttConnected() {
		return mqttConnected;
	}

	/**
	 * 서비스를 멈추로록 변수 변화
	 */
	public static boolean canStopService() {
		// Returns true only when no send is pending and the service is not held. With a send
		// pending it returns false and sets stopServiceFlag so the stop happens later; when held
		// with no send it returns false and sets no flag.
		boolean canStop = false;
		if (messageSending) {
			stopServiceFlag = true;
		} else if (!messageServiceHolding) {
			canStop = true;
		}
		return canStop;
	}

	/**
	 * 서비스 멈춤 처리.
	 * 채팅 메시지 보내는 작업이 없을때만 멈춤
	 */
	public void stopMessageService() {
		// The pending-stop flag is cleared before stopSelf, so a later send result does not try to
		// stop the service a second time.
		if (!messageSending && !messageServiceHolding) {
			stopServiceFlag = false;
			stopSelf();
		}
	}

	protected void setMqttStatusInfo(int info) {
		mqttStatusInfo = info;
		for (MessageServiceCallback serviceCallback : serviceCallbacks) {
			if (serviceCallback != null) {
				serviceCallback.onMQTTInfo(info);
			}
		}
	}

	protected int getMqttStatusInfo() {
		return mqttStatusInfo;
	}

	private void requestServerInfo() {
		Log.dd(TAG, "Request MQTTServerInfo");
		Requestor.getChatServerInfo(new ServerInfoEvent());
	}

	public void onEvent(ServerInfoEvent event) {
		if (event.response != null && event.response.is_success()) {
			// The response data is parsed into a fresh server list, replacing any earlier list.
			serverInfos = new ListModel<>(MQTTServerInfo.class).fromJson(event.response.response_data);
			Log.dd(TAG, "Message Server Count : " + serverInfos.size());

			setMqttStatusInfo(INFO_MQTT_GET_SERVER_INFO);

			// Passing false lets a failed connect walk through the rest of the list.
			connectMQTT(false);
		} else {
			Log.e(TAG, "Error Get MessageServerInfo!");
			setMqttStatusInfo(INFO_MQTT_EMPTY_SERVER_INFO);
			// Without server info there is nothing to connect to, so the service tries to stop,
			// subject to the sending and holding checks.
			stopMessageService();
		}
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Counts as online only when an active network exists and reports itself both
			// available and connected.
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}

	private boolean isAlreadyConnected() {
		return client != null && client.isConnected();
	}

	/**
	 * MQTT Server 에 연결한다.
	 *
	 * @param reconnect 재연결 여부 ( true 이면 연결 실패시 다른 서버로 재시도하지 않음 )
	 */
	private void connectMQTT(final boolean reconnect) {
		Log.dd(TAG, "MQTT Connect");
		// With 3 servers, failures at indices 0, 1 and 2 push the index to 3, which is at least
		// the size, so a disconnect status is reported and the index is reset for the next
		// attempt.
		if (serverInfos != null && !serverInfos.isEmpty()) {
			if (serverInfos.size() <= serverInfoIndex) {
				// 시도해야하는 서버 인텍스를 넘었으므로. 에러
				Log.e(TAG, "Message Server Connect Error");
				setMqttStatusInfo(INFO_MQTT_DISCONNECT);
				mqttConnected = false;
				// server Index 초기화
				serverInfoIndex = 0;
			} else {
				// An attempt already in progress makes this call do nothing; a connectivity
				// broadcast during a connect is ignored, for example.
				if (!mqttConnecting) {
					mqttDisconnecting = false;

					if (!isAlreadyConnected()) {
						setMqttStatusInfo(INFO_MQTT_CONNECTING);
						mqttConnecting = true;
						try {
							String willTopic = new StringBuilder().append("GMCP/GC/DISCONNECT/").append(userIdx).toString();
							MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
							// If the client drops without a clean disconnect, the broker publishes
							// an empty retained payload to the same DISCONNECT topic that
							// pubDisconnect uses.
							mqttConnectOptions.setWill(willTopic, new byte[0], qos, retained);
							// With a clean session the broker does not keep subscriptions, so
							// subUserMessageTopic must run again after every connect; pubConnect
							// does that.
							mqttConnectOptions.setCleanSession(true);
							// Each attempt gives up after 10 seconds, which leads to onFailure and
							// the next server.
							mqttConnectOptions.setConnectionTimeout(10);

							cId = MqttClient.generateClientId();
							Log.dd(TAG, "MQTT Connect to " + serverInfos.get(serverInfoIndex).pushServerUrl);
							Log.dd(TAG, "MQTT Connect Id " + cId);

							// Every attempt closes and replaces the previous client instance.
							if (client != null) {
								// The old client's callback is detached before closing, so it
								// cannot call connectionLost on this service after it is replaced.
								client.setCallback(null);
								client.close();
								client.unregisterResources();
							}
							client = new MqttAndroidClient(getApplication(), serverInfos.get(serverInfoIndex).pushServerUrl, cId);
							client.setCallback(this);
							client.setTraceEnabled(true);
							// connect returns at once; the outcome arrives later in this listener.
							client.connect(mqttConnectOptions, new IMqttActionListener() {
								@Override
								public void onSuccess(IMqttToken asyncActionToken) {
									Log.dd(TAG, "MQTT Connect onSuccess");
									mqttConnected = true;
									mqttConnecting = false;

									setMqttStatusInfo(INFO_MQTT_CONNECTED);

									// Subscription waits until the connect notice has been
									// published; see pubConnect.
									pubConnect();
								}

								@Override
								public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
									Log.de(TAG, "MQTT Connect onFailure");
									mqttConnected = false;
									mqttConnecting = false;

									// With reconnect true, from the network receiver, only the
									// current server is tried once. With false the index moves on
									// and the recursion ends when the size check above runs past
									// the end of the list.
									if (!reconnect) {
										Log.dd(TAG, "MQTT Connect Retry!");
										// 실패한경우 다른 서버 접속을 재시도 한다.
										serverInfoIndex++;
										connectMQTT(false);
									}

								}
							});

							// The connectivity receiver is registered once, after the first
							// attempt starts, and stays registered until disconnectMQTT removes
							// it.
							if (netConnReceiver == null) {
								netConnReceiver = new NetworkConnectionIntentReceiver();
								registerReceiver(netConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
							}

						} catch (MqttException e) {
							Log.de(TAG, "MQTT Connect MqttException");
							// The connecting flag is cleared so a later call can try again; the
							// server index is not advanced.
							mqttConnecting = false;
							Crashlytics.logException(e);
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			// Covers a null list as well as an empty one.
			Log.e(TAG, "Message ServerInfo Empty!");
			setMqttStatusInfo(INFO_MQTT_EMPTY_SERVER_INFO);
			mqttConnected = false;
		}
	}

	/**
	 * 이 앱에서 연결하고있는 모든 연결을 끊을때 사용
	 */
	private void disconnectMQTT() {
		Log.dd(TAG, "MQTT Disconnect");
		// The receiver is removed first so network changes during or after the disconnect do not
		// start a reconnect.
		if (netConnReceiver != null) {
			unregisterReceiver(netConnReceiver);
			netConnReceiver = null;
		}
		if (!mqttDisconnecting) {
			// Only a live connection is disconnected; otherwise nothing happens beyond removing
			// the receiver.
			if (mqttConnected && client != null && client.isConnected()) {
				mqttDisconnecting = true;
				try {
					if (netConnReceiver != null) {
						unregisterReceiver(netConnReceiver);
						netConnReceiver = null;
					}

					IMqttToken disconToken = client.disconnect();
					disconToken.setActionCallback(new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							Log.dd(TAG, "MQTT Disconnect onSuccess");
							mqttConnected = false;
							mqttDisconnecting = false;

							// The next connect starts again from the first server.
							serverInfoIndex = 0;

							setMqttStatusInfo(INFO_MQTT_DISCONNECT);

							// The client is closed but the field keeps it; the next connectMQTT
							// closes it again and replaces it.
							client.setCallback(null);
							client.close();
						}

						@Override
						public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
							Log.de(TAG, "MQTT Disconnect onFailure");
							// Clearing the flag stops this failure from blocking later publishes
							// and connects; mqttConnected is left as it was.
							mqttDisconnecting = false;
						}
					});
				} catch (MqttException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * MQTT Server Connect
	 */
	private void pubConnect() {
		Log.dd(TAG, "MQTT Publish Connect");
		if (!mqttDisconnecting) {
			if (mqttConnected && client != null && client.isConnected()) {
				String topic = new StringBuilder().append("GMCP/GC/CONNECT/").append(userIdx).toString();
				try {
					// Empty retained payload on the user's CONNECT topic.
					IMqttDeliveryToken deliveryToken = client.publish(topic, new byte[0], qos, retained);
					deliveryToken.setActionCallback(new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							Log.dd(TAG, "MQTT Publish Connect onSuccess");

							subUserMessageTopic();
							// A read receipt that failed earlier, for example one sent while
							// offline, is sent again as soon as the connection is back.
							if (!TextUtils.isEmpty(failedPublishMessageRead)) {
								pubMessageRead(failedPublishMessageRead);
							}

						}

						@Override
						public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
							Log.de(TAG, "MQTT Publish Connect onFailure");
						}
					});
				} catch (MqttException e) {
					Log.de(TAG, "MQTT Publish Connect MqttException");
					Crashlytics.logException(e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Disconnect
	 */
	private void pubDisconnect() {
		Log.dd(TAG, "MQTT Publish Disconnect");
		// This does not check mqttDisconnecting, because onDestroy calls it just before
		// disconnectMQTT.
		if (client != null && client.isConnected()) {
			String topic = new StringBuilder().append("GMCP/GC/DISCONNECT/").append(userIdx).toString();
			try {
				IMqttDeliveryToken deliveryToken = client.publish(topic, new byte[0], qos, retained);
				deliveryToken.setActionCallback(new IMqttActionListener() {
					@Override
					public void onSuccess(IMqttToken asyncActionToken) {
						Log.dd(TAG, "MQTT Publish Disconnect onSuccess");
					}

					@Override
					public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
						Log.de(TAG, "MQTT Publish Disconnect onFailure");
					}
				});
			} catch (MqttException e) {
				Crashlytics.logException(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 채팅 메시지 읽은 처리 하는 Publish
	 *
	 * @param roomIdx
	 * @param participants
	 * @param date
	 */
	protected void pubMessageRead(long roomIdx, long[] participants, long date) {
		Log.dd(TAG, "MQTT Publish ReadMessage");

		StringBuilder sb = new StringBuilder("");
		// participants must not be null; an empty array gives an empty JSON list.
		for (int i = 0; i < participants.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(participants[i]);
		}

		// Room 7, participants {3, 5} and date 1000 produce the payload {"message_room_idx" : 7,
		// "participant_ids": [3,5], "last_read_date": 1000 }.
		String pubMessage = "{\"message_room_idx\" : %ROOMIDX%, \"participant_ids\": [%USERIDS%], \"last_read_date\": %DATE% }";
		pubMessage = pubMessage.replaceAll("%ROOMIDX%", String.valueOf(roomIdx))
				.replaceAll("%USERIDS%", sb.toString())
				.replaceAll("%DATE%", String.valueOf(date));

		pubMessageRead(pubMessage);
	}

	private void pubMessageRead(String pubMessage) {

		// 전송 성공 전까지 대기 메시지로 받아두고, 연결되면 다시 보낸다.
		this.failedPublishMessageRead = pubMessage;

		if (!mqttDisconnecting) {
			if (mqttConnected && client != null && client.isConnected()) {
				String topic = new StringBuilder().append("GMCP/GC/MSGREAD/").append(userIdx).toString();
				try {
					// The payload goes out as UTF-8 bytes on the MSGREAD/userIdx topic, which
					// differs from the userIdx/MSGREAD topic subscribed to.
					IMqttDeliveryToken deliveryToken = client.publish(topic, pubMessage.getBytes("UTF-8"), qos, retained);
					deliveryToken.setActionCallback(new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							Log.dd(TAG, "MQTT Publish ReadMessage onSuccess");
							failedPublishMessageRead = "";
						}

						@Override
						public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
							Log.de(TAG, "MQTT Publish ReadMessage onFailure");
						}
					});
				} catch (MqttException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 사용자 메시지 토픽 구독
	 */
	private void subUserMessageTopic() {
		Log.dd(TAG, "MQTT Subscribe UserMessageTopic");
		if (!mqttDisconnecting) {
			if (mqttConnected && client != null && client.isConnected()) {
				try {
					// One call subscribes both topics, pairing each entry of userMessageTopic with
					// the QoS at the same position.
					IMqttToken subToken = client.subscribe(userMessageTopic, userMessageQos);
					subToken.setActionCallback(new IMqttActionListener() {
						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
							Log.dd(TAG, "MQTT Subscribe UserMessageTopic onSuccess");
						}

						@Override
						public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
							Log.de(TAG, "MQTT Subscribe UserMessageTopic onFailure");
						}
					});
				} catch (MqttException e) {
					Log.de(TAG, "MQTT Subscribe UserMessageTopic MqttException");
					Crashlytics.logException(e);
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * MQTTCallback
	 *
	 * @param cause
	 */
	@Override
	public void connectionLost(Throwable cause) {

		if (cause != null) {
			Log.d(TAG, "connectionLost : " + cause.getMessage());
		} else {
			Log.d(TAG, "connectionLost");
		}

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU awake while the reconnect starts; connect is
		// asynchronous, so the lock is released once the attempt has started, not when it
		// finishes.
		PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		wl.acquire();

		setMqttStatusInfo(INFO_MQTT_DISCONNECT);
		// serverInfoIndex is not reset here, so the retry begins with the server that was last
		// connected.
		mqttConnected = false;

		// When offline nothing is tried; the connectivity receiver starts the reconnect later.
		if (isOnline()) {
			connectMQTT(false);
		}

		wl.release();
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// This callback can arrive while the database is missing or closed, so it is recreated or
		// reopened first.
		if (messageDB == null) {
			messageDB = new MessageDBManager();
		}

		if (messageDB.isClosed()) {
			messageDB.init();
		}

		Log.dd(TAG, "Message Arrived");
		String messageJson = new String(message.getPayload(), "UTF-8");
		Log.dd(TAG, "\nTopic : " + topic + "\nPayload : " + messageJson);

		// Both topics carry JSON parsed as Message; read receipts use only the room, sender and
		// last-read date fields.
		Message messageModal = Message.gsonOrg().fromJson(messageJson, Message.class);
		if (topic.equalsIgnoreCase(userMessageTopic[0])) {

			// The chat is stored before the callbacks run, so a screen that reads the database
			// sees it.
			insertChat(new ChatRealm(messageModal));

			if (serviceCallbacks != null) {
				// If any callback returns true, the message counts as handled by an open screen
				// and no notice or unread count follows. If serviceCallbacks is null, only the
				// database insert happens.
				boolean showInAppNotice = true;
				for (MessageServiceCallback serviceCallback : serviceCallbacks) {
					if (serviceCallback != null) {
						boolean result = serviceCallback.onReceiveMessage(messageModal.message_room_idx, messageModal.message_idx, messageModal.create_date);

						if (result) {
							showInAppNotice = false;

							// A SYSTEM message makes the participants reload with isRoomOpen
							// false, so the message list is not fetched again.
							if ("SYSTEM".equalsIgnoreCase(messageModal.msg_data_type)) {
								// 이경우는 참석자를 다시 업데이트 해야하므로 요청한다.
								requestParticipants(messageModal.message_room_idx, 0, false);
							}
						}
					}
				}

				// No callback handled the message, so the room's unread count goes up.
				if (showInAppNotice) {
					// 읽지 않은 메시지 count 업데이트
					messageDB.addChatRoomNotReadCount(messageModal.message_room_idx);

					// 2 : 팀 채팅방
					if (messageModal.message_room_type_code != ChatRoomRealm.TYPE_TEAM) {
						// 채팅 전체 메시지 카운트 올려준다.
						MessageBoxesNotReadEvent notReadEvent = new MessageBoxesNotReadEvent(false);
						// Posts a count of 1 for this single message to the EventBus subscribers;
						// team rooms skip this.
						notReadEvent.count = 1;
						EventBus.getDefault().post(notReadEvent);
					}

					// The popup is posted only when the message does not report its alarm as
					// blocked.
					if (!messageModal.isAlarmBlock()) {
						InAppNoticePopupAction action = new InAppNoticePopupAction();

						if (messageModal.message_room_type_code == ChatRoomRealm.TYPE_TEAM) {
							action.type = InAppNoticePopupAction.NoticeType.NEW_TEAM_MESSAGE;
						} else {
							action.type = InAppNoticePopupAction.NoticeType.NEW_MESSAGE;
						}
						action.message = messageModal;

						EventBus.getDefault().post(action);
					}
				}

			}

		} else if (topic.equalsIgnoreCase(userMessageTopic[1])) {
			// The read-receipt payload updates who has read the room and when.
			updateReadMessageUser(messageModal.message_room_idx, messageModal.from_user_idx, messageModal.last_read_date);
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		Log.dd(TAG, "deliveryComplete");
	}


	/**
	 * 채팅방 정보 select
	 */
	protected ChatRoomRealm selectChatRoom(long roomIdx) {
		// These database wrappers need messageDB initialised by onStartCommand, onBind or
		// messageArrived.
		return messageDB.selectChatRoom(roomIdx);
	}

	/**
	 * 채팅방 정보 업데이트
	 *
	 * @param roomRealm
	 */
	protected void updateChatRoom(ChatRoomRealm roomRealm) {
		Log.dd(TAG, "Update ChatRoom Idx : " + roomRealm.getMessageRoomIdx());
		messageDB.updateChatRoom(roomRealm);
	}

	/**
	 * 채팅방 삭제
	 *
	 * @param roomIdx
	 */
	protected void deleteChatRoom(long roomIdx) {
		Log.dd(TAG, "Delete ChatRoom Idx : " + roomIdx);
		messageDB.deleteChatRoom(roomIdx);
	}

	/**
	 * 채팅 내용 추가
	 *
	 * @param chatRealm
	 */
	protected void insertChat(ChatRealm chatRealm) {
		Log.dd(TAG, "Insert Chat Idx : " + chatRealm.getMessageIdx());
		messageDB.insertChat(chatRealm);
	}

	/**
	 * Returns the chat that the database update produced.
	 */
	protected ChatRealm updateChat(ChatRealm chatRealm, boolean isUpdateMessageText) {
		Log.dd(TAG, "Update Chat Idx : " + chatRealm.getMessageIdx());
		return messageDB.updateChat(chatRealm, isUpdateMessageText);
	}

	protected void deleteChat(long chatIdx) {
		Log.dd(TAG, "Delete Chat Idx : " + chatIdx);
		messageDB.deleteChat(chatIdx);
	}

	/**
	 * 채팅 만들때 처리
	 *
	 * @param roomIdx
	 * @param type
	 * @param formUserIdx
	 * @param text
	 * @param sticker
	 * @param image
	 * @return
	 */
	private ChatRealm makeChat(long roomIdx, String type, long formUserIdx, String text, Sticker sticker, RequestFile image, int[] imageSize) {
		long time = System.currentTimeMillis();
		ChatRealm chatRealm = new ChatRealm();
		chatRealm.setCreateDate(time);
		// The temporary id is the negative creation time; a chat made at 1000 ms gets -1000, and
		// onEvent(MessageSendEvent) uses this key to find and delete the placeholder once the
		// server copy arrives.
		chatRealm.setMessageIdx(-time);
		chatRealm.setMessageRoomIdx(roomIdx);
		chatRealm.setMsgDataType(type);
		chatRealm.setFromUserIdx(formUserIdx);
		// Participant ids start empty on a local placeholder.
		chatRealm.setParticipantIds("");

		if ("TEXT".equalsIgnoreCase(type)) {
			chatRealm.setMessage(text);
		} else if ("STICKER".equalsIgnoreCase(type)) {
			chatRealm.setMessage(text);
			chatRealm.setSticker(new StickerRealm(sticker));
		} else if ("IMAGE".equalsIgnoreCase(type)) {
			chatRealm.setMessage(text);
			// For IMAGE the file must not be null; the placeholder image points at the local file
			// path and takes the same negative id.
			Image tmpImage = new Image(image.file().getAbsolutePath());
			tmpImage.image_idx = -time;
			tmpImage.mime_type = image.mimeType();
			tmpImage.image_key = "tempImage";
			// Width and height are set only when the array has at least two entries, in the order
			// width then height.
			if (imageSize != null && imageSize.length > 1) {
				tmpImage.image_width = imageSize[0];
				tmpImage.image_height = imageSize[1];
			}

			chatRealm.setMessageImage(new ImageRealm(tmpImage));
		} else {
			// Any other type is stored as plain text.
			chatRealm.setMessage(text);
		}

		return chatRealm;
	}

	/**
	 * 메시지 읽음 처리 업데이트
	 *
	 * @param roomIdx    방인덱스
	 * @param readUserIdx 읽은 유저 인덱스
	 * @param date       읽음 정보 시간
	 */
	protected void updateReadMessageUser(long roomIdx, long readUserIdx, long date) {
		Log.dd(TAG, "updateReadMessageUser RoomIdx: " + roomIdx + " UserIdx : " + readUserIdx);
		messageDB.updateReadMessageUser(roomIdx, readUserIdx, date);
	}

	/**
	 * 채팅방의 마지막 읽음 처리 시간 업데이트
	 *
	 * @param roomIdx
	 * @param date
	 */
	protected void updateChatRoomLastReadDate(long roomIdx, long date) {
		messageDB.updateChatRoomLastReadDate(roomIdx, date);
	}

	/**
	 * 채팅방 알림 차단 여부 DB 업데이트
	 *
	 * @param roomIdx
	 * @param alarmBlocked
	 */
	protected void updateChatRoomAlarmBlock(long roomIdx, boolean alarmBlocked) {
		messageDB.updateChatRoomAlarmBlocked(roomIdx, alarmBlocked);
	}

	/**
	 * 채팅방 오픈시 처리
	 *
	 * @param roomIdx
	 */
	protected void openChatRoom(long roomIdx) {
		// Starts the open chain: room info, then participants, then the message list.
		requestChatRoom(roomIdx, true);
	}

	/**
	 * 채팅방 정보 요청
	 */
	protected void requestChatRoom(long roomIdx, boolean isRoomOpen) {
		MessageRoomEvent event = new MessageRoomEvent();
		event.roomIdx = roomIdx;
		event.isRoomOpen = isRoomOpen;
		// The tag lets isMine skip replies that belong to other subscribers of the same event
		// type.
		event.tag = MessageService.class.getName();
		Requestor.getChatroom(roomIdx, event);
	}

	/**
	 * 팀 채팅방 여는 처리
	 *
	 * @param teamIdx 팀인덱스
	 */
	protected void openTeamChatRoom(long teamIdx) {
		requestTeamMessageRoom(teamIdx);
	}

	public void onEvent(MessageRoomEvent event) {
		if (event.isMine(MessageService.class.getName())) {
			if (event.response != null && event.response.is_success()) {
				MessageRoom messageRoom = MessageRoom.gsonOrg().fromJson(event.response.response_data, MessageRoom.class);

				ChatRoomRealm chatRoomRealm = new ChatRoomRealm(messageRoom);
				// The room is saved first because the participants handler reads it back from the
				// database.
				updateChatRoom(chatRoomRealm);

				if (event.isRoomOpen) {
					requestParticipants(chatRoomRealm.getMessageRoomIdx(), 0, true);
				}
			} else {
				// Only response code "2410" shows the server's message as a toast; every failure
				// still reports false to the callbacks.
				if (event.response != null && "2410".equalsIgnoreCase(event.response.response_code)) {
					if (event.response.response_message != null) {
						Toast.makeText(getApplicationContext(), event.response.response_message, Toast.LENGTH_LONG).show();
					}
				}

				if (serviceCallbacks != null) {
					for (MessageServiceCallback serviceCallback : serviceCallbacks) {
						if (serviceCallback != null) {
							serviceCallback.onMessageRoomOpen(event.roomIdx, false);
						}
					}
				}
			}
		}
	}

	/**
	 * 팀 채팅방 요청
	 *
	 * @param teamIdx
	 */
	private void requestTeamMessageRoom(long teamIdx) {
		TeamMessageRoomEvent event = new TeamMessageRoomEvent();
		event.teamIdx = teamIdx;
		Requestor.getTeamChatroom(teamIdx, event);
	}

	public void onEvent(TeamMessageRoomEvent event) {
		if (event.response != null && event.response.is_success()) {
			MessageRoom messageRoom = MessageRoom.gsonOrg().fromJson(event.response.response_data, MessageRoom.class);

			ChatRoomRealm chatRoomRealm = new ChatRoomRealm(messageRoom);
			updateChatRoom(chatRoomRealm);

			// The team index is passed along with the room, and isRoomOpen is true, so the message
			// list loads afterwards.
			requestParticipants(chatRoomRealm.getMessageRoomIdx(), event.teamIdx, true);
		} else {
			if (event.response != null && "2410".equalsIgnoreCase(event.response.response_code)) {
				if (event.response.response_message != null) {
					Toast.makeText(getApplicationContext(), event.response.response_message, Toast.LENGTH_LONG).show();
				}
			}

			if (serviceCallbacks != null) {
				for (MessageServiceCallback serviceCallback : serviceCallbacks) {
					if (serviceCallback != null) {
						// Room index 0 is reported because the team room's index is unknown when
						// the request fails.
						serviceCallback.onMessageRoomOpen(0, false);
					}
				}
			}
		}
	}

	/**
	 * 채팅방 참여중인 사용자 정보 요청
	 *
	 * @param roomIdx
	 */
	protected void requestParticipants(long roomIdx, long teamIdx, boolean isRoomOpen) {
		MessageParticipantsEvent event = new MessageParticipantsEvent();
		event.tag = MessageService.class.getName();
		event.roomIdx = roomIdx;
		event.isRoomOpen = isRoomOpen;
		Requestor.getChatParticipants(roomIdx, teamIdx, event);
	}

	public void onEvent(MessageParticipantsEvent event) {
		if (event.response != null && event.response.is_success()) {

			List<MessageUser> messageUsers = new ListModel<>(MessageUser.class).fromJson(event.response.response_data);

			// The room is expected to have been stored earlier in the open chain by
			// updateChatRoom.
			ChatRoomRealm roomRealm = selectChatRoom(event.roomIdx);

			messageDB.updateChatRoomParticipants(roomRealm, messageUsers);

			if (event.isRoomOpen) {
				int getType;
				long time;

				// A room with a last-read date of 5000 fetches up to 1000 messages after 5000; a
				// room never read fetches the 1000 newest messages before now.
				if (roomRealm.getLastReadMessageDate() > 0) {
					getType = TYPE_GET_CHAT_NEXT;
					time = roomRealm.getLastReadMessageDate();
				} else {
					getType = TYPE_GET_CHAT_PREVIOUS;
					time = System.currentTimeMillis();
				}

				getChatList(getType, event.roomIdx, time, REQ_ROOM_OPEN_MESSAGE_COUNT, true);
			}
		} else {
			if (event.isRoomOpen) {
				if (serviceCallbacks != null) {
					for (MessageServiceCallback serviceCallback : serviceCallbacks) {
						if (serviceCallback != null) {
							serviceCallback.onMessageRoomOpen(event.roomIdx, false);
						}
					}
				}
			}
		}
	}

	/**
	 * 채팅 내용 리스트 조회
	 *
	 * @param type         이전매시지, 또는 받지못한 메시지 내용 조회
	 * @param roomIdx      채팅 방 인덱스
	 * @param fromDate        조회 기준 시간
	 * @param messageCount 가져올 메시지 카운트
	 */
	public void getChatList(int type, long roomIdx, long fromDate, int messageCount, boolean isRoomOpen) {
		Log.dd(TAG, "Get ChatList RoomIdx: " + roomIdx);
		MessagesEvent event = new MessagesEvent(false);
		event.tag = MessageService.class.getName();

		event.roomIdx = roomIdx;

		event.getType = type;
		event.isRoomOpen = isRoomOpen;

		if (type == TYPE_GET_CHAT_NEXT) {

			Requestor.getNextMessages(roomIdx, fromDate, messageCount, event);
		} else if (type == TYPE_GET_CHAT_PREVIOUS) {

			Requestor.getPreviousMessages(roomIdx, fromDate, messageCount, event);
		}
	}

	public void onEvent(final MessagesEvent event) {
		if (event.isMine(MessageService.class.getName())) {
			Log.dd(TAG, "ChatList Event RoomIdx: " + event.roomIdx);
			// Success also requires non-null data; otherwise the failure branch below runs.
			if (event.response != null && event.response.is_success() && event.response.response_data != null) {
				final ChatRoomRealm room = messageDB.selectChatRoom(event.roomIdx);
				if (room != null) {
					final List<Message> messageList = new ListModel<Message>(Message.class).fromJsonEx(event.response.response_data);

					// The fetched messages are stored before any check, so the follow-up fetch and
					// the read and sending checks act on the merged data.
					messageDB.addChat(room, messageList);

					if (event.isRoomOpen) {
						// The server's total row count is taken as the number of unread messages.
						final int notReadCount = event.response.response_option.total_row_count;

						// 기존에 읽은 메시지가 존재하고, REQ_ROOM_OPEN_MESSAGE_COUNT 보다 읽어야 할 메시지가 더 남아있으면, 오래된 메시지를 다시 가져와야한다.
						if (event.getType == MessageService.TYPE_GET_CHAT_NEXT && messageList.size() > 0 && room.getLastReadMessageDate() > 0 && notReadCount > REQ_ROOM_OPEN_MESSAGE_COUNT) {
							// The Handler posts to the current thread's looper, so the follow-up
							// request runs after this event handler returns.
							Handler handler = new Handler();
							handler.post(new Runnable() {
								@Override
								public void run() {
									getChatList(TYPE_GET_CHAT_PREVIOUS, event.roomIdx, messageList.get(0).create_date, notReadCount - REQ_ROOM_OPEN_MESSAGE_COUNT, true);
								}
							});
						} else {
							// Read states are settled first, then sending states; checkSendingChat
							// reports the successful open.
							checkReadMessage(event.roomIdx);
							checkSendingChat(event.roomIdx);
						}
					}
				} else {
					// The room is not in the database, so the open is reported as failed after the
					// read check.
					if (event.isRoomOpen) {
						checkReadMessage(event.roomIdx);

						if (serviceCallbacks != null) {
							for (MessageServiceCallback serviceCallback : serviceCallbacks) {
								if (serviceCallback != null) {
									serviceCallback.onMessageRoomOpen(event.roomIdx, false);
								}
							}
						}
					}
				}
			} else {
				if (event.isRoomOpen) {
					checkReadMessage(event.roomIdx);

					if (serviceCallbacks != null) {
						for (MessageServiceCallback serviceCallback : serviceCallbacks) {
							if (serviceCallback != null) {
								serviceCallback.onMessageRoomOpen(event.roomIdx, false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 채팅 내용 조회시에 한번씩 읽음 state 변경 처리 한다.
	 *
	 * @param roomIdx 채팅 방 idx
	 */
	public void checkReadMessage(long roomIdx) {
		Log.dd(TAG, "checkReadMessage RoomIdx: " + roomIdx);
		messageDB.checkReadMessage(roomIdx);
	}

	/**
	 * 채팅 내용 조회시에 보내진 메시지로 처리 한다.
	 *
	 * @param roomIdx 채팅 방 idx
	 */
	public void checkSendingChat(long roomIdx) {
		// This is the only place that reports a successful room open with true.
		messageDB.checkSendingChat(roomIdx);

		if (serviceCallbacks != null) {
			for (MessageServiceCallback serviceCallback : serviceCallbacks) {
				if (serviceCallback != null) {
					serviceCallback.onMessageRoomOpen(roomIdx, true);
				}
			}
		}
	}

	/**
	 * 채팅 메시지 전달 요청
	 *
	 * @param roomIdx
	 * @param toUserIdx
	 * @param type
	 * @param text
	 * @param sticker
	 * @param image
	 */
	protected void sendChat(long roomIdx, long toUserIdx, String type, String text, Sticker sticker, RequestFile image, int[] imageSize) {
		Log.dd(TAG, "Send Chat : " + roomIdx);

		// The account may have changed since onStartCommand, so the sender index is refreshed.
		if (userIdx != AccountHelper.getMyIdx()) {
			userIdx = AccountHelper.getMyIdx();
		}

		ChatRealm chatRealm = makeChat(roomIdx, type, userIdx, text, sticker, image, imageSize);

		MessageSendEvent event = new MessageSendEvent();
		event.tag = MessageService.class.getName();
		event.message_tmp_idx = chatRealm.getMessageIdx();
		// 선 보내기, 후 db 추가,
		if ("IMAGE".equalsIgnoreCase(chatRealm.getMsgDataType())) {
			ImageRealm imageRealm = chatRealm.getMessageImage();
			// Images are sent from the local file path kept in the placeholder image.
			RequestFile typedFile = new RequestFile(imageRealm.getMime_type(), new File(imageRealm.getUrl()));

			Requestor.sendChat(chatRealm.getMessageRoomIdx(), toUserIdx, chatRealm.getMessage(), chatRealm.getMsgDataType(), typedFile, 0, chatRealm.getMessageIdx(), event);
		} else {
			// A sticker index of 0 is sent when the chat has no sticker.
			long stickerIdx = 0;
			if (chatRealm.getSticker() != null) {
				stickerIdx = chatRealm.getSticker().getIdx();
			}
			Requestor.sendChat(chatRealm.getMessageRoomIdx(), toUserIdx, chatRealm.getMessage(), chatRealm.getMsgDataType(), null, stickerIdx, chatRealm.getMessageIdx(), event);
		}

		// 102 : 전송 중
		chatRealm.setSendState(ChatRealm.STATE_SENDING);
		// The placeholder is stored with the sending state and queued, and the send handler later
		// finds it in the queue by message_tmp_idx.
		insertChat(chatRealm);

		// 전송 중인 메시지를 queue 에 넣어준다.
		chatSendingQueue.put(chatRealm.getMessageIdx(), chatRealm);
		messageSending = !chatSendingQueue.isEmpty();
	}

	/**
	 * 채팅 메시지 재전송 요청
	 *
	 * @param chatIdx
	 */
	protected void retrySendChat(long chatIdx) {
		Log.dd(TAG, "Retry Send Chat : " + chatIdx);
		// A chat not found in the database makes the retry do nothing; a found chat keeps its
		// temporary id, so success replaces the same placeholder.
		ChatRealm chat = messageDB.selectChat(chatIdx);
		if (chat != null) {
			MessageSendEvent event = new MessageSendEvent();
			event.tag = MessageService.class.getName();
			event.message_tmp_idx = chat.getMessageIdx();
			// 선 보내기, 후 db 추가,
			if ("IMAGE".equalsIgnoreCase(chat.getMsgDataType())) {
				ImageRealm imageRealm = chat.getMessageImage();
				RequestFile typedFile = new RequestFile(imageRealm.getMime_type(), new File(imageRealm.getUrl()));

				Requestor.sendChat(chat.getMessageRoomIdx(), Math.abs(chat.getMessageRoomIdx()), chat.getMessage(), chat.getMsgDataType(), typedFile, 0, chat.getMessageIdx(), event);
			} else {
				long stickerIdx = 0;
				if (chat.getSticker() != null) {
					stickerIdx = chat.getSticker().getIdx();
				}
				Requestor.sendChat(chat.getMessageRoomIdx(), Math.abs(chat.getMessageRoomIdx()), chat.getMessage(), chat.getMsgDataType(), null, stickerIdx, chat.getMessageIdx(), event);
			}

			// 102 : 전송 중
			messageDB.changeChatState(chat, ChatRealm.STATE_SENDING);

			// 전송 중인 메시지를 queue 에 넣어준다.
			chatSendingQueue.put(chat.getMessageIdx(), chat);
			messageSending = !chatSendingQueue.isEmpty();
		}
	}

	public void onEvent(MessageSendEvent event) {
		if (event.isMine(MessageService.class.getName())) {
			Log.dd(TAG, "MessageSendEvent TmpIdx: " + event.message_tmp_idx);

			if (event.response != null && event.response.is_success() && event.response.response_data != null) {
				Message message = Message.gsonOrg().fromJson(event.response.response_data, Message.class);

				// On success the server copy is stored, the placeholder is deleted by its
				// temporary id, and the queue entry is dropped.
				ChatRealm tempChat = chatSendingQueue.get(event.message_tmp_idx);
				insertChat(new ChatRealm(message));

				deleteChat(tempChat.getMessageIdx());

				chatSendingQueue.remove(event.message_tmp_idx);
			} else {
				ChatRealm tempChat = chatSendingQueue.get(event.message_tmp_idx);
				// 101 : 전송 실패
				messageDB.changeChatState(tempChat, ChatRealm.STATE_SEND_EORROR);
				chatSendingQueue.remove(event.message_tmp_idx);
			}
			messageSending = !chatSendingQueue.isEmpty();
			// A stop deferred by canStopService happens here once the last pending send finishes.
			if (stopServiceFlag && !messageSending) {
				stopMessageService();
			}
		}
	}

	/**
	 * 채팅 메시지 리스트 업데이트
	 *
	 * @param messageRooms
	 */
	protected void updateChatRoom(List<MessageRoom> messageRooms) {
		// Stores a whole list of rooms in one database call.
		messageDB.updateChatRoom(messageRooms);
	}

	/**
	 * 인터넷 연결 후 다시 연결을 시도한다.
	 */
	private class NetworkConnectionIntentReceiver extends BroadcastReceiver {

		/**
		 * Each connectivity change tries, while online, one reconnect to the current server under
		 * a wake lock; connectMQTT ignores it if a connect is already running or the client is
		 * connected.
		 */
		@Override
		public void onReceive(Context ctx, Intent intent) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
			wl.acquire();

			if (isOnline()) {
				connectMQTT(true);
			} else {
				Log.dd(TAG, "not Connected Internet");
			}
			wl.release();
		}
	}
}
