/*
 * API event holding a Post and a supply_name string.
 */
package com.raltetix.mobizen.gametalk.event.api;

import com.raltetix.mobizen.gametalk.model.Post;

public class PostZzalChangeEvent extends APIEvent {
    public Post post;
    public String supply_name;
}
