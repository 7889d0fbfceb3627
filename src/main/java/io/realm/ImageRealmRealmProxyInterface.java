/*
 * Declares the Realm proxy accessor pairs for an image record: index, mime_type, key, url, and int
 * width and height.
 */
package io.realm;

public interface ImageRealmRealmProxyInterface {
    public long realmGet$idx();
    public void realmSet$idx(long value);
    public String realmGet$mime_type();
    public void realmSet$mime_type(String value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public int realmGet$width();
    public void realmSet$width(int value);
    public int realmGet$height();
    public void realmSet$height(int value);
}
