package com.raltetix.mobizen.gametalk.message.db;

import com.raltetix.mobizen.gametalk.model.Image;

import io.realm.ImageRealmRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ImageRealm extends RealmObject implements ImageRealmRealmProxyInterface {
    public static final String IMAGE_KEY_TEMP = "tempImage";

    @PrimaryKey
    private long idx;
    private String url;
    private String key;
    private String mime_type;
    private int width;
    private int height;

    public ImageRealm() {
    }

    public ImageRealm(Image image) {
        if (image != null) {
            setIdx(image.image_idx);
            setUrl(image.image_url);
            setKey(image.image_key);
            setMime_type(image.mime_type);
            setWidth(image.image_width);
            setHeight(image.image_height);
        }
    }

    public Image toImage() {
        return new Image(getUrl(), getWidth(), getHeight());
    }

    public Image toImageSmall() {
        return new Image(getUrl(), getWidth(), getHeight(), 2);
    }

    public Image toImageThumbnail() {
        return new Image(getUrl(), getWidth(), getHeight(), 3);
    }

    public long getIdx() {
        return realmGet$idx();
    }

    public void setIdx(long idx) {
        realmSet$idx(idx);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public int getWidth() {
        return realmGet$width();
    }

    public void setWidth(int width) {
        realmSet$width(width);
    }

    public int getHeight() {
        return realmGet$height();
    }

    public void setHeight(int height) {
        realmSet$height(height);
    }

    public String getMime_type() {
        return realmGet$mime_type();
    }

    public void setMime_type(String mime_type) {
        realmSet$mime_type(mime_type);
    }

    @Override
    public int realmGet$height() {
        return height;
    }

    @Override
    public long realmGet$idx() {
        return idx;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$mime_type() {
        return mime_type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public int realmGet$width() {
        return width;
    }

    @Override
    public void realmSet$height(int height) {
        this.height = height;
    }

    @Override
    public void realmSet$idx(long idx) {
        this.idx = idx;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$mime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$width(int width) {
        this.width = width;
    }
}
