/*
 * Chat notice record; the two-argument constructor fills the text and the author nickname and
 * stamps the current time.
 */
package com.raltetix.mobizen.gametalk.model;

public class ChatNotice extends BaseModel {
    
    public long notice_idx;
    
    public long user_idx;
    public String content = "";
    public String nick_name ="";
    public long create_date;
    
    public int user_image_count;
    public ImageMap user_images;
    
    public ChatNotice(String content, String nickname)
    {
    	this.content = content;
    	this.nick_name = nickname;
    	// Epoch milliseconds from the device clock.
    	this.create_date = System.currentTimeMillis();
    }
}
