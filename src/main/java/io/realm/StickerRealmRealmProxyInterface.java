package io.realm;

import com.raltetix.mobizen.gametalk.message.db.ImageRealm;

/**
 * Declares the Realm proxy accessor pairs for a sticker record: index, name and one linked
 * ImageRealm.
 */
public interface StickerRealmRealmProxyInterface {
    public long realmGet$idx();
    public void realmSet$idx(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public ImageRealm realmGet$image();
    public void realmSet$image(ImageRealm value);
}
