/*
 * Gives a chat screen one object that drives the bound MessageService and reads chat rooms and
 * chats from a Realm opened on the constructing thread. The constructor opens Realm and starts
 * binding. Until onServiceConnected fires, room-open requests are queued in fields and most
 * service calls are dropped, while updateChatRoom writes straight to Realm instead. getChatRoom
 * and getChatList must run before the read-receipt, alarm and paging methods, because those
 * methods use the cached room and chat results. pause unbinds, resume reopens Realm if needed and
 * rebinds, and close unbinds, closes Realm and drops the cached results.
 */
package com.raltetix.mobizen.gametalk.message.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.raltetix.mobizen.gametalk.account.AccountHelper;
import com.raltetix.mobizen.gametalk.api.RequestFile;
import com.raltetix.mobizen.gametalk.message.Message;
import com.raltetix.mobizen.gametalk.message.MessageRoom;
import com.raltetix.mobizen.gametalk.message.db.ChatRealm;
import com.raltetix.mobizen.gametalk.message.db.ChatRoomRealm;
import com.raltetix.mobizen.gametalk.message.db.MessageUserRealm;
import com.raltetix.mobizen.gametalk.model.Sticker;
import com.raltetix.utils.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class MessageRoomManager {

    private Context context;
    private MessageServiceCallback messageServiceCallback;
    private MessageService messageService;
    /**
     * bound turns true only in onServiceConnected, while bindRequested marks that bindService was
     * called. unbindMessageService checks bindRequested, so it never unbinds a connection it did
     * not request.
     */
    private boolean bound;
    private boolean bindRequested;


    /**
     * Realm instances are confined to the thread that opened them, so every later query through
     * this manager must run on the constructing thread.
     */
    public MessageRoomManager(Context context, MessageServiceCallback messageServiceCallback) {
        this.context = context;
        this.messageServiceCallback = messageServiceCallback;

        realm =  Realm.getDefaultInstance();
        userIds = null;
        bindMessageService(context);
    }

    /**
     * Returns true only when this call started the transaction, so the caller commits only a
     * transaction it opened and leaves an outer one running.
     */
    private boolean isBeginTransaction() {
        boolean realmInTransaction = false;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            realmInTransaction = true;
        }

        return realmInTransaction;
    }


    /**
     * Registers the screen callback with the service once connected, then replays at most one
     * queued room request. A queued team chat wins over a queued room, and the used queue is reset
     * to 0.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Log.dd("Connected MessageService");
            MessageService.MessageBinder binder = (MessageService.MessageBinder) service;
            messageService = binder.getService();
            messageService.addServiceCallback(messageServiceCallback);
            bound = true;

            if(messageServiceCallback != null) {
                messageServiceCallback.onBind();
            }

            // Open a room that was requested before the service was bound
            if(openTeamChat > 0) {
                openTeamChatRoom(openTeamChat);
                openTeamChat = 0;
            } else if(openChatRoom > 0) {
                openChatRoom(openChatRoom);
                openChatRoom = 0;
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.dd("Disconnected MessageService");
            // Only bound is cleared here. bindRequested stays true, so a later
            // unbindMessageService still releases the connection.
            bound = false;
        }
    };


    public void bindMessageService(Context context) {
        Log.dd("Bind MessageService");
        Intent intent = new Intent(context, MessageService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bindRequested = true;
    }

    /**
     * Removes the callback only when connected, because messageService is set only in
     * onServiceConnected. Both flags are cleared here because unbinding does not trigger
     * onServiceDisconnected.
     */
    public void unbindMessageService(Context context) {
        Log.dd("UnBind MessageService");
        if(bindRequested) {
            if(bound && messageServiceCallback != null) {
                messageService.removeServiceCallback(messageServiceCallback);
            }
            context.unbindService(serviceConnection);
            bindRequested = false;
            bound = false;
        }
    }

    private boolean isPause = false;
    /**
     * Reopens Realm if close had shut it, then catches up while bound or starts a new bind
     * otherwise. The isChatroom argument is not read.
     */
    public void resume(boolean isChatroom) {
        isPause = false;

        if(realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        if(bound) {
            // While MQTT is down, pulls chats newer than the newest cached one rather than waiting
            // for pushes.
            if(!MessageService.isMqttConnected()) {
                getNextChatList();
            }
            // Sends a read receipt stamped with the current time for messages flagged unread
            // through setNotReadMessage.
            if(hasNotReadMessage && !chatRealms.isEmpty()) {
                publishMessageRead(System.currentTimeMillis());
            }
        } else if(context != null){
            bindMessageService(context);
        }
    }


    /**
     * After unbinding, the guarded service calls are dropped until resume rebinds.
     */
    public void pause(boolean isChatroom) {
        isPause = true;
        unbindMessageService(context);
    }


    public boolean isPause() {
        return isPause;
    }

    private boolean hasNotReadMessage;

    public boolean hasNotReadMessage() {
        return hasNotReadMessage;
    }

    public void setNotReadMessage(boolean hasNotReadMessage) {
        this.hasNotReadMessage = hasNotReadMessage;
    }

    /**
     * After close, resume reopens Realm, but getChatRoom and getChatList must run again because
     * the cached room and results are cleared.
     */
    public void close() {
        if(bindRequested) {
            unbindMessageService(context);
        }

        if(!realm.isClosed()) {
            realm.close();
        }

        chatRoomRealm = null;
        chatRealms = null;
        userIds = null;
    }

    private Realm realm;

    public Realm getRealm() {
        return realm;
    }

    public boolean isBound() {
        return bound;
    }


    /**
     * Pending room requests are held here until the service connects. A value of 0 means none, so
     * an index of 0 cannot be queued, and a newer request overwrites an older one.
     */
    private long openChatRoom = 0;
    private long openTeamChat = 0;

    public void openChatRoom(long messageRoomIdx) {
        if(!bound) {
            openChatRoom = messageRoomIdx;
        } else {
            messageService.openChatRoom(messageRoomIdx);
        }
    }

    public void openTeamChatRoom(long teamIdx) {
        if(!bound) {
            openTeamChat = teamIdx;
        } else {
            messageService.openTeamChatRoom(teamIdx);
        }
    }


    /**
     * Needs a connected service, since messageService stays null until the first
     * onServiceConnected.
     */
    public void requestChatRoom(long messageRoomIdx) {
        messageService.requestChatRoom(messageRoomIdx, false);
    }



    private long roomIdx = 0;
    private ChatRoomRealm chatRoomRealm;

    /**
     * Caches the matched room, or null when no room has that index. The read-receipt, alarm and
     * last-read methods act on this cached room.
     */
    public ChatRoomRealm getChatRoom(long messageRoomIdx) {
        chatRoomRealm = realm.where(ChatRoomRealm.class)
                .equalTo("messageRoomIdx", messageRoomIdx)
                .findFirst();

        return chatRoomRealm;
    }

    private RealmResults<ChatRealm> chatRealms;

    /**
     * Results are sorted by sendState, then by createDate, both descending. Within one sendState,
     * first() is the newest chat and last() the oldest, and the paging and read methods rely on
     * this order.
     */
    public RealmResults<ChatRealm> getChatList(long messageRoomIdx) {
        roomIdx = messageRoomIdx;

        chatRealms = realm.where(ChatRealm.class)
                .equalTo("messageRoomIdx", messageRoomIdx)
                .findAllSorted("sendState", Sort.DESCENDING, "createDate", Sort.DESCENDING);

        return chatRealms;
    }

    /**
     * Uses the room cached by getChatRoom. With no bound service the update is skipped.
     */
    public void updateLastReadDate(long readDate) {
        if (bound) {
            messageService.updateChatRoomLastReadDate(chatRoomRealm.getMessageRoomIdx(), readDate);
        }
    }

    public void updateAlarmBlock(boolean alarmBlock) {
        if(bound) {
            messageService.updateChatRoomAlarmBlock(chatRoomRealm.getMessageRoomIdx(), alarmBlock);
        }
    }


    /**
     * Lists rooms of types 0, 1 and 3, most recently updated first, so a room of type 2 is left
     * out.
     */
    public RealmResults<ChatRoomRealm> getChatRoomList() {
        boolean realmInTransaction = isBeginTransaction();

        RealmResults<ChatRoomRealm> chatRoomRealms = realm.where(ChatRoomRealm.class)
                .equalTo("messageRoomType", 0)
                .or()
                .equalTo("messageRoomType", 1)
                .or()
                .equalTo("messageRoomType", 3)
                .findAllSorted("updateDate", Sort.DESCENDING);


        if (realmInTransaction) {
            realm.commitTransaction();
        }

        return chatRoomRealms;
    }


    /**
     * Delegates to the service when connected. Otherwise merges the rooms into Realm here in one
     * transaction.
     */
    public void updateChatRoom(final List<MessageRoom> messageRooms) {
        if (bound) {
            messageService.updateChatRoom(messageRooms);
        } else {


            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    for(MessageRoom messageRoom : messageRooms) {
                        ChatRoomRealm chatRoomRealm = new ChatRoomRealm(messageRoom);

                        ChatRoomRealm updateRoom = realm.where(ChatRoomRealm.class)
                                .equalTo("messageRoomIdx", chatRoomRealm.getMessageRoomIdx())
                                .findFirst();

                        // An unknown room is stored whole. A known room keeps its object and gets
                        // its update date, unread count, block flag, participants and last chat
                        // refreshed.
                        if(updateRoom == null) {
                            realm.copyToRealmOrUpdate(chatRoomRealm);
                        } else {
                            updateRoom.setUpdateDate(chatRoomRealm.getUpdateDate());
                            updateRoom.setNotReadCount(chatRoomRealm.getNotReadCount());
                            updateRoom.setMessageBlockyn(chatRoomRealm.getMessageBlockyn());
                            updateRoom.setLastReadMessageDate(updateRoom.getLastReadMessageDate());

                            // Participants are replaced, not merged, so users no longer listed
                            // drop out. Each user is upserted first so the list holds
                            // Realm-managed objects.
                            updateRoom.setParticipants(new RealmList<>());
                            for(MessageUserRealm messageUser : chatRoomRealm.getParticipants()) {
                                MessageUserRealm newMessageUser = realm.copyToRealmOrUpdate(messageUser);
                                updateRoom.getParticipants().add(newMessageUser);
                            }

                            if(chatRoomRealm.lastChat != null) {
                                ChatRealm newChatRealm = realm.copyToRealmOrUpdate(chatRoomRealm.lastChat);

                                // The last chat is appended only if the room's chat list does not
                                // already hold it, so repeated syncs of the same room add no
                                // duplicate.
                                if(!updateRoom.getChat().contains(newChatRealm))
                                    updateRoom.getChat().add(newChatRealm);
                            }

                        }
                    }
                }
            });

        }
    }

    public void createChatRoom() {
    }


    /**
     * Writes the block flag as "Y" or "N" straight to Realm without the service. An unknown room
     * index is ignored.
     */
    public void setMessageRoomBlock(final long messageRoomIdx, final boolean isAlarmBlock) {
        realm.executeTransaction(new Realm.Transaction() {
           @Override
           public void execute(Realm realm) {
               ChatRoomRealm chatRoomRealm = realm.where(ChatRoomRealm.class)
                       .equalTo("messageRoomIdx", messageRoomIdx)
                       .findFirst();

               if(chatRoomRealm != null) {
                   chatRoomRealm.setMessageBlockyn(isAlarmBlock ? "Y" : "N");
               }
           }
       }
        );
    }

    public void deleteChatRoom(long messageRoomIdx) {
        if(bound) {
            messageService.deleteChatRoom(messageRoomIdx);
        }
    }



    /**
     * Cached participant ids sent with each read receipt. They are reset to null in the
     * constructor and in close.
     */
    private long[] userIds = null;

    /**
     * Needs both getChatRoom and getChatList first. Sends the receipt for all participants,
     * updates the room's last read date and this user's read marker, then clears the unread flag.
     */
    public void publishMessageRead(long readDate) {
        if(bound) {
            if(chatRoomRealm != null) {

                // The id array is rebuilt only when it is null or no longer matches the participants.
                if (userIds == null || !matchesParticipants(chatRoomRealm.getParticipants())) {
                    userIds = new long[chatRoomRealm.getParticipants().size()];
                    for (int i = 0; i < chatRoomRealm.getParticipants().size(); i++) {
                        userIds[i] = chatRoomRealm.getParticipants().get(i).getUserIdx();
                    }
                }

                // A readDate of 0 means the newest cached chat, the first element in getChatList
                // order. This needs at least one chat in the results.
                if(readDate == 0) {
                    readDate = chatRealms.first().getCreateDate();
                }
                messageService.pubMessageRead(chatRoomRealm.getMessageRoomIdx(), userIds, readDate);
                updateLastReadDate(readDate);

                messageService.updateReadMessageUser(chatRoomRealm.getMessageRoomIdx(), AccountHelper.getMyIdx(), readDate);

                hasNotReadMessage = false;
            }
        }
    }

    /**
     * Compares ids position by position, so cached ids [5, 7] against participants 7 then 5 count
     * as a mismatch and trigger a rebuild.
     */
    private boolean matchesParticipants(List<MessageUserRealm> participants) {
        if (userIds.length != participants.size()) {
            return false;
        }
        for (int i = 0; i < participants.size(); i++) {
            if (userIds[i] != participants.get(i).getUserIdx()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for older chats starting from the last, oldest cached chat. With cached dates 300, 200,
     * 100 the request starts at 100, and nothing is sent while the list is empty.
     */
    public void getPreviousChatList() {
        if(bound) {
            if(chatRoomRealm != null) {

                if(chatRealms != null && !chatRealms.isEmpty()) {
                    messageService.getChatList(MessageService.TYPE_GET_CHAT_PREVIOUS, chatRoomRealm.getMessageRoomIdx(), chatRealms.last().getCreateDate(), MessageService.REQ_MORE_LOAD_MESSAGE_COUNT, false);
                }
            }
        }
    }

    /**
     * Asks for newer chats starting from the first cached chat. With dates 300, 200, 100 the
     * request starts at 300.
     */
    public void getNextChatList() {
        if(bound) {
            if(chatRoomRealm != null) {
                if(chatRealms != null && !chatRealms.isEmpty()) {
                    messageService.getChatList(MessageService.TYPE_GET_CHAT_NEXT, chatRoomRealm.getMessageRoomIdx(), chatRealms.first().getCreateDate(), MessageService.REQ_MORE_LOAD_MESSAGE_COUNT, false);
                }
            }
        }
    }

    /**
     * A non-null sticker forces the type to STICKER, whatever messageType was passed. While
     * unbound the send is dropped with no callback.
     */
    public void sendChat(long messageRoomIdx, long toUserIdx, String messageType,  String message,  Sticker sticker, RequestFile image, int[] image_size) {
        if(bound) {
            if(sticker != null) {
                messageType = "STICKER";
            }

            messageService.sendChat(messageRoomIdx, toUserIdx, messageType, message, sticker, image, image_size);
        }
    }

    public void retrySendChat(long chatIdx) {
        if(bound) {
            messageService.retrySendChat(chatIdx);
        }
    }

    public void deleteChat(long chatIdx) {
        if(bound) {
            messageService.deleteChat(chatIdx);
        }
    }


    /**
     * This method and insertChat both wrap the Message in a new ChatRealm before handing it to the
     * service.
     */
    public void updateChat(Message chatRealm) {
        if(bound) {
            messageService.updateChat(new ChatRealm(chatRealm), false);
        }
    }

    public void insertChat(Message chatRealm) {
        if(bound) {
            messageService.insertChat(new ChatRealm(chatRealm));
        }
    }

}
