/*
 * Stores and reads MessageEntity rows through the afinal FinalDb library, behind a lazily created
 * singleton. Each method builds a FinalDb from the context it is given and keeps it in the finalDb
 * field, so no call depends on an earlier one. Errors are printed and logged, and methods that
 * return a list give null when one occurs.
 */
package com.zaltetro.ycx.util;

import android.content.Context;
import android.util.Log;

import com.zaltetro.ycx.entity.MessageEntity;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class DBUtils {
    private FinalDb finalDb;
    private static DBUtils dbUtils;

    /**
     * Synchronized, so threads calling it for the first time at once still get one shared
     * instance.
     */
    public synchronized static DBUtils getInstance() {
        if (dbUtils == null) {
            dbUtils = new DBUtils();
        }
        return dbUtils;
    }

    public void insertMessageListToDB(Context context, List<MessageEntity> messageEntities) {
        try {
            // Rows are saved one at a time. An exception partway stops the loop, and rows saved
            // before it stay stored.
            finalDb = FinalDb.create(context);
            for (MessageEntity msg : messageEntities) {
                finalDb.save(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "insertMessageListToDB error", e);
        }
    }

    /**
     * 获取消息列表
     */
    public List<MessageEntity> getMessageList(Context context) {
        // Null, not an empty list, signals a failed read, so callers must check for both.
        List<MessageEntity> messageEntities = null;
        try {
            finalDb = FinalDb.create(context);
            messageEntities = finalDb.findAll(MessageEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "getMessageList error", e);
        }
        return messageEntities;
    }

    /**
     * 删除消息
     */
    public void deleteMessage(Context context, MessageEntity messageEntity) {
        try {
            finalDb = FinalDb.create(context);
            finalDb.delete(messageEntity);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "deleteMessage error", e);
        }
    }

    /**
     * 按类型查询消息
     */
    public List<MessageEntity> getMessageListByType(Context context, String sysType) {
        // Created outside the try block, so a failure here reaches the caller instead of being
        // logged.
        finalDb = FinalDb.create(context);
        List<MessageEntity> messageEntity = null;
        try {
            messageEntity = finalDb.findAllByWhere(MessageEntity.class,
                    "sysType = " + sysType);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "findMessageByWhere Exception", e);
        }
        return messageEntity;
    }


    public void updateMessage(Context context, String messageId) {
        MessageEntity message = null;
        try {
            finalDb = FinalDb.create(context);
            message = finalDb.findById(messageId, MessageEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "delete message failed", e);
        }

    }

    public List<MessageEntity> findMessage(Context context, int msgId, int query) {
        try {
            finalDb = FinalDb.create(context);
            // Returns every message ordered by messageId descending, or null on failure.
            return finalDb.findAll(MessageEntity.class, "messageId desc");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "findMessage error", e);
        }
        return null;
    }

}
