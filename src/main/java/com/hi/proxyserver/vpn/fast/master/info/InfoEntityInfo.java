package com.hi.proxyserver.vpn.fast.master.info;

import ia.c_2;
import ia.f_2;

public final class InfoEntityInfo implements c_2<InfoEntity> {

  public static final InfoEntityInfoMarker __INSTANCE;
  public static final InfoEntityInfo INSTANCE;

  // 表示信息的重试次数
  public static final f_2<InfoEntity> INFO_RETRY_PROPERTY;

  public static final f_2<InfoEntity>[] PROPERTIES;

  static {
      // INSTANCE must exist before the properties, since each one is built with a reference to it.
      new InfoEntityCursor.Factory();
      __INSTANCE = new InfoEntityInfoMarker();
      INSTANCE = new InfoEntityInfo();
      // The numbers 1 to 10 must match the PROP_ constants in InfoEntityCursor; changing one on
      // only one side breaks the mapping.
      f_2<InfoEntity> idProperty = new f_2<>(INSTANCE, 1, "id", "id");
      f_2<InfoEntity> infoNameProperty = new f_2<>(INSTANCE, 2, "infoName", "infoName");
      f_2<InfoEntity> infoJsonProperty = new f_2<>(INSTANCE, 3, "infoJson", "infoJson");
      f_2<InfoEntity> infoCreateTimeProperty = new f_2<>(INSTANCE, 4, "infoCreateTime", "infoCreateTime");
      INFO_RETRY_PROPERTY = new f_2<>(INSTANCE, 5, "infoRetry", "infoRetry");
      // The array follows property id order.
      PROPERTIES = new f_2[] {
          idProperty,
          infoNameProperty,
          infoJsonProperty,
          infoCreateTimeProperty,
          INFO_RETRY_PROPERTY,
          new f_2<>(INSTANCE, 6, "infoUpdateTime", "infoUpdateTime"),
          new f_2<>(INSTANCE, 7, "infoInt1", "infoInt1"),
          new f_2<>(INSTANCE, 8, "infoFloat1", "infoFloat1"),
          new f_2<>(INSTANCE, 9, "infoDouble1", "infoDouble1"),
          new f_2<>(INSTANCE, 10, "infoBoolean", "infoBoolean"),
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

  public static final class InfoEntityInfoMarker {

  }
}
