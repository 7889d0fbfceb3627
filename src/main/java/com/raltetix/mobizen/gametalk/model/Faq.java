package com.raltetix.mobizen.gametalk.model;

/**
 * Holds one FAQ entry: question, answer, and the ids and names of its main and sub groups.
 */
public class Faq extends BaseModel {
    public int faq_idx;
    public int faq_group_main_idx;
    public int faq_group_sub_idx;
    public String faq_q_name;
    public String faq_a_name;
    public String faq_group_main_name;
    public String faq_group_sub_name;
    /**
     * Plain boolean defaulting to false, unlike the yes/no string flags of the other models.
     */
    public boolean expanded;
}
