/*
 * Writes InfoEntity objects into an ObjectBox store through a native cursor, using the same
 * property ids 2 to 10 that InfoEntityInfo gives each field. put hands every field to the store in
 * a single collect call, then stores the id it gets back on the entity.
 */
package com.hi.proxyserver.vpn.fast.master.info;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class InfoEntityCursor extends Cursor<InfoEntity> {
  public static final InfoEntityInfo.InfoEntityInfoMarker ENTITY_MARKER = InfoEntityInfo.__INSTANCE;
  public static final int PROP_INFO_NAME = 2;
  public static final int PROP_INFO_JSON = 3;
  public static final int PROP_INFO_CREATE_TIME = 4;
  public static final int PROP_INFO_RETRY = 5;
  public static final int PROP_INFO_UPDATE_TIME = 6;
  public static final int PROP_INFO_INT1 = 7;
  public static final int PROP_INFO_FLOAT1 = 8;
  public static final int PROP_INFO_DOUBLE1 = 9;
  public static final int PROP_INFO_BOOLEAN = 10;

  @Override
  public final long getId(InfoEntity entity) {
    return entity.id;
  }

  @Override
  public final long put(InfoEntity entity) {
    String infoName = entity.infoName;
    // A property id of 0 tells the collect call to skip that slot. A null name, JSON string or
    // timestamp is therefore left out rather than stored.
    int __id1 = infoName != null ? PROP_INFO_NAME : 0;
    String infoJson = entity.infoJson;
    int __id2 = infoJson != null ? PROP_INFO_JSON : 0;
    Long infoCreateTime = entity.infoCreateTime;
    int __id3 = infoCreateTime != null ? PROP_INFO_CREATE_TIME : 0;
    Long infoUpdateTime = entity.infoUpdateTime;
    int __id4 = infoUpdateTime != null ? PROP_INFO_UPDATE_TIME : 0;
    // Setting PUT_FLAG_FIRST and PUT_FLAG_COMPLETE together makes this one call the whole write.
    // Unused string slots are passed as 0/null and the unused number slot as 0/0.
    long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, infoName, __id2, infoJson, 0, null, 0, null,
        __id3, __id3 != 0 ? infoCreateTime : 0, __id4, __id4 != 0 ? infoUpdateTime : 0,
            PROP_INFO_RETRY, entity.infoRetry,
            PROP_INFO_INT1, entity.infoInt1,
            PROP_INFO_BOOLEAN, entity.infoBoolean ? 1 : 0,
            0, 0,
            PROP_INFO_FLOAT1, entity.infoFloat1, PROP_INFO_DOUBLE1, entity.infoDouble1
    );
    // Copying the returned id back means an entity that started with id 0 keeps its new id for
    // later puts.
    entity.id = __assignedId;
    return __assignedId;
  }

  public InfoEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, InfoEntityInfo.INSTANCE, boxStore);
  }

  public static final class Factory {
  }
}
