/*
 * Stores a sticker in Realm by copying its index, name and image from the Sticker model. Every
 * public accessor is routed through the Realm proxy interface methods, so managed instances read
 * and write the database.
 */
package com.raltetix.mobizen.gametalk.message.db;

import com.raltetix.mobizen.gametalk.model.Sticker;

import io.realm.RealmObject;
import io.realm.StickerRealmRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class StickerRealm extends RealmObject implements StickerRealmRealmProxyInterface {
    /**
     * Primary key, so Realm keeps one stored sticker per idx.
     */
    @PrimaryKey
    private long idx;
    private ImageRealm image;
    private String name;

    public StickerRealm() {
        super();
    }

    public StickerRealm(Sticker sticker) {
        // A null sticker yields an empty record: idx stays 0 and name and image stay null, so
        // every such record shares primary key 0.
        if (sticker != null) {
            setIdx(sticker.sticker_idx);
            setName(sticker.sticker_name);
            setImage(new ImageRealm(sticker.getImage()));
        }
    }

    public long getIdx() {
        return realmGet$idx();
    }

    public void setIdx(long idx) {
        realmSet$idx(idx);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public ImageRealm getImage() {
        return realmGet$image();
    }

    public void setImage(ImageRealm image) {
        realmSet$image(image);
    }

    @Override
    public long realmGet$idx() {
        return idx;
    }

    @Override
    public ImageRealm realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$idx(long idx) {
        this.idx = idx;
    }

    @Override
    public void realmSet$image(ImageRealm image) {
        this.image = image;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
