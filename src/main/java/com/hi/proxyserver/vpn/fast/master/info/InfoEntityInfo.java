/*
 * Describes InfoEntity's fields to ObjectBox as Property objects whose numeric ids match the ones
 * InfoEntityCursor uses when writing. The static block creates the marker and the single INSTANCE
 * first, because every Property is built against INSTANCE.
 */
package com.hi.proxyserver.vpn.fast.master.info;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class InfoEntityInfo implements EntityInfo<InfoEntity> {

  public static final InfoEntityInfoMarker __INSTANCE;
  public static final InfoEntityInfo INSTANCE;

  // 表示信息的重试次数
  public static final Property<InfoEntity> INFO_RETRY_PROPERTY;

  public static final Property<InfoEntity>[] PROPERTIES;

  static {
      new InfoEntityCursor.Factory();
      __INSTANCE = new InfoEntityInfoMarker();
      INSTANCE = new InfoEntityInfo();
      // Ids run from 1 to 10 in field order, and PROPERTIES keeps that order, so PROPERTIES[i] has
      // id i + 1. For example, infoRetry has id 5 and sits at index 4.
      Property<InfoEntity> idProperty = new Property<>(INSTANCE, 1, "id", "id");
      Property<InfoEntity> infoNameProperty = new Property<>(INSTANCE, 2, "infoName", "infoName");
      Property<InfoEntity> infoJsonProperty = new Property<>(INSTANCE, 3, "infoJson", "infoJson");
      Property<InfoEntity> infoCreateTimeProperty = new Property<>(INSTANCE, 4, "infoCreateTime", "infoCreateTime");
      // The retry property is held in its own static field as well as being placed fifth in
      // PROPERTIES.
      INFO_RETRY_PROPERTY = new Property<>(INSTANCE, 5, "infoRetry", "infoRetry");
      PROPERTIES = new Property[] {
          idProperty,
          infoNameProperty,
          infoJsonProperty,
          infoCreateTimeProperty,
          INFO_RETRY_PROPERTY,
          new Property<>(INSTANCE, 6, "infoUpdateTime", "infoUpdateTime"),
          new Property<>(INSTANCE, 7, "infoInt1", "infoInt1"),
          new Property<>(INSTANCE, 8, "infoFloat1", "infoFloat1"),
          new Property<>(INSTANCE, 9, "infoDouble1", "infoDouble1"),
          new Property<>(INSTANCE, 10, "infoBoolean", "infoBoolean"),
      };
  }

  @Override
  public final void A() {
  }

  @Override
  public final void k() {
  }

  @Override
  public final void v() {
  }

  @Override
  public final void w() {
  }

  @Override
  public final void z() {
  }

  /**
   * Has no members. Its only instance is __INSTANCE, which InfoEntityCursor exposes as
   * ENTITY_MARKER.
   */
  public static final class InfoEntityInfoMarker {

  }
}
