/*
 * Binds the ChatRealm model to a Realm database table through a proxy subclass, so reading or
 * writing a field reads or writes a column of one table row. A nested column-info type resolves
 * each field's column index once, and each accessor uses those indices through the shared
 * ProxyState, which holds the Realm instance and the row. Static helpers create or check the table
 * and schema, build objects from JSON, copy plain objects into the Realm, insert them directly
 * through native table calls, and make detached copies. Links to ImageRealm, StickerRealm and
 * MessageUserRealm are handled by calling the matching helpers of those proxies, with identity
 * maps passed along so each object is processed once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one ChatRealm row, and its realmGet$/realmSet$ methods go to that row
 * rather than to the superclass's fields. Every accessor first makes sure proxyState exists,
 * because an accessor can run before this constructor's body does. After that, the accessor checks
 * the Realm instance and then reads or writes through the row at the column index cached in
 * columnInfo.
 */
public class ChatRealmRealmProxy extends com.raltetix.mobizen.gametalk.message.db.ChatRealm
        implements RealmObjectProxy, ChatRealmRealmProxyInterface {

    /**
     * Holds one column index per persisted field of ChatRealm, so accessors can use a number
     * instead of looking up a column by name on every call. The Realm schema hands an instance to
     * each proxy through the object context, and copyColumnInfoFrom lets an existing instance take
     * new indices without being replaced.
     */
    static final class ChatRealmColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * Each of these sixteen fields is the position of the like-named column in the ChatRealm
         * table. They are filled in the constructor and overwritten by copyColumnInfoFrom, and the
         * accessors, validateTable and the native insert helpers read them.
         */
        public long messageIdxIndex;
        public long messageRoomIdxIndex;
        public long sendStateIndex;
        public long createDateIndex;
        public long fromUserIdxIndex;
        public long fromUserNicknameIndex;
        public long fromUserImageIndex;
        public long msgDataTypeIndex;
        public long msgStatusTypeIndex;
        public long messageIndex;
        public long stickerynIndex;
        public long stickerIndex;
        public long messageImageIndex;
        public long fromUserIndex;
        public long notReadMessageUserIndex;
        public long participantIdsIndex;

        /**
         * Looks up each field's column index in the given table by its field name and records the
         * same value both in its own field and in a name-to-index map. The path and the class name
         * "ChatRealm" are passed to getValidColumnIndex along with the field name, so a lookup
         * problem can be reported against this file and class.
         */
        ChatRealmColumnInfo(String path, Table table) {
            // The initial capacity matches the sixteen entries added below, one for each field.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(16);
            this.messageIdxIndex = getValidColumnIndex(path, table, "ChatRealm", "messageIdx");
            indicesMap.put("messageIdx", this.messageIdxIndex);

            this.messageRoomIdxIndex = getValidColumnIndex(path, table, "ChatRealm", "messageRoomIdx");
            indicesMap.put("messageRoomIdx", this.messageRoomIdxIndex);

            this.sendStateIndex = getValidColumnIndex(path, table, "ChatRealm", "sendState");
            indicesMap.put("sendState", this.sendStateIndex);

            this.createDateIndex = getValidColumnIndex(path, table, "ChatRealm", "createDate");
            indicesMap.put("createDate", this.createDateIndex);

            this.fromUserIdxIndex = getValidColumnIndex(path, table, "ChatRealm", "fromUserIdx");
            indicesMap.put("fromUserIdx", this.fromUserIdxIndex);

            this.fromUserNicknameIndex = getValidColumnIndex(path, table, "ChatRealm", "fromUserNickname");
            indicesMap.put("fromUserNickname", this.fromUserNicknameIndex);

            this.fromUserImageIndex = getValidColumnIndex(path, table, "ChatRealm", "fromUserImage");
            indicesMap.put("fromUserImage", this.fromUserImageIndex);

            this.msgDataTypeIndex = getValidColumnIndex(path, table, "ChatRealm", "msgDataType");
            indicesMap.put("msgDataType", this.msgDataTypeIndex);

            this.msgStatusTypeIndex = getValidColumnIndex(path, table, "ChatRealm", "msgStatusType");
            indicesMap.put("msgStatusType", this.msgStatusTypeIndex);

            this.messageIndex = getValidColumnIndex(path, table, "ChatRealm", "message");
            indicesMap.put("message", this.messageIndex);

            this.stickerynIndex = getValidColumnIndex(path, table, "ChatRealm", "stickeryn");
            indicesMap.put("stickeryn", this.stickerynIndex);

            this.stickerIndex = getValidColumnIndex(path, table, "ChatRealm", "sticker");
            indicesMap.put("sticker", this.stickerIndex);

            this.messageImageIndex = getValidColumnIndex(path, table, "ChatRealm", "messageImage");
            indicesMap.put("messageImage", this.messageImageIndex);

            this.fromUserIndex = getValidColumnIndex(path, table, "ChatRealm", "fromUser");
            indicesMap.put("fromUser", this.fromUserIndex);

            this.notReadMessageUserIndex = getValidColumnIndex(path, table, "ChatRealm", "notReadMessageUser");
            indicesMap.put("notReadMessageUser", this.notReadMessageUserIndex);

            this.participantIdsIndex = getValidColumnIndex(path, table, "ChatRealm", "participantIds");
            indicesMap.put("participantIds", this.participantIdsIndex);

            // The map is handed to the ColumnInfo base class, so code that only knows a field by
            // name can still find its column index.
            setIndicesMap(indicesMap);
        }

        /**
         * Copies every index and the name map from another instance, which must be a
         * ChatRealmColumnInfo or the cast throws ClassCastException. Assigning in place keeps the
         * same object, so anything that already holds a reference to it sees the new indices.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final ChatRealmColumnInfo otherInfo = (ChatRealmColumnInfo) other;
            this.messageIdxIndex = otherInfo.messageIdxIndex;
            this.messageRoomIdxIndex = otherInfo.messageRoomIdxIndex;
            this.sendStateIndex = otherInfo.sendStateIndex;
            this.createDateIndex = otherInfo.createDateIndex;
            this.fromUserIdxIndex = otherInfo.fromUserIdxIndex;
            this.fromUserNicknameIndex = otherInfo.fromUserNicknameIndex;
            this.fromUserImageIndex = otherInfo.fromUserImageIndex;
            this.msgDataTypeIndex = otherInfo.msgDataTypeIndex;
            this.msgStatusTypeIndex = otherInfo.msgStatusTypeIndex;
            this.messageIndex = otherInfo.messageIndex;
            this.stickerynIndex = otherInfo.stickerynIndex;
            this.stickerIndex = otherInfo.stickerIndex;
            this.messageImageIndex = otherInfo.messageImageIndex;
            this.fromUserIndex = otherInfo.fromUserIndex;
            this.notReadMessageUserIndex = otherInfo.notReadMessageUserIndex;
            this.participantIdsIndex = otherInfo.participantIdsIndex;

            // The map object is shared with the other instance rather than rebuilt, since
            // getIndicesMap's result is passed straight to setIndicesMap.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the base clone to this type so callers need no cast; every field here is a
         * primitive long, so the copy's indices are independent of the original's.
         */
        @Override
        public final ChatRealmColumnInfo clone() {
            return (ChatRealmColumnInfo) super.clone();
        }

    }
    /**
     * Set only by injectObjectContext, from the object context that was active when this proxy was
     * built; every accessor reads column positions from it.
     */
    private ChatRealmColumnInfo columnInfo;
    /**
     * Null until injectObjectContext runs. It carries the Realm instance, the row, the
     * accept-default-value flag and the excluded field names that the setters consult.
     */
    private ProxyState<com.raltetix.mobizen.gametalk.message.db.ChatRealm> proxyState;
    /**
     * Caches the list that realmGet$notReadMessageUser wraps around this row's link list, so
     * repeated calls return the same RealmList instance.
     */
    private RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserRealmList;
    /**
     * The persisted field names, in the same order in which initTable adds the columns. The list
     * is wrapped as unmodifiable, so callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("messageIdx");
        fieldNames.add("messageRoomIdx");
        fieldNames.add("sendState");
        fieldNames.add("createDate");
        fieldNames.add("fromUserIdx");
        fieldNames.add("fromUserNickname");
        fieldNames.add("fromUserImage");
        fieldNames.add("msgDataType");
        fieldNames.add("msgStatusType");
        fieldNames.add("message");
        fieldNames.add("stickeryn");
        fieldNames.add("sticker");
        fieldNames.add("messageImage");
        fieldNames.add("fromUser");
        fieldNames.add("notReadMessageUser");
        fieldNames.add("participantIds");
        // Wrapping makes add or remove calls on the shared list throw
        // UnsupportedOperationException instead of changing it for every caller.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so proxies are made by code in this package, and that code sets the object
     * context first, as copyOrUpdate and createOrUpdateUsingJsonObject do.
     */
    ChatRealmRealmProxy() {
        // If the superclass constructor already called an overridden setter, that setter ran
        // injectObjectContext, because Java runs the superclass constructor before this body. This
        // check avoids building a second ProxyState.
        if (proxyState == null) {
            injectObjectContext();
        }
        // Until this point, setters take their under-construction branch, which can skip writes or
        // treat them as defaults. From here on, setters write to the row directly.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm instance, row, column info and construction flags from the current object
     * context into a new ProxyState. The caller must have set that context just before
     * constructing the proxy; copyOrUpdate and createOrUpdateUsingJsonObject set it and clear it
     * in a finally block around the constructor call.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was set with the column info for the ChatRealm class, which
        // is what the callers in this file pass.
        this.columnInfo = (ChatRealmColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.raltetix.mobizen.gametalk.message.db.ChatRealm>(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // These two values only matter while the object is under construction: the first decides
        // whether setter calls are written at all, and the second lists the link fields whose
        // setters must do nothing.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the primary key. The cast is a no-op because the column already stores a 64-bit
     * integer. checkIfValid runs before the row is read, so a Realm instance that can no longer be
     * used fails here instead of in the row access.
     */
    @SuppressWarnings("cast")
    public long realmGet$messageIdx() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.messageIdxIndex);
    }

    /**
     * The primary key can only be fixed when the row is created, since createObjectInternal
     * receives it as an argument. This setter therefore never writes.
     */
    public void realmSet$messageIdx(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // During construction the superclass may assign a default key; dropping it keeps the key
        // that the row was created with.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary Key
        proxyState.getRealm$realm().checkIfValid();
        // Any later call, even with the same value, throws after the validity check, so code that
        // copies fields onto a managed ChatRealm must skip messageIdx, as update does.
        throw new RealmException("Primary key field 'messageIdx' cannot be changed after object was created.");
    }

    /**
     * Reads the room index column of this row as a 64-bit value.
     */
    @SuppressWarnings("cast")
    public long realmGet$messageRoomIdx() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.messageRoomIdxIndex);
    }

    /**
     * Setters share one pattern. While the object is under construction, a value is written only
     * if the context allowed defaults, and it goes through the table with a trailing true flag.
     * After construction, the Realm is checked and the value goes to the row.
     */
    public void realmSet$messageRoomIdx(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, as in copy, where createObjectInternal gets false, a
            // value assigned by the superclass constructor is dropped, and the row keeps its own
            // initial contents until a caller sets the field.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table with the row's index instead of through the row setter, and
            // passes true as the last argument, which the plain row setter after construction does
            // not do.
            row.getTable().setLong(columnInfo.messageRoomIdxIndex, row.getIndex(), value, true);
            return;
        }
        // Outside construction, the write goes only through the row of this proxy; checkIfValid
        // must pass first, so writes to a Realm instance that can no longer be used throw instead
        // of reaching the row.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.messageRoomIdxIndex, value);
    }

    /**
     * sendState is stored in a 64-bit integer column and narrowed to int on read. For example, a
     * stored 4294967297 (2^32 + 1) would come back as 1, because the cast keeps only the low 32
     * bits.
     */
    @SuppressWarnings("cast")
    public int realmGet$sendState() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.sendStateIndex);
    }

    /**
     * The int argument widens to long for the column, so any int value is stored exactly,
     * including negative values.
     */
    public void realmSet$sendState(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.sendStateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.sendStateIndex, value);
    }

    /**
     * Returns createDate as the raw 64-bit column value; the code does no unit conversion.
     */
    @SuppressWarnings("cast")
    public long realmGet$createDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.createDateIndex);
    }

    /**
     * Same write path as realmSet$messageRoomIdx, on the createDate column.
     */
    public void realmSet$createDate(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.createDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.createDateIndex, value);
    }

    /**
     * Reads fromUserIdx as a plain 64-bit number; it is stored independently of the fromUser link
     * and is not checked against it.
     */
    @SuppressWarnings("cast")
    public long realmGet$fromUserIdx() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.fromUserIdxIndex);
    }

    /**
     * Same write path as the other long setters; nothing here keeps this value in step with the
     * fromUser link.
     */
    public void realmSet$fromUserIdx(long value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.fromUserIdxIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.fromUserIdxIndex, value);
    }

    /**
     * The nickname column is nullable, so this may return null. The cast only restates the
     * getString result type.
     */
    @SuppressWarnings("cast")
    public String realmGet$fromUserNickname() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fromUserNicknameIndex);
    }

    /**
     * String setters write null through setNull instead of setString, because the column is
     * created nullable in initTable and validateTable requires it to stay nullable.
     */
    public void realmSet$fromUserNickname(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // A null default from the superclass constructor is recorded as an explicit null,
            // flagged the same way as non-null defaults.
            if (value == null) {
                row.getTable().setNull(columnInfo.fromUserNicknameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fromUserNicknameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fromUserNicknameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fromUserNicknameIndex, value);
        }
    }

    /**
     * Returns the linked ImageRealm, or null when the link column is empty. The object is fetched
     * from the Realm by the target row index each time rather than cached like the list field.
     */
    public com.raltetix.mobizen.gametalk.message.db.ImageRealm realmGet$fromUserImage() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // Checking isNullLink first matters, because getLink is only meaningful when a target row
        // exists.
        if (proxyState.getRow$realm().isNullLink(columnInfo.fromUserImageIndex)) {
            return null;
        }
        // The false argument and the empty exclusion list are the same construction settings that
        // copyOrUpdate uses for existing rows, so the linked proxy neither accepts default values
        // nor skips any field.
        return proxyState.getRealm$realm().get(com.raltetix.mobizen.gametalk.message.db.ImageRealm.class, proxyState.getRow$realm().getLink(columnInfo.fromUserImageIndex), false, Collections.<String>emptyList());
    }

    /**
     * Link setters take two paths. During construction an unmanaged value is first copied into
     * this Realm, and excluded fields are skipped entirely. After construction only managed, valid
     * objects from this same Realm instance are accepted, and null clears the link.
     */
    public void realmSet$fromUserImage(com.raltetix.mobizen.gametalk.message.db.ImageRealm value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Returns at once when defaults are not accepted, so a default link from the superclass
        // never creates a row in the ImageRealm table.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Nothing to do if the field is excluded.
            if (!proxyState.getExcludeFields$realm().contains("fromUserImage")) {
                // Copying a plain default object into the Realm makes a new ImageRealm row, and
                // the copy is what gets linked; the cast assumes the Realm is a Realm, not some
                // other BaseRealm subtype.
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.fromUserImageIndex);
                } else {
                    // A managed value that has been deleted or whose Realm was closed fails here
                    // instead of linking to a stale row index.
                    if (!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("'value' is not a valid managed object.");
                    }
                    // Compares Realm instances by reference, so an object from another instance of
                    // the same file is also refused.
                    if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                        throw new IllegalArgumentException("'value' belongs to a different Realm.");
                    }
                    // Links by the target's row index, written through the table with the trailing
                    // true flag like the other construction-time writes.
                    row.getTable().setLink(columnInfo.fromUserImageIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
                }
            }
            return;
        }
        // After construction, nothing is copied for the caller; the value must already be managed
        // by this Realm instance.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.fromUserImageIndex);
        } else {
            // Here isManaged is tested explicitly, because unlike the construction branch no
            // copyToRealm has run to make the value managed.
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            // An object held by a different Realm instance cannot be linked, even if it points to
            // the same file, because row indices belong to each instance's view.
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            // Stores only the target row index; the ImageRealm itself is not copied, so later
            // changes to that row are seen through this link.
            proxyState.getRow$realm().setLink(columnInfo.fromUserImageIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns msgDataType as stored, which may be null; the code attaches no meaning to its
     * values.
     */
    @SuppressWarnings("cast")
    public String realmGet$msgDataType() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.msgDataTypeIndex);
    }

    /**
     * Same nullable-string write path as realmSet$fromUserNickname, on the msgDataType column.
     */
    public void realmSet$msgDataType(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.msgDataTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.msgDataTypeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.msgDataTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.msgDataTypeIndex, value);
        }
    }

    /**
     * Narrowed from the 64-bit column like sendState; values outside the int range lose their high
     * bits.
     */
    @SuppressWarnings("cast")
    public int realmGet$msgStatusType() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.msgStatusTypeIndex);
    }

    /**
     * Widened to long for storage; the value is not range-checked.
     */
    public void realmSet$msgStatusType(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.msgStatusTypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.msgStatusTypeIndex, value);
    }

    /**
     * Returns the message text column, which may be null.
     */
    @SuppressWarnings("cast")
    public String realmGet$message() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.messageIndex);
    }

    /**
     * Same nullable-string write path as the other string setters, on the message column.
     */
    public void realmSet$message(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.messageIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.messageIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.messageIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.messageIndex, value);
        }
    }

    /**
     * Returns stickeryn exactly as stored; it is a free string column and nothing here keeps it in
     * step with the sticker link.
     */
    @SuppressWarnings("cast")
    public String realmGet$stickeryn() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.stickerynIndex);
    }

    /**
     * Writes stickeryn on its own; the sticker link is set only by realmSet$sticker.
     */
    public void realmSet$stickeryn(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.stickerynIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.stickerynIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.stickerynIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.stickerynIndex, value);
        }
    }

    /**
     * Same null-link check and lookup as realmGet$fromUserImage, resolving the target in the
     * StickerRealm table.
     */
    public com.raltetix.mobizen.gametalk.message.db.StickerRealm realmGet$sticker() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.stickerIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.raltetix.mobizen.gametalk.message.db.StickerRealm.class, proxyState.getRow$realm().getLink(columnInfo.stickerIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same construction and managed rules as realmSet$fromUserImage, for the sticker link; the
     * exclusion name checked is "sticker".
     */
    public void realmSet$sticker(com.raltetix.mobizen.gametalk.message.db.StickerRealm value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Nothing to do if the field is excluded.
            if (!proxyState.getExcludeFields$realm().contains("sticker")) {
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.stickerIndex);
                } else {
                    if (!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("'value' is not a valid managed object.");
                    }
                    if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                        throw new IllegalArgumentException("'value' belongs to a different Realm.");
                    }
                    row.getTable().setLink(columnInfo.stickerIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
                }
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.stickerIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.stickerIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same behaviour as realmGet$fromUserImage, using the messageImage column, which links to the
     * same ImageRealm table.
     */
    public com.raltetix.mobizen.gametalk.message.db.ImageRealm realmGet$messageImage() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.messageImageIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.raltetix.mobizen.gametalk.message.db.ImageRealm.class, proxyState.getRow$realm().getLink(columnInfo.messageImageIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same rules as realmSet$fromUserImage. Both image links may point at one ImageRealm row,
     * since nothing here requires them to differ.
     */
    public void realmSet$messageImage(com.raltetix.mobizen.gametalk.message.db.ImageRealm value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Nothing to do if the field is excluded.
            if (!proxyState.getExcludeFields$realm().contains("messageImage")) {
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.messageImageIndex);
                } else {
                    if (!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("'value' is not a valid managed object.");
                    }
                    if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                        throw new IllegalArgumentException("'value' belongs to a different Realm.");
                    }
                    row.getTable().setLink(columnInfo.messageImageIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
                }
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.messageImageIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.messageImageIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns the linked MessageUserRealm for the fromUser column, or null when the link is empty.
     */
    public com.raltetix.mobizen.gametalk.message.db.MessageUserRealm realmGet$fromUser() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.fromUserIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.raltetix.mobizen.gametalk.message.db.MessageUserRealm.class, proxyState.getRow$realm().getLink(columnInfo.fromUserIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same rules as the other link setters, for the fromUser column; the exclusion name checked is
     * "fromUser".
     */
    public void realmSet$fromUser(com.raltetix.mobizen.gametalk.message.db.MessageUserRealm value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Nothing to do if the field is excluded.
            if (!proxyState.getExcludeFields$realm().contains("fromUser")) {
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.nullifyLink(columnInfo.fromUserIndex);
                } else {
                    if (!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("'value' is not a valid managed object.");
                    }
                    if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                        throw new IllegalArgumentException("'value' belongs to a different Realm.");
                    }
                    row.getTable().setLink(columnInfo.fromUserIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
                }
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.fromUserIndex);
        } else {
            if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                throw new IllegalArgumentException("'value' is not a valid managed object.");
            }
            if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            proxyState.getRow$realm().setLink(columnInfo.fromUserIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns a live RealmList over this row's link list; adding to it or clearing it changes the
     * stored links directly.
     */
    public RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> realmGet$notReadMessageUser() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (notReadMessageUserRealmList != null) {
            return notReadMessageUserRealmList;
        } else {
            // A LinkView is fetched only on the first call; the RealmList built from it is kept in
            // notReadMessageUserRealmList and returned from then on.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.notReadMessageUserIndex);
            notReadMessageUserRealmList = new RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm>(com.raltetix.mobizen.gametalk.message.db.MessageUserRealm.class, linkView, proxyState.getRealm$realm());
            return notReadMessageUserRealmList;
        }
    }

    /**
     * Replaces the whole link list with the elements of value. Unlike the other setters, the
     * construction branch does not return after its checks: it only turns an unmanaged list into
     * managed elements and then falls through to the shared write below.
     */
    public void realmSet$notReadMessageUser(RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // An excluded list is left untouched, so a default list from the superclass
            // constructor is not written when JSON import will fill it.
            if (proxyState.getExcludeFields$realm().contains("notReadMessageUser")) {
                return;
            }
            // A managed list is used as is; an unmanaged one is rebuilt, so the caller's list
            // object is never changed.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> original = value;
                value = new RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm>();
                for (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm item : original) {
                    // Null and already managed items are copied over as they are, and any other
                    // item is copied into the Realm first. For example, a list of [managed A,
                    // plain B] becomes [A, copy of B].
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // This point is reached after construction or after the construction branch falls through,
        // so both paths get the same validity check and element checks.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.notReadMessageUserIndex);
        // Clearing comes first, so the row ends up with exactly the new elements in order, and
        // duplicates in value become duplicate links.
        links.clear();
        // A null value leaves the list empty rather than keeping the old links, because the clear
        // has already run.
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : value) {
            // If an element fails partway through, the links are already cleared and the earlier
            // elements already added, so the list is left holding only that prefix.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Same instance rule as for single links: reference equality of the Realm instances,
            // not equality of their paths.
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Adds links by target row index, so the linked MessageUserRealm rows are shared, not
            // copied.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns participantIds as one stored string, which may be null; the code does not split or
     * parse it.
     */
    @SuppressWarnings("cast")
    public String realmGet$participantIds() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.participantIdsIndex);
    }

    /**
     * Same nullable-string write path as the other string setters, on the participantIds column.
     */
    public void realmSet$participantIds(String value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.participantIdsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.participantIdsIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.participantIdsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.participantIdsIndex, value);
        }
    }

    /**
     * Adds the ChatRealm class to the schema, with its fields in the same order as initTable, or
     * returns the existing entry untouched. Linked classes are created first when absent, because
     * realmSchema.get must find them when the link properties are built.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("ChatRealm")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("ChatRealm");
            // messageIdx is the only field marked primary key and indexed. The other integer
            // fields are required, because they are Java primitives that cannot hold null.
            realmObjectSchema.add(new Property("messageIdx", RealmFieldType.INTEGER, Property.PRIMARY_KEY, Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("messageRoomIdx", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("sendState", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("createDate", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("fromUserIdx", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("fromUserNickname", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            // Creates ImageRealm before fromUserImage refers to it; the later check before
            // messageImage then finds it and does nothing.
            if (!realmSchema.contains("ImageRealm")) {
                ImageRealmRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("fromUserImage", RealmFieldType.OBJECT, realmSchema.get("ImageRealm")));
            realmObjectSchema.add(new Property("msgDataType", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("msgStatusType", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.add(new Property("message", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.add(new Property("stickeryn", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            if (!realmSchema.contains("StickerRealm")) {
                StickerRealmRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("sticker", RealmFieldType.OBJECT, realmSchema.get("StickerRealm")));
            // By this point ImageRealm was added for fromUserImage, so this second check does not
            // create it again.
            if (!realmSchema.contains("ImageRealm")) {
                ImageRealmRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("messageImage", RealmFieldType.OBJECT, realmSchema.get("ImageRealm")));
            if (!realmSchema.contains("MessageUserRealm")) {
                MessageUserRealmRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("fromUser", RealmFieldType.OBJECT, realmSchema.get("MessageUserRealm")));
            if (!realmSchema.contains("MessageUserRealm")) {
                MessageUserRealmRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("notReadMessageUser", RealmFieldType.LIST, realmSchema.get("MessageUserRealm")));
            realmObjectSchema.add(new Property("participantIds", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            return realmObjectSchema;
        }
        // Returns the existing class schema without checking that its fields match; validateTable
        // does that check against the table.
        return realmSchema.get("ChatRealm");
    }

    /**
     * Creates the class_ChatRealm table with its sixteen columns and creates linked tables first
     * if they are absent, since addColumnLink needs the target table. An existing table is
     * returned unchanged.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_ChatRealm")) {
            Table table = sharedRealm.getTable("class_ChatRealm");
            table.addColumn(RealmFieldType.INTEGER, "messageIdx", false);
            table.addColumn(RealmFieldType.INTEGER, "messageRoomIdx", false);
            table.addColumn(RealmFieldType.INTEGER, "sendState", false);
            table.addColumn(RealmFieldType.INTEGER, "createDate", false);
            table.addColumn(RealmFieldType.INTEGER, "fromUserIdx", false);
            // The trailing boolean is the nullable flag: false for the integer columns and true
            // for the string columns, which is the same rule that validateTable enforces.
            table.addColumn(RealmFieldType.STRING, "fromUserNickname", true);
            // The second class_ImageRealm check before messageImage finds the table already made
            // here and does nothing.
            if (!sharedRealm.hasTable("class_ImageRealm")) {
                ImageRealmRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "fromUserImage", sharedRealm.getTable("class_ImageRealm"));
            table.addColumn(RealmFieldType.STRING, "msgDataType", true);
            table.addColumn(RealmFieldType.INTEGER, "msgStatusType", false);
            table.addColumn(RealmFieldType.STRING, "message", true);
            table.addColumn(RealmFieldType.STRING, "stickeryn", true);
            if (!sharedRealm.hasTable("class_StickerRealm")) {
                StickerRealmRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "sticker", sharedRealm.getTable("class_StickerRealm"));
            if (!sharedRealm.hasTable("class_ImageRealm")) {
                ImageRealmRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "messageImage", sharedRealm.getTable("class_ImageRealm"));
            if (!sharedRealm.hasTable("class_MessageUserRealm")) {
                MessageUserRealmRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "fromUser", sharedRealm.getTable("class_MessageUserRealm"));
            if (!sharedRealm.hasTable("class_MessageUserRealm")) {
                MessageUserRealmRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.LIST, "notReadMessageUser", sharedRealm.getTable("class_MessageUserRealm"));
            table.addColumn(RealmFieldType.STRING, "participantIds", true);
            // The search index is added before setPrimaryKey, which matches validateTable's demand
            // that messageIdx is both the primary key and indexed.
            table.addSearchIndex(table.getColumnIndex("messageIdx"));
            table.setPrimaryKey("messageIdx");
            return table;
        }
        // An existing table is not compared with the expected columns here; validateTable does
        // that.
        return sharedRealm.getTable("class_ChatRealm");
    }

    /**
     * Checks an existing class_ChatRealm table against this model and returns column info built
     * from it. A missing table, too few columns, or a wrong name, type, nullability, key or link
     * target throws RealmMigrationNeededException. Existing rows with a null key throw
     * IllegalStateException instead.
     */
    public static ChatRealmColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_ChatRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'ChatRealm' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_ChatRealm");
        final long columnCount = table.getColumnCount();
        // The table must have at least sixteen columns. For example, 15 columns always throws,
        // while 17 only logs a debug message when allowExtraColumns is true and throws otherwise.
        if (columnCount != 16) {
            if (columnCount < 16) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 16 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 16 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 16 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Only the first sixteen columns are put in the map, so the containsKey checks below see
        // only the names at positions 0 to 15.
        for (long i = 0; i < 16; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column info is built before the per-field checks, so those checks can use its indices
        // for the nullability, key and link-target tests.
        final ChatRealmColumnInfo columnInfo = new ChatRealmColumnInfo(sharedRealm.getPath(), table);

        if (!columnTypes.containsKey("messageIdx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'messageIdx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageIdx") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'messageIdx' in existing Realm file.");
        }
        // A nullable key column is only refused if it actually contains a null, and the refusal is
        // an IllegalStateException; a nullable column with no nulls passes this step.
        if (table.isColumnNullable(columnInfo.messageIdxIndex) && table.findFirstNull(columnInfo.messageIdxIndex) != Table.NO_MATCH) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'messageIdx'. Either maintain the same type for primary key field 'messageIdx', or remove the object with null value before migration.");
        }
        // Compares the table's primary-key column index with the position of messageIdx, so a key
        // on any other column fails.
        if (table.getPrimaryKey() != table.getColumnIndex("messageIdx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'messageIdx' in existing Realm file. Add @PrimaryKey.");
        }
        // An index is required on messageIdx, matching the search index that initTable adds.
        if (!table.hasSearchIndex(table.getColumnIndex("messageIdx"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'messageIdx' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("messageRoomIdx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'messageRoomIdx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageRoomIdx") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'messageRoomIdx' in existing Realm file.");
        }
        // Primitive fields cannot hold null, so their columns must not be nullable; the same check
        // follows for sendState, createDate, fromUserIdx and msgStatusType.
        if (table.isColumnNullable(columnInfo.messageRoomIdxIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'messageRoomIdx' does support null values in the existing Realm file. Use corresponding boxed type for field 'messageRoomIdx' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("sendState")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sendState' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sendState") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'sendState' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sendStateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sendState' does support null values in the existing Realm file. Use corresponding boxed type for field 'sendState' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("createDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'createDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'createDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.createDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'createDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'createDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fromUserIdx")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fromUserIdx' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fromUserIdx") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'fromUserIdx' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.fromUserIdxIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fromUserIdx' does support null values in the existing Realm file. Use corresponding boxed type for field 'fromUserIdx' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fromUserNickname")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fromUserNickname' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fromUserNickname") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'fromUserNickname' in existing Realm file.");
        }
        // String fields work the other way: their columns must be nullable, because the model lets
        // these strings be null.
        if (!table.isColumnNullable(columnInfo.fromUserNicknameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'fromUserNickname' is required. Either set @Required to field 'fromUserNickname' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fromUserImage")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fromUserImage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fromUserImage") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'ImageRealm' for field 'fromUserImage'");
        }
        // A link column is accepted only if its target class table exists and matches by schema;
        // the same three steps repeat for sticker, messageImage and fromUser.
        if (!sharedRealm.hasTable("class_ImageRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_ImageRealm' for field 'fromUserImage'");
        }
        Table fromUserImageTable = sharedRealm.getTable("class_ImageRealm");
        // hasSameSchema compares the link's actual target table with class_ImageRealm, so a link
        // that points at a different table fails even if the column type is OBJECT.
        if (!table.getLinkTarget(columnInfo.fromUserImageIndex).hasSameSchema(fromUserImageTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'fromUserImage': '" + table.getLinkTarget(columnInfo.fromUserImageIndex).getName() + "' expected - was '" + fromUserImageTable.getName() + "'");
        }
        if (!columnTypes.containsKey("msgDataType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'msgDataType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("msgDataType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'msgDataType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.msgDataTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'msgDataType' is required. Either set @Required to field 'msgDataType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("msgStatusType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'msgStatusType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("msgStatusType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'msgStatusType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.msgStatusTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'msgStatusType' does support null values in the existing Realm file. Use corresponding boxed type for field 'msgStatusType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("message")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'message' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("message") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'message' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.messageIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'message' is required. Either set @Required to field 'message' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("stickeryn")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'stickeryn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stickeryn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'stickeryn' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.stickerynIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'stickeryn' is required. Either set @Required to field 'stickeryn' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("sticker")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sticker' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sticker") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'StickerRealm' for field 'sticker'");
        }
        if (!sharedRealm.hasTable("class_StickerRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_StickerRealm' for field 'sticker'");
        }
        Table stickerTable = sharedRealm.getTable("class_StickerRealm");
        if (!table.getLinkTarget(columnInfo.stickerIndex).hasSameSchema(stickerTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'sticker': '" + table.getLinkTarget(columnInfo.stickerIndex).getName() + "' expected - was '" + stickerTable.getName() + "'");
        }
        if (!columnTypes.containsKey("messageImage")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'messageImage' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageImage") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'ImageRealm' for field 'messageImage'");
        }
        if (!sharedRealm.hasTable("class_ImageRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_ImageRealm' for field 'messageImage'");
        }
        Table messageImageTable = sharedRealm.getTable("class_ImageRealm");
        if (!table.getLinkTarget(columnInfo.messageImageIndex).hasSameSchema(messageImageTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'messageImage': '" + table.getLinkTarget(columnInfo.messageImageIndex).getName() + "' expected - was '" + messageImageTable.getName() + "'");
        }
        if (!columnTypes.containsKey("fromUser")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'fromUser' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fromUser") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'MessageUserRealm' for field 'fromUser'");
        }
        if (!sharedRealm.hasTable("class_MessageUserRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_MessageUserRealm' for field 'fromUser'");
        }
        Table fromUserTable = sharedRealm.getTable("class_MessageUserRealm");
        if (!table.getLinkTarget(columnInfo.fromUserIndex).hasSameSchema(fromUserTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'fromUser': '" + table.getLinkTarget(columnInfo.fromUserIndex).getName() + "' expected - was '" + fromUserTable.getName() + "'");
        }
        // The list field goes through the same checks, but requires the LIST type and the
        // class_MessageUserRealm target table.
        if (!columnTypes.containsKey("notReadMessageUser")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'notReadMessageUser'");
        }
        if (columnTypes.get("notReadMessageUser") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'MessageUserRealm' for field 'notReadMessageUser'");
        }
        if (!sharedRealm.hasTable("class_MessageUserRealm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_MessageUserRealm' for field 'notReadMessageUser'");
        }
        Table notReadMessageUserTable = sharedRealm.getTable("class_MessageUserRealm");
        if (!table.getLinkTarget(columnInfo.notReadMessageUserIndex).hasSameSchema(notReadMessageUserTable)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'notReadMessageUser': '" + table.getLinkTarget(columnInfo.notReadMessageUserIndex).getName() + "' expected - was '" + notReadMessageUserTable.getName() + "'");
        }
        if (!columnTypes.containsKey("participantIds")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'participantIds' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("participantIds") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'participantIds' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.participantIdsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'participantIds' is required. Either set @Required to field 'participantIds' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every field passed, so the returned indices are usable by the
        // accessors and insert helpers.
        return columnInfo;
    }

    /**
     * The stored table name is the class name with a "class_" prefix, the same literal that
     * initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_ChatRealm";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds a managed ChatRealm from a JSONObject. With update true, an existing row with the
     * same messageIdx is wrapped and changed in place; otherwise a new row is created, and a
     * missing key throws. Only the keys present in the JSON are applied. Nested link objects go
     * through the same method of their own proxies, with the same update flag.
     */
    @SuppressWarnings("cast")
    public static com.raltetix.mobizen.gametalk.message.db.ChatRealm createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects names of link and list fields the JSON will set, so construction does not first
        // write a default value for them.
        final List<String> excludeFields = new ArrayList<String>(5);
        com.raltetix.mobizen.gametalk.message.db.ChatRealm obj = null;
        if (update) {
            Table table = realm.getTable(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A JSON null key skips the lookup, leaving rowIndex at NO_MATCH, so a new object is
            // created further down.
            if (!json.isNull("messageIdx")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("messageIdx"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context must be set just before the proxy constructor, which reads it
                    // through injectObjectContext. The false flag means defaults are not accepted,
                    // so the superclass constructor cannot overwrite fields of the existing row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ChatRealmRealmProxy();
                } finally {
                    // Clearing in finally keeps a stale row from being injected into the next
                    // proxy built on this thread, even if construction throws.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Exclusions are only collected on the create path; an existing object found by key is
            // wrapped with an empty exclusion list.
            if (json.has("fromUserImage")) {
                excludeFields.add("fromUserImage");
            }
            if (json.has("sticker")) {
                excludeFields.add("sticker");
            }
            if (json.has("messageImage")) {
                excludeFields.add("messageImage");
            }
            if (json.has("fromUser")) {
                excludeFields.add("fromUser");
            }
            if (json.has("notReadMessageUser")) {
                excludeFields.add("notReadMessageUser");
            }
            if (json.has("messageIdx")) {
                if (json.isNull("messageIdx")) {
                    // A null key value still creates an object, with null passed as the key to
                    // createObjectInternal; the true flag lets default values from the superclass
                    // constructor be written.
                    obj = (io.realm.ChatRealmRealmProxy) realm.createObjectInternal(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ChatRealmRealmProxy) realm.createObjectInternal(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class, json.getLong("messageIdx"), true, excludeFields);
                }
            } else {
                // Without a messageIdx key nothing is created, so a key-less JSON object cannot
                // add a row.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'messageIdx'.");
            }
        }
        // Each scalar key is applied only when present; on update, a key that is absent leaves the
        // stored value as it was.
        if (json.has("messageRoomIdx")) {
            if (json.isNull("messageRoomIdx")) {
                // By this point the object may already exist or have been created, so throwing
                // here leaves a row with only the fields applied before this key.
                throw new IllegalArgumentException("Trying to set non-nullable field 'messageRoomIdx' to null.");
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$messageRoomIdx((long) json.getLong("messageRoomIdx"));
            }
        }
        if (json.has("sendState")) {
            if (json.isNull("sendState")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sendState' to null.");
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$sendState((int) json.getInt("sendState"));
            }
        }
        if (json.has("createDate")) {
            if (json.isNull("createDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createDate' to null.");
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$createDate((long) json.getLong("createDate"));
            }
        }
        if (json.has("fromUserIdx")) {
            if (json.isNull("fromUserIdx")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fromUserIdx' to null.");
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserIdx((long) json.getLong("fromUserIdx"));
            }
        }
        // Nullable strings accept JSON null and store null, unlike the primitive fields above,
        // which throw on null.
        if (json.has("fromUserNickname")) {
            if (json.isNull("fromUserNickname")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserNickname(null);
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserNickname((String) json.getString("fromUserNickname"));
            }
        }
        if (json.has("fromUserImage")) {
            if (json.isNull("fromUserImage")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserImage(null);
            } else {
                // The nested object is created or updated first and then linked; passing update on
                // means a nested object with a known key may change that existing row.
                com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ImageRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("fromUserImage"), update);
                ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserImage(fromUserImageObj);
            }
        }
        if (json.has("msgDataType")) {
            if (json.isNull("msgDataType")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$msgDataType(null);
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$msgDataType((String) json.getString("msgDataType"));
            }
        }
        if (json.has("msgStatusType")) {
            if (json.isNull("msgStatusType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'msgStatusType' to null.");
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$msgStatusType((int) json.getInt("msgStatusType"));
            }
        }
        if (json.has("message")) {
            if (json.isNull("message")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$message(null);
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$message((String) json.getString("message"));
            }
        }
        if (json.has("stickeryn")) {
            if (json.isNull("stickeryn")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$stickeryn(null);
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$stickeryn((String) json.getString("stickeryn"));
            }
        }
        if (json.has("sticker")) {
            if (json.isNull("sticker")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$sticker(null);
            } else {
                com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = StickerRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("sticker"), update);
                ((ChatRealmRealmProxyInterface) obj).realmSet$sticker(stickerObj);
            }
        }
        if (json.has("messageImage")) {
            if (json.isNull("messageImage")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$messageImage(null);
            } else {
                com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ImageRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("messageImage"), update);
                ((ChatRealmRealmProxyInterface) obj).realmSet$messageImage(messageImageObj);
            }
        }
        if (json.has("fromUser")) {
            if (json.isNull("fromUser")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$fromUser(null);
            } else {
                com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = MessageUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("fromUser"), update);
                ((ChatRealmRealmProxyInterface) obj).realmSet$fromUser(fromUserObj);
            }
        }
        if (json.has("notReadMessageUser")) {
            if (json.isNull("notReadMessageUser")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$notReadMessageUser(null);
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmGet$notReadMessageUser().clear();
                // The list was cleared just above, so for example an array of two users replaces
                // any old links with exactly those two, in array order.
                JSONArray array = json.getJSONArray("notReadMessageUser");
                for (int i = 0; i < array.length(); i++) {
                    com.raltetix.mobizen.gametalk.message.db.MessageUserRealm item = MessageUserRealmRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ChatRealmRealmProxyInterface) obj).realmGet$notReadMessageUser().add(item);
                }
            }
        }
        if (json.has("participantIds")) {
            if (json.isNull("participantIds")) {
                ((ChatRealmRealmProxyInterface) obj).realmSet$participantIds(null);
            } else {
                ((ChatRealmRealmProxyInterface) obj).realmSet$participantIds((String) json.getString("participantIds"));
            }
        }
        // The result is always managed, whether it was found by key or created here.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into an unmanaged ChatRealm and then copies it into the
     * Realm. Each field is handled as its name is read, unknown names are skipped, and the primary
     * key is checked only after the whole object has been read.
     */
    @TargetApi(11)
    public static com.raltetix.mobizen.gametalk.message.db.ChatRealm createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // obj is a plain ChatRealm, not a proxy, so the setters below act on that in-memory object
        // and no row exists until copyToRealm.
        com.raltetix.mobizen.gametalk.message.db.ChatRealm obj = new com.raltetix.mobizen.gametalk.message.db.ChatRealm();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("messageIdx")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is past the value
                    // when the exception leaves.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'messageIdx' to null.");
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$messageIdx((long) reader.nextLong());
                }
                // The key is not checked here but only after endObject, so it may appear anywhere
                // among the fields.
                jsonHasPrimaryKey = true;
            } else if (name.equals("messageRoomIdx")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'messageRoomIdx' to null.");
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$messageRoomIdx((long) reader.nextLong());
                }
            } else if (name.equals("sendState")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sendState' to null.");
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$sendState((int) reader.nextInt());
                }
            } else if (name.equals("createDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createDate' to null.");
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$createDate((long) reader.nextLong());
                }
            } else if (name.equals("fromUserIdx")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fromUserIdx' to null.");
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserIdx((long) reader.nextLong());
                }
            } else if (name.equals("fromUserNickname")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserNickname(null);
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserNickname((String) reader.nextString());
                }
            } else if (name.equals("fromUserImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserImage(null);
                } else {
                    // The nested reader call consumes the whole nested object, leaving the reader
                    // at the next name of this object.
                    com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ImageRealmRealmProxy.createUsingJsonStream(realm, reader);
                    ((ChatRealmRealmProxyInterface) obj).realmSet$fromUserImage(fromUserImageObj);
                }
            } else if (name.equals("msgDataType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$msgDataType(null);
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$msgDataType((String) reader.nextString());
                }
            } else if (name.equals("msgStatusType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'msgStatusType' to null.");
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$msgStatusType((int) reader.nextInt());
                }
            } else if (name.equals("message")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$message(null);
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$message((String) reader.nextString());
                }
            } else if (name.equals("stickeryn")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$stickeryn(null);
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$stickeryn((String) reader.nextString());
                }
            } else if (name.equals("sticker")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$sticker(null);
                } else {
                    com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = StickerRealmRealmProxy.createUsingJsonStream(realm, reader);
                    ((ChatRealmRealmProxyInterface) obj).realmSet$sticker(stickerObj);
                }
            } else if (name.equals("messageImage")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$messageImage(null);
                } else {
                    com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ImageRealmRealmProxy.createUsingJsonStream(realm, reader);
                    ((ChatRealmRealmProxyInterface) obj).realmSet$messageImage(messageImageObj);
                }
            } else if (name.equals("fromUser")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$fromUser(null);
                } else {
                    com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = MessageUserRealmRealmProxy.createUsingJsonStream(realm, reader);
                    ((ChatRealmRealmProxyInterface) obj).realmSet$fromUser(fromUserObj);
                }
            } else if (name.equals("notReadMessageUser")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$notReadMessageUser(null);
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$notReadMessageUser(new RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm>());
                    // Each array element is read as a full MessageUserRealm object and appended,
                    // so array order becomes list order.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.raltetix.mobizen.gametalk.message.db.MessageUserRealm item = MessageUserRealmRealmProxy.createUsingJsonStream(realm, reader);
                        ((ChatRealmRealmProxyInterface) obj).realmGet$notReadMessageUser().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("participantIds")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatRealmRealmProxyInterface) obj).realmSet$participantIds(null);
                } else {
                    ((ChatRealmRealmProxyInterface) obj).realmSet$participantIds((String) reader.nextString());
                }
            } else {
                // Names this model does not know are skipped with their whole value, so extra JSON
                // keys do not stop the import.
                reader.skipValue();
            }
        }
        reader.endObject();
        // A stream object with no messageIdx key throws here, after all its other fields were
        // read, and nothing is stored.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'messageIdx'.");
        }
        // Persisting happens only once the object is complete, so a JSON failure earlier in the
        // read leaves no ChatRealm row behind.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed ChatRealm equal to object. Objects already in this Realm file come back
     * unchanged, and objects already processed in this call come back from the cache. When update
     * is true and a row with the same key exists, that row gets the fields; otherwise copy creates
     * a new row.
     */
    public static com.raltetix.mobizen.gametalk.message.db.ChatRealm copyOrUpdate(Realm realm, com.raltetix.mobizen.gametalk.message.db.ChatRealm object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // An object managed by a Realm on another thread is refused before anything is read from
        // it, because its row cannot be used here.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Matching on path alone means an object from another instance of the same file on this
        // thread is returned as it is, not copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to results, so an object reached again through a link or a
        // cycle resolves to the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.raltetix.mobizen.gametalk.message.db.ChatRealm) cachedRealmObject;
        } else {
            com.raltetix.mobizen.gametalk.message.db.ChatRealm realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks the key up in the primary-key column. A match makes the existing row the
                // target, and no match falls back to creating a row.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        // The false flag stops the superclass constructor's defaults from
                        // overwriting the existing row while the proxy is built.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.ChatRealmRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // The context is cleared even if construction throws, so it cannot leak
                        // into a later proxy built on this thread.
                        objectContext.clear();
                    }
                } else {
                    // With no matching row there is nothing to update, so the object is copied;
                    // update is still passed on, so its linked objects may update their own rows.
                    canUpdate = false;
                }
            }

            // update writes fields into the proxy found above; copy makes a fresh row.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the object's messageIdx and copies every other field into it,
     * copying or updating linked objects on the way. The row is created with defaults refused, so
     * only the values copied here reach it.
     */
    public static com.raltetix.mobizen.gametalk.message.db.ChatRealm copy(Realm realm, com.raltetix.mobizen.gametalk.message.db.ChatRealm newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.raltetix.mobizen.gametalk.message.db.ChatRealm) cachedRealmObject;
        } else {
            // The key goes straight to createObjectInternal, because realmSet$messageIdx would
            // throw once the proxy is built.
            com.raltetix.mobizen.gametalk.message.db.ChatRealm realmObject = realm.createObjectInternal(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class, ((ChatRealmRealmProxyInterface) newObject).realmGet$messageIdx(), false, Collections.<String>emptyList());
            // Caching before the links are copied lets a link that leads back to newObject reuse
            // this row instead of recursing forever.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageRoomIdx(((ChatRealmRealmProxyInterface) newObject).realmGet$messageRoomIdx());
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$sendState(((ChatRealmRealmProxyInterface) newObject).realmGet$sendState());
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$createDate(((ChatRealmRealmProxyInterface) newObject).realmGet$createDate());
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserIdx(((ChatRealmRealmProxyInterface) newObject).realmGet$fromUserIdx());
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserNickname(((ChatRealmRealmProxyInterface) newObject).realmGet$fromUserNickname());

            // Linked objects reuse a cached result when there is one, and otherwise go through the
            // linked class's copyOrUpdate with the same update flag and cache.
            com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$fromUserImage();
            if (fromUserImageObj != null) {
                com.raltetix.mobizen.gametalk.message.db.ImageRealm cachefromUserImage = (com.raltetix.mobizen.gametalk.message.db.ImageRealm) cache.get(fromUserImageObj);
                if (cachefromUserImage != null) {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserImage(cachefromUserImage);
                } else {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserImage(ImageRealmRealmProxy.copyOrUpdate(realm, fromUserImageObj, update, cache));
                }
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserImage(null);
            }
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$msgDataType(((ChatRealmRealmProxyInterface) newObject).realmGet$msgDataType());
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$msgStatusType(((ChatRealmRealmProxyInterface) newObject).realmGet$msgStatusType());
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$message(((ChatRealmRealmProxyInterface) newObject).realmGet$message());
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$stickeryn(((ChatRealmRealmProxyInterface) newObject).realmGet$stickeryn());

            com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$sticker();
            if (stickerObj != null) {
                com.raltetix.mobizen.gametalk.message.db.StickerRealm cachesticker = (com.raltetix.mobizen.gametalk.message.db.StickerRealm) cache.get(stickerObj);
                if (cachesticker != null) {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$sticker(cachesticker);
                } else {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$sticker(StickerRealmRealmProxy.copyOrUpdate(realm, stickerObj, update, cache));
                }
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$sticker(null);
            }
            com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$messageImage();
            if (messageImageObj != null) {
                com.raltetix.mobizen.gametalk.message.db.ImageRealm cachemessageImage = (com.raltetix.mobizen.gametalk.message.db.ImageRealm) cache.get(messageImageObj);
                if (cachemessageImage != null) {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageImage(cachemessageImage);
                } else {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageImage(ImageRealmRealmProxy.copyOrUpdate(realm, messageImageObj, update, cache));
                }
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageImage(null);
            }
            com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$fromUser();
            if (fromUserObj != null) {
                com.raltetix.mobizen.gametalk.message.db.MessageUserRealm cachefromUser = (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm) cache.get(fromUserObj);
                if (cachefromUser != null) {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUser(cachefromUser);
                } else {
                    ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUser(MessageUserRealmRealmProxy.copyOrUpdate(realm, fromUserObj, update, cache));
                }
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUser(null);
            }
            // A null source list adds nothing, leaving the new row's list empty.
            RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserList = ((ChatRealmRealmProxyInterface) newObject).realmGet$notReadMessageUser();
            if (notReadMessageUserList != null) {
                RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserRealmList = ((ChatRealmRealmProxyInterface) realmObject).realmGet$notReadMessageUser();
                // Items are appended in source order. A cached item is reused, so two entries for
                // one source object become two links to a single row.
                for (int i = 0; i < notReadMessageUserList.size(); i++) {
                    com.raltetix.mobizen.gametalk.message.db.MessageUserRealm notReadMessageUserItem = notReadMessageUserList.get(i);
                    com.raltetix.mobizen.gametalk.message.db.MessageUserRealm cachenotReadMessageUser = (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm) cache.get(notReadMessageUserItem);
                    if (cachenotReadMessageUser != null) {
                        notReadMessageUserRealmList.add(cachenotReadMessageUser);
                    } else {
                        notReadMessageUserRealmList.add(MessageUserRealmRealmProxy.copyOrUpdate(realm, notReadMessageUserList.get(i), update, cache));
                    }
                }
            }
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$participantIds(((ChatRealmRealmProxyInterface) newObject).realmGet$participantIds());
            // The result is the proxy returned by createObjectInternal, now holding every copied
            // field.
            return realmObject;
        }
    }

    /**
     * Writes object into a new row through native table calls without building proxies, and
     * returns the row index. A key that already exists throws. Linked objects are inserted
     * recursively unless the cache already maps them to a row.
     */
    public static long insert(Realm realm, com.raltetix.mobizen.gametalk.message.db.ChatRealm object, Map<RealmModel,Long> cache) {
        // An object already managed in this Realm file is not inserted again; its own row index is
        // returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        // The native pointer lets the static Table.native* calls write without going through Row
        // objects.
        long tableNativePtr = table.getNativeTablePointer();
        ChatRealmColumnInfo columnInfo = (ChatRealmColumnInfo) realm.schema.getColumnInfo(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // Since the key is a primitive long, the boxed value is never null, so the lookup below
        // always runs.
        Object primaryKeyValue = ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((ChatRealmRealmProxyInterface) object).realmGet$messageIdx(), false);
        } else {
            // An existing row with this key makes throwDuplicatePrimaryKeyException run, so insert
            // never changes a stored row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the links are written, so a link back to this object
        // during recursion resolves to this row.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.messageRoomIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageRoomIdx(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sendStateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$sendState(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createDateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$createDate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fromUserIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$fromUserIdx(), false);
        String realmGet$fromUserNickname = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserNickname();
        // Null strings are skipped rather than written as null; the row was just created here, so
        // nothing older has to be cleared.
        if (realmGet$fromUserNickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromUserNicknameIndex, rowIndex, realmGet$fromUserNickname, false);
        }

        com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserImage();
        if (fromUserImageObj != null) {
            // A linked object that was inserted earlier in this call is linked by its cached row
            // index, not inserted twice.
            Long cachefromUserImage = cache.get(fromUserImageObj);
            if (cachefromUserImage == null) {
                cachefromUserImage = ImageRealmRealmProxy.insert(realm, fromUserImageObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.fromUserImageIndex, rowIndex, cachefromUserImage, false);
        }
        String realmGet$msgDataType = ((ChatRealmRealmProxyInterface) object).realmGet$msgDataType();
        if (realmGet$msgDataType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgDataTypeIndex, rowIndex, realmGet$msgDataType, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.msgStatusTypeIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$msgStatusType(), false);
        String realmGet$message = ((ChatRealmRealmProxyInterface) object).realmGet$message();
        if (realmGet$message != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageIndex, rowIndex, realmGet$message, false);
        }
        String realmGet$stickeryn = ((ChatRealmRealmProxyInterface) object).realmGet$stickeryn();
        if (realmGet$stickeryn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stickerynIndex, rowIndex, realmGet$stickeryn, false);
        }

        com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = ((ChatRealmRealmProxyInterface) object).realmGet$sticker();
        if (stickerObj != null) {
            Long cachesticker = cache.get(stickerObj);
            if (cachesticker == null) {
                cachesticker = StickerRealmRealmProxy.insert(realm, stickerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.stickerIndex, rowIndex, cachesticker, false);
        }

        com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$messageImage();
        if (messageImageObj != null) {
            Long cachemessageImage = cache.get(messageImageObj);
            if (cachemessageImage == null) {
                cachemessageImage = ImageRealmRealmProxy.insert(realm, messageImageObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.messageImageIndex, rowIndex, cachemessageImage, false);
        }

        com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUser();
        if (fromUserObj != null) {
            Long cachefromUser = cache.get(fromUserObj);
            if (cachefromUser == null) {
                cachefromUser = MessageUserRealmRealmProxy.insert(realm, fromUserObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.fromUserIndex, rowIndex, cachefromUser, false);
        }

        RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserList = ((ChatRealmRealmProxyInterface) object).realmGet$notReadMessageUser();
        if (notReadMessageUserList != null) {
            // Items are appended through a native link view, each one inserted first unless the
            // cache already has its row.
            long notReadMessageUserNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.notReadMessageUserIndex, rowIndex);
            for (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm notReadMessageUserItem : notReadMessageUserList) {
                Long cacheItemIndexnotReadMessageUser = cache.get(notReadMessageUserItem);
                if (cacheItemIndexnotReadMessageUser == null) {
                    cacheItemIndexnotReadMessageUser = MessageUserRealmRealmProxy.insert(realm, notReadMessageUserItem, cache);
                }
                LinkView.nativeAdd(notReadMessageUserNativeLinkViewPtr, cacheItemIndexnotReadMessageUser);
            }
            // The native link view is closed after the loop; it is only opened when the list is
            // non-null.
            LinkView.nativeClose(notReadMessageUserNativeLinkViewPtr);
        }
        String realmGet$participantIds = ((ChatRealmRealmProxyInterface) object).realmGet$participantIds();
        if (realmGet$participantIds != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.participantIdsIndex, rowIndex, realmGet$participantIds, false);
        }
        // The row index is also what callers store in the cache for this object.
        return rowIndex;
    }

    /**
     * Inserts many ChatRealm objects with one table lookup and one column info lookup for the
     * whole batch. Objects already in the cache are skipped, objects already in this Realm file
     * are cached with their row index, and the rest go through the same steps as the single
     * insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        ChatRealmColumnInfo columnInfo = (ChatRealmColumnInfo) realm.schema.getColumnInfo(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.raltetix.mobizen.gametalk.message.db.ChatRealm object = null;
        while (objects.hasNext()) {
            object = (com.raltetix.mobizen.gametalk.message.db.ChatRealm) objects.next();
            // A cached object was already written during this batch, possibly through a link from
            // an earlier object, so it is skipped.
            if(cache.containsKey(object)) {
                continue;
            }
            // Managed objects of the same file are recorded, not copied, so later links to them
            // use their existing row.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = table.addEmptyRowWithPrimaryKey(((ChatRealmRealmProxyInterface) object).realmGet$messageIdx(), false);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.messageRoomIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageRoomIdx(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.sendStateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$sendState(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.createDateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$createDate(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.fromUserIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$fromUserIdx(), false);
            String realmGet$fromUserNickname = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserNickname();
            if (realmGet$fromUserNickname != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fromUserNicknameIndex, rowIndex, realmGet$fromUserNickname, false);
            }

            com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserImage();
            if (fromUserImageObj != null) {
                Long cachefromUserImage = cache.get(fromUserImageObj);
                if (cachefromUserImage == null) {
                    cachefromUserImage = ImageRealmRealmProxy.insert(realm, fromUserImageObj, cache);
                }
                // The batch form links through table.setLink rather than the static native setter,
                // with the same column, row and target index.
                table.setLink(columnInfo.fromUserImageIndex, rowIndex, cachefromUserImage, false);
            }
            String realmGet$msgDataType = ((ChatRealmRealmProxyInterface) object).realmGet$msgDataType();
            if (realmGet$msgDataType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.msgDataTypeIndex, rowIndex, realmGet$msgDataType, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.msgStatusTypeIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$msgStatusType(), false);
            String realmGet$message = ((ChatRealmRealmProxyInterface) object).realmGet$message();
            if (realmGet$message != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.messageIndex, rowIndex, realmGet$message, false);
            }
            String realmGet$stickeryn = ((ChatRealmRealmProxyInterface) object).realmGet$stickeryn();
            if (realmGet$stickeryn != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.stickerynIndex, rowIndex, realmGet$stickeryn, false);
            }

            com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = ((ChatRealmRealmProxyInterface) object).realmGet$sticker();
            if (stickerObj != null) {
                Long cachesticker = cache.get(stickerObj);
                if (cachesticker == null) {
                    cachesticker = StickerRealmRealmProxy.insert(realm, stickerObj, cache);
                }
                table.setLink(columnInfo.stickerIndex, rowIndex, cachesticker, false);
            }

            com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$messageImage();
            if (messageImageObj != null) {
                Long cachemessageImage = cache.get(messageImageObj);
                if (cachemessageImage == null) {
                    cachemessageImage = ImageRealmRealmProxy.insert(realm, messageImageObj, cache);
                }
                table.setLink(columnInfo.messageImageIndex, rowIndex, cachemessageImage, false);
            }

            com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUser();
            if (fromUserObj != null) {
                Long cachefromUser = cache.get(fromUserObj);
                if (cachefromUser == null) {
                    cachefromUser = MessageUserRealmRealmProxy.insert(realm, fromUserObj, cache);
                }
                table.setLink(columnInfo.fromUserIndex, rowIndex, cachefromUser, false);
            }

            RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserList = ((ChatRealmRealmProxyInterface) object).realmGet$notReadMessageUser();
            if (notReadMessageUserList != null) {
                long notReadMessageUserNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.notReadMessageUserIndex, rowIndex);
                for (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm notReadMessageUserItem : notReadMessageUserList) {
                    Long cacheItemIndexnotReadMessageUser = cache.get(notReadMessageUserItem);
                    if (cacheItemIndexnotReadMessageUser == null) {
                        cacheItemIndexnotReadMessageUser = MessageUserRealmRealmProxy.insert(realm, notReadMessageUserItem, cache);
                    }
                    LinkView.nativeAdd(notReadMessageUserNativeLinkViewPtr, cacheItemIndexnotReadMessageUser);
                }
                LinkView.nativeClose(notReadMessageUserNativeLinkViewPtr);
            }
            String realmGet$participantIds = ((ChatRealmRealmProxyInterface) object).realmGet$participantIds();
            if (realmGet$participantIds != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.participantIdsIndex, rowIndex, realmGet$participantIds, false);
            }
        }
    }

    /**
     * Like insert, but a row with the same key is overwritten instead of refused. Because the row
     * may hold old values, every field is written, with null strings stored as null, null links
     * cleared and the list cleared before it is refilled.
     */
    public static long insertOrUpdate(Realm realm, com.raltetix.mobizen.gametalk.message.db.ChatRealm object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        ChatRealmColumnInfo columnInfo = (ChatRealmColumnInfo) realm.schema.getColumnInfo(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx());
        }
        // No duplicate check: a found row is reused, so for example a second object with
        // messageIdx 7 overwrites the fields written by the first.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((ChatRealmRealmProxyInterface) object).realmGet$messageIdx(), false);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.messageRoomIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageRoomIdx(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.sendStateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$sendState(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createDateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$createDate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fromUserIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$fromUserIdx(), false);
        String realmGet$fromUserNickname = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserNickname();
        if (realmGet$fromUserNickname != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromUserNicknameIndex, rowIndex, realmGet$fromUserNickname, false);
        } else {
            // The explicit null write matters because an existing row could still hold an old
            // nickname.
            Table.nativeSetNull(tableNativePtr, columnInfo.fromUserNicknameIndex, rowIndex, false);
        }

        com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserImage();
        if (fromUserImageObj != null) {
            Long cachefromUserImage = cache.get(fromUserImageObj);
            if (cachefromUserImage == null) {
                cachefromUserImage = ImageRealmRealmProxy.insertOrUpdate(realm, fromUserImageObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.fromUserImageIndex, rowIndex, cachefromUserImage, false);
        } else {
            // Clears a link that the existing row might still hold when the new object has none.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.fromUserImageIndex, rowIndex);
        }
        String realmGet$msgDataType = ((ChatRealmRealmProxyInterface) object).realmGet$msgDataType();
        if (realmGet$msgDataType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.msgDataTypeIndex, rowIndex, realmGet$msgDataType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.msgDataTypeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.msgStatusTypeIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$msgStatusType(), false);
        String realmGet$message = ((ChatRealmRealmProxyInterface) object).realmGet$message();
        if (realmGet$message != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageIndex, rowIndex, realmGet$message, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.messageIndex, rowIndex, false);
        }
        String realmGet$stickeryn = ((ChatRealmRealmProxyInterface) object).realmGet$stickeryn();
        if (realmGet$stickeryn != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.stickerynIndex, rowIndex, realmGet$stickeryn, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.stickerynIndex, rowIndex, false);
        }

        com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = ((ChatRealmRealmProxyInterface) object).realmGet$sticker();
        if (stickerObj != null) {
            Long cachesticker = cache.get(stickerObj);
            if (cachesticker == null) {
                cachesticker = StickerRealmRealmProxy.insertOrUpdate(realm, stickerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.stickerIndex, rowIndex, cachesticker, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.stickerIndex, rowIndex);
        }

        com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$messageImage();
        if (messageImageObj != null) {
            Long cachemessageImage = cache.get(messageImageObj);
            if (cachemessageImage == null) {
                cachemessageImage = ImageRealmRealmProxy.insertOrUpdate(realm, messageImageObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.messageImageIndex, rowIndex, cachemessageImage, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.messageImageIndex, rowIndex);
        }

        com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUser();
        if (fromUserObj != null) {
            Long cachefromUser = cache.get(fromUserObj);
            if (cachefromUser == null) {
                cachefromUser = MessageUserRealmRealmProxy.insertOrUpdate(realm, fromUserObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.fromUserIndex, rowIndex, cachefromUser, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.fromUserIndex, rowIndex);
        }
        long notReadMessageUserNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.notReadMessageUserIndex, rowIndex);
        // The list is cleared whether or not the new object has one, so a null list leaves the
        // stored list empty.
        LinkView.nativeClear(notReadMessageUserNativeLinkViewPtr);
        RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserList = ((ChatRealmRealmProxyInterface) object).realmGet$notReadMessageUser();
        if (notReadMessageUserList != null) {
            for (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm notReadMessageUserItem : notReadMessageUserList) {
                Long cacheItemIndexnotReadMessageUser = cache.get(notReadMessageUserItem);
                if (cacheItemIndexnotReadMessageUser == null) {
                    cacheItemIndexnotReadMessageUser = MessageUserRealmRealmProxy.insertOrUpdate(realm, notReadMessageUserItem, cache);
                }
                LinkView.nativeAdd(notReadMessageUserNativeLinkViewPtr, cacheItemIndexnotReadMessageUser);
            }
        }
        // Closed on every path here, because the link view is opened before the null check, unlike
        // in insert.
        LinkView.nativeClose(notReadMessageUserNativeLinkViewPtr);
        String realmGet$participantIds = ((ChatRealmRealmProxyInterface) object).realmGet$participantIds();
        if (realmGet$participantIds != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.participantIdsIndex, rowIndex, realmGet$participantIds, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.participantIdsIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: one table and column info lookup for all objects, with already
     * cached objects skipped and objects of this file cached with their row index.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        long tableNativePtr = table.getNativeTablePointer();
        ChatRealmColumnInfo columnInfo = (ChatRealmColumnInfo) realm.schema.getColumnInfo(com.raltetix.mobizen.gametalk.message.db.ChatRealm.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.raltetix.mobizen.gametalk.message.db.ChatRealm object = null;
        while (objects.hasNext()) {
            object = (com.raltetix.mobizen.gametalk.message.db.ChatRealm) objects.next();
            // Cache hits are skipped even if the object changed after being written, since the
            // first write in this batch is the one that counts.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageIdx());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = table.addEmptyRowWithPrimaryKey(((ChatRealmRealmProxyInterface) object).realmGet$messageIdx(), false);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.messageRoomIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$messageRoomIdx(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.sendStateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$sendState(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.createDateIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$createDate(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.fromUserIdxIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$fromUserIdx(), false);
            String realmGet$fromUserNickname = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserNickname();
            if (realmGet$fromUserNickname != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.fromUserNicknameIndex, rowIndex, realmGet$fromUserNickname, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.fromUserNicknameIndex, rowIndex, false);
            }

            com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUserImage();
            if (fromUserImageObj != null) {
                Long cachefromUserImage = cache.get(fromUserImageObj);
                if (cachefromUserImage == null) {
                    cachefromUserImage = ImageRealmRealmProxy.insertOrUpdate(realm, fromUserImageObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.fromUserImageIndex, rowIndex, cachefromUserImage, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.fromUserImageIndex, rowIndex);
            }
            String realmGet$msgDataType = ((ChatRealmRealmProxyInterface) object).realmGet$msgDataType();
            if (realmGet$msgDataType != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.msgDataTypeIndex, rowIndex, realmGet$msgDataType, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.msgDataTypeIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.msgStatusTypeIndex, rowIndex, ((ChatRealmRealmProxyInterface) object).realmGet$msgStatusType(), false);
            String realmGet$message = ((ChatRealmRealmProxyInterface) object).realmGet$message();
            if (realmGet$message != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.messageIndex, rowIndex, realmGet$message, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.messageIndex, rowIndex, false);
            }
            String realmGet$stickeryn = ((ChatRealmRealmProxyInterface) object).realmGet$stickeryn();
            if (realmGet$stickeryn != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.stickerynIndex, rowIndex, realmGet$stickeryn, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.stickerynIndex, rowIndex, false);
            }

            com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = ((ChatRealmRealmProxyInterface) object).realmGet$sticker();
            if (stickerObj != null) {
                Long cachesticker = cache.get(stickerObj);
                if (cachesticker == null) {
                    cachesticker = StickerRealmRealmProxy.insertOrUpdate(realm, stickerObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.stickerIndex, rowIndex, cachesticker, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.stickerIndex, rowIndex);
            }

            com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ((ChatRealmRealmProxyInterface) object).realmGet$messageImage();
            if (messageImageObj != null) {
                Long cachemessageImage = cache.get(messageImageObj);
                if (cachemessageImage == null) {
                    cachemessageImage = ImageRealmRealmProxy.insertOrUpdate(realm, messageImageObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.messageImageIndex, rowIndex, cachemessageImage, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.messageImageIndex, rowIndex);
            }

            com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = ((ChatRealmRealmProxyInterface) object).realmGet$fromUser();
            if (fromUserObj != null) {
                Long cachefromUser = cache.get(fromUserObj);
                if (cachefromUser == null) {
                    cachefromUser = MessageUserRealmRealmProxy.insertOrUpdate(realm, fromUserObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.fromUserIndex, rowIndex, cachefromUser, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.fromUserIndex, rowIndex);
            }
            // As in the single form, the list is cleared before any items are added, so a null
            // list ends up empty.
            long notReadMessageUserNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.notReadMessageUserIndex, rowIndex);
            LinkView.nativeClear(notReadMessageUserNativeLinkViewPtr);
            RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserList = ((ChatRealmRealmProxyInterface) object).realmGet$notReadMessageUser();
            if (notReadMessageUserList != null) {
                for (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm notReadMessageUserItem : notReadMessageUserList) {
                    Long cacheItemIndexnotReadMessageUser = cache.get(notReadMessageUserItem);
                    if (cacheItemIndexnotReadMessageUser == null) {
                        cacheItemIndexnotReadMessageUser = MessageUserRealmRealmProxy.insertOrUpdate(realm, notReadMessageUserItem, cache);
                    }
                    LinkView.nativeAdd(notReadMessageUserNativeLinkViewPtr, cacheItemIndexnotReadMessageUser);
                }
            }
            LinkView.nativeClose(notReadMessageUserNativeLinkViewPtr);
            String realmGet$participantIds = ((ChatRealmRealmProxyInterface) object).realmGet$participantIds();
            if (realmGet$participantIds != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.participantIdsIndex, rowIndex, realmGet$participantIds, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.participantIdsIndex, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged ChatRealm from a managed one, following links to at most maxDepth
     * levels, with the starting object at currentDepth. The cache maps each managed object to its
     * copy and the lowest depth at which it was copied, so shared or cyclic links give shared
     * copies.
     */
    public static com.raltetix.mobizen.gametalk.message.db.ChatRealm createDetachedCopy(com.raltetix.mobizen.gametalk.message.db.ChatRealm realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond the depth limit a link copies as null. For example, with maxDepth 0, the links of
        // the top object come back null here, because they are asked for at depth 1.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.raltetix.mobizen.gametalk.message.db.ChatRealm unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.raltetix.mobizen.gametalk.message.db.ChatRealm)cachedObject.object;
            }
            // Example: a user first copied at depth 2 with maxDepth 2 has null links; met again at
            // depth 1, the same instance is refilled below so its links now reach depth 2.
            unmanagedObject = (com.raltetix.mobizen.gametalk.message.db.ChatRealm)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new com.raltetix.mobizen.gametalk.message.db.ChatRealm();
            // The copy is cached before the fields are copied, so a cycle back to realmObject
            // returns this instance instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$messageIdx(((ChatRealmRealmProxyInterface) realmObject).realmGet$messageIdx());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$messageRoomIdx(((ChatRealmRealmProxyInterface) realmObject).realmGet$messageRoomIdx());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$sendState(((ChatRealmRealmProxyInterface) realmObject).realmGet$sendState());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$createDate(((ChatRealmRealmProxyInterface) realmObject).realmGet$createDate());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$fromUserIdx(((ChatRealmRealmProxyInterface) realmObject).realmGet$fromUserIdx());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$fromUserNickname(((ChatRealmRealmProxyInterface) realmObject).realmGet$fromUserNickname());

        // Deep copy of fromUserImage
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$fromUserImage(ImageRealmRealmProxy.createDetachedCopy(((ChatRealmRealmProxyInterface) realmObject).realmGet$fromUserImage(), currentDepth + 1, maxDepth, cache));
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$msgDataType(((ChatRealmRealmProxyInterface) realmObject).realmGet$msgDataType());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$msgStatusType(((ChatRealmRealmProxyInterface) realmObject).realmGet$msgStatusType());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$message(((ChatRealmRealmProxyInterface) realmObject).realmGet$message());
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$stickeryn(((ChatRealmRealmProxyInterface) realmObject).realmGet$stickeryn());

        // Deep copy of sticker
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$sticker(StickerRealmRealmProxy.createDetachedCopy(((ChatRealmRealmProxyInterface) realmObject).realmGet$sticker(), currentDepth + 1, maxDepth, cache));

        // Deep copy of messageImage
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$messageImage(ImageRealmRealmProxy.createDetachedCopy(((ChatRealmRealmProxyInterface) realmObject).realmGet$messageImage(), currentDepth + 1, maxDepth, cache));

        // Deep copy of fromUser
        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$fromUser(MessageUserRealmRealmProxy.createDetachedCopy(((ChatRealmRealmProxyInterface) realmObject).realmGet$fromUser(), currentDepth + 1, maxDepth, cache));

        // Deep copy of notReadMessageUser
        if (currentDepth == maxDepth) {
            ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$notReadMessageUser(null);
        } else {
            // At the depth limit the list is set to null, not an empty list, so callers can tell
            // "not copied" from "empty".
            RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> managednotReadMessageUserList = ((ChatRealmRealmProxyInterface) realmObject).realmGet$notReadMessageUser();
            RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> unmanagednotReadMessageUserList = new RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm>();
            ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$notReadMessageUser(unmanagednotReadMessageUserList);
            // Each item is copied one level deeper, so with maxDepth 1 and a top object at depth
            // 0, list items are copied with their own links and lists left out.
            int nextDepth = currentDepth + 1;
            int size = managednotReadMessageUserList.size();
            for (int i = 0; i < size; i++) {
                com.raltetix.mobizen.gametalk.message.db.MessageUserRealm item = MessageUserRealmRealmProxy.createDetachedCopy(managednotReadMessageUserList.get(i), nextDepth, maxDepth, cache);
                unmanagednotReadMessageUserList.add(item);
            }
        }

        ((ChatRealmRealmProxyInterface) unmanagedObject).realmSet$participantIds(((ChatRealmRealmProxyInterface) realmObject).realmGet$participantIds());
        // The copy has no ties to the Realm; changing it does not change the stored row.
        return unmanagedObject;
    }

    /**
     * Copies every field except the primary key from newObject onto the managed realmObject, which
     * already has that key. Links use a cached result or the linked class's copyOrUpdate with
     * update forced to true.
     */
    static com.raltetix.mobizen.gametalk.message.db.ChatRealm update(Realm realm, com.raltetix.mobizen.gametalk.message.db.ChatRealm realmObject, com.raltetix.mobizen.gametalk.message.db.ChatRealm newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageRoomIdx(((ChatRealmRealmProxyInterface) newObject).realmGet$messageRoomIdx());
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$sendState(((ChatRealmRealmProxyInterface) newObject).realmGet$sendState());
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$createDate(((ChatRealmRealmProxyInterface) newObject).realmGet$createDate());
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserIdx(((ChatRealmRealmProxyInterface) newObject).realmGet$fromUserIdx());
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserNickname(((ChatRealmRealmProxyInterface) newObject).realmGet$fromUserNickname());
        // A null link on newObject clears the stored link, so update mirrors the new object rather
        // than merging it with the old one.
        com.raltetix.mobizen.gametalk.message.db.ImageRealm fromUserImageObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$fromUserImage();
        if (fromUserImageObj != null) {
            com.raltetix.mobizen.gametalk.message.db.ImageRealm cachefromUserImage = (com.raltetix.mobizen.gametalk.message.db.ImageRealm) cache.get(fromUserImageObj);
            if (cachefromUserImage != null) {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserImage(cachefromUserImage);
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserImage(ImageRealmRealmProxy.copyOrUpdate(realm, fromUserImageObj, true, cache));
            }
        } else {
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUserImage(null);
        }
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$msgDataType(((ChatRealmRealmProxyInterface) newObject).realmGet$msgDataType());
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$msgStatusType(((ChatRealmRealmProxyInterface) newObject).realmGet$msgStatusType());
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$message(((ChatRealmRealmProxyInterface) newObject).realmGet$message());
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$stickeryn(((ChatRealmRealmProxyInterface) newObject).realmGet$stickeryn());
        com.raltetix.mobizen.gametalk.message.db.StickerRealm stickerObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$sticker();
        if (stickerObj != null) {
            com.raltetix.mobizen.gametalk.message.db.StickerRealm cachesticker = (com.raltetix.mobizen.gametalk.message.db.StickerRealm) cache.get(stickerObj);
            if (cachesticker != null) {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$sticker(cachesticker);
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$sticker(StickerRealmRealmProxy.copyOrUpdate(realm, stickerObj, true, cache));
            }
        } else {
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$sticker(null);
        }
        com.raltetix.mobizen.gametalk.message.db.ImageRealm messageImageObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$messageImage();
        if (messageImageObj != null) {
            com.raltetix.mobizen.gametalk.message.db.ImageRealm cachemessageImage = (com.raltetix.mobizen.gametalk.message.db.ImageRealm) cache.get(messageImageObj);
            if (cachemessageImage != null) {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageImage(cachemessageImage);
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageImage(ImageRealmRealmProxy.copyOrUpdate(realm, messageImageObj, true, cache));
            }
        } else {
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$messageImage(null);
        }
        com.raltetix.mobizen.gametalk.message.db.MessageUserRealm fromUserObj = ((ChatRealmRealmProxyInterface) newObject).realmGet$fromUser();
        if (fromUserObj != null) {
            com.raltetix.mobizen.gametalk.message.db.MessageUserRealm cachefromUser = (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm) cache.get(fromUserObj);
            if (cachefromUser != null) {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUser(cachefromUser);
            } else {
                ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUser(MessageUserRealmRealmProxy.copyOrUpdate(realm, fromUserObj, true, cache));
            }
        } else {
            ((ChatRealmRealmProxyInterface) realmObject).realmSet$fromUser(null);
        }
        RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserList = ((ChatRealmRealmProxyInterface) newObject).realmGet$notReadMessageUser();
        RealmList<com.raltetix.mobizen.gametalk.message.db.MessageUserRealm> notReadMessageUserRealmList = ((ChatRealmRealmProxyInterface) realmObject).realmGet$notReadMessageUser();
        // Cleared before refilling, so the stored list ends up with exactly newObject's items, or
        // with none when newObject's list is null.
        notReadMessageUserRealmList.clear();
        if (notReadMessageUserList != null) {
            for (int i = 0; i < notReadMessageUserList.size(); i++) {
                com.raltetix.mobizen.gametalk.message.db.MessageUserRealm notReadMessageUserItem = notReadMessageUserList.get(i);
                com.raltetix.mobizen.gametalk.message.db.MessageUserRealm cachenotReadMessageUser = (com.raltetix.mobizen.gametalk.message.db.MessageUserRealm) cache.get(notReadMessageUserItem);
                if (cachenotReadMessageUser != null) {
                    notReadMessageUserRealmList.add(cachenotReadMessageUser);
                } else {
                    notReadMessageUserRealmList.add(MessageUserRealmRealmProxy.copyOrUpdate(realm, notReadMessageUserList.get(i), true, cache));
                }
            }
        }
        ((ChatRealmRealmProxyInterface) realmObject).realmSet$participantIds(((ChatRealmRealmProxyInterface) newObject).realmGet$participantIds());
        // Returns the same managed object it was given, now holding the new values.
        return realmObject;
    }

    /**
     * Gives a one-line description of the row. Scalars and strings appear as values, links only as
     * their class name or "null", and the list only as its size.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted object or one whose Realm was closed is described as "Invalid object" instead
        // of failing in the getters.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ChatRealm = [");
        stringBuilder.append("{");
        stringBuilder.append("messageIdx");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$messageIdx());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("messageRoomIdx");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$messageRoomIdx());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("sendState");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$sendState());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("createDate");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$createDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("fromUserIdx");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$fromUserIdx());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("fromUserNickname");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$fromUserNickname() != null ? realmGet$fromUserNickname() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("fromUserImage");
        stringBuilder.append(":");
        // Only whether the link is set is shown, which also keeps the text short when linked
        // objects link back here.
        stringBuilder.append(realmGet$fromUserImage() != null ? "ImageRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("msgDataType");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$msgDataType() != null ? realmGet$msgDataType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("msgStatusType");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$msgStatusType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("message");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$message() != null ? realmGet$message() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("stickeryn");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$stickeryn() != null ? realmGet$stickeryn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("sticker");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$sticker() != null ? "StickerRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("messageImage");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$messageImage() != null ? "ImageRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("fromUser");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$fromUser() != null ? "MessageUserRealm" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("notReadMessageUser");
        stringBuilder.append(":");
        // Prints the size only, for example "RealmList<MessageUserRealm>[3]" for three linked
        // users.
        stringBuilder.append("RealmList<MessageUserRealm>[").append(realmGet$notReadMessageUser().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("participantIds");
        stringBuilder.append(":");
        stringBuilder.append(realmGet$participantIds() != null ? realmGet$participantIds() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the shared state so other proxies and static helpers can reach this object's Realm
     * and row, as the link setters do for their value.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the row (Realm path, table name and row index) rather than field
     * values, so two proxies for the same row get the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. For example, index 5 adds 5, and index 2^32 + 1
        // gives (2^32 + 1) XOR 1 = 2^32, which becomes 0 after the int cast.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an unmanaged ChatRealm is never equal to a proxy, even
        // with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        io.realm.ChatRealmRealmProxy aChatRealm = (io.realm.ChatRealmRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aChatRealm.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely, so two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aChatRealm.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index comparison comes last; since rows are identified by index within a table,
        // proxies for different rows differ here.
        if (proxyState.getRow$realm().getIndex() != aChatRealm.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
