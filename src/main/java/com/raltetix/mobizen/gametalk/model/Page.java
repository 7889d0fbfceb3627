/*
 * Holds one collection of posts with name, description, cover images, owner and edit info; two
 * instances are equal when their coll_idx matches.
 */
package com.raltetix.mobizen.gametalk.model;

import java.util.ArrayList;

public class Page extends BaseModel {
    public long coll_idx;
    public String coll_name;
    public String coll_desc;

    public int event_data_count;
    public ArrayList<Post> event_data;

    public ImageMap coll_images;
    public int coll_image_count;

    public long user_idx;
    public String use_yn;

    public long create_user_idx;
    public String create_date;

    public long update_user_idx;
    public String update_date;

    public Page(){}

    /**
     * Runs the no-argument constructor first, then sets id and name; every other field keeps its
     * default.
     */
    public Page(long idx, String name) {
        this();
        coll_idx = idx;
        coll_name = name;
    }

    public Image getCover() {
        // Uses the "cover_small" entry; null when coll_images is absent.
        return coll_images != null ? coll_images.get("cover_small") : null;
    }


    @Override
    public boolean equals(Object diff) {
        // instanceof rejects null, and only coll_idx is compared.
        return (diff instanceof Page) && (this == diff || coll_idx == ((Page) diff).coll_idx);
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of coll_idx, e.g. 42 hashes as "42", so equal ids give equal
        // hashes.
        return String.valueOf(coll_idx).hashCode();
    }

}
