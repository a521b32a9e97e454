/*
 * Holds one collected exception event as public fields, with equality keyed on category, name and
 * reason so that repeated events of the same kind compare equal. isValid checks the required text
 * and time fields, and toString renders a one-line summary of the event.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

//收集异常
public class UserExceptionAction {
    public String category;      //事件类型
    public int priority;       //优先级
    public String name;              //事件名称
    public long timestamp;       //异常事件发生时间
    public long duration;        //耗时
    public String uuid;
    public String userId;            //用户ID
    public String roleId;            //角色Id
    public String deviceIp;      //玩家设备IP地址
    public String reason;        //具体描述
    public String threadInfo;        //线程信息
    public List<String> callStack;       //堆栈调用信息
    public Map<String, String> extraInfo;        //额外信息

    public UserExceptionAction() {
    }

    /**
     * Equality and the hash code use only category, name and reason. Priority, times, uuid, user
     * fields, call stack and extra info are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj !=null && UserExceptionAction.class == obj.getClass()) {
            UserExceptionAction another = (UserExceptionAction)obj;
            return Objects.equals(this.category, another.category)
                && Objects.equals(this.name, another.name)
                && Objects.equals(this.reason, another.reason);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal actions always share a hash
        // and can serve as keys in hash-based collections.
        return Objects.hash(category, name, reason);
    }
    /**
     * Replaces a null uuid with an empty string and stores it, so the call changes the object:
     * toString shows uuid=null before the first call and uuid= after it.
     */
    public String getUUID() {

        if (uuid == null) {
            uuid = "";
        }
        return uuid;
    }


    /**
     * All three text fields must be non-empty, timestamp and duration must be positive, and
     * duration must be smaller than timestamp. For example, timestamp 5000 with duration 40
     * passes, while duration 0 or 5000 fails. Priority, ids and stack are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(category)
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(reason)
                && this.timestamp > 0
                && this.duration > 0
                && this.duration < this.timestamp;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[UserException]:");
        builder.append("category=").append(category).append(",");
        builder.append("priority=").append(this.priority).append(", ");
        builder.append("name=").append(name).append(", ");
        builder.append("reason=").append(reason).append(", ");
        builder.append("threadInfo=").append(threadInfo).append(", ");
        builder.append("deviceIp=").append(deviceIp).append(", ");
        builder.append("uuid=").append(uuid).append(", ");
        builder.append("userId=").append(userId).append(", ");
        builder.append("roleId=").append(roleId);
        // Call stack and extra info are appended only when they are non-null and non-empty;
        // otherwise the output ends at roleId.
        if(callStack != null && callStack.size() > 0) {
            builder.append(", callStack=").append(callStack.toString());
        }
        if(extraInfo != null && extraInfo.size() > 0) {
            builder.append(", extraInfo=").append(extraInfo.toString());
        }

        return builder.toString();
    }
}
