/*
 * Defines one record kept in an ObjectBox store. It holds a name, a JSON string payload, creation
 * and update times set to the current time when the object is built, a retry count, and spare int,
 * float, double and boolean values that start at zero or false.
 */
package com.hi.proxyserver.vpn.fast.master.info;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class InfoEntity {
    /**
     * When this is 0 on put, ObjectBox assigns a new id, and InfoEntityCursor.put writes that id
     * back here.
     */
    @Id
    public long id;
    // 名字
    public String infoName;

    // 以json字符串的形式进行存储
    public String infoJson;

    // 用于存放创建时间
    public Long infoCreateTime = System.currentTimeMillis();

    // 用于设置次数
    public int infoRetry = 0;

    // 用于更新时间的设置
    public Long infoUpdateTime = System.currentTimeMillis();

    // 用于设置临时使用的一个Int变量
    public int infoInt1 = 0;

    // 用于设置临时使用的一个float变量
    public float infoFloat1 = 0f;

    // 用于设置临时使用的一个double变量
    public double infoDouble1 = 0f;

    // 用于设置临时使用的一个boolean变量
    public boolean infoBoolean = false;
}
