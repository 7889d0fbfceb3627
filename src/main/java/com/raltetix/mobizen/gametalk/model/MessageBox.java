/*
 * Groups the messages from one sender with a message count.
 */
package com.raltetix.mobizen.gametalk.model;

import com.raltetix.mobizen.gametalk.message.Message;

import java.util.ArrayList;

public class MessageBox extends BaseModel {


    public long from_user_idx;
    public int message_count;

    public ArrayList<Message> message;


    public Message getLastMessage() {

        // Treats the last element of the list as the latest; a null or empty list gives null.
        if (message != null && !message.isEmpty()) {
            return message.get(message.size() - 1);
        }

        return null;
    }

}
