/*
 * Receives read-status results for each message module and merges them into the per-user counts
 * and read times that MsgCenterManager stores, then asks the owner to signal the message center
 * whether or not anything changed.
 */
package com.torbedor.iReader.thirdplatform.push;

import java.util.List;

import push.ReadStatLoader;

class MsgCenterCallback implements ReadStatLoader.ReadStatCallback {

    final MsgCenterManager owner;

    MsgCenterCallback(MsgCenterManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(List<ReadStatLoader.ReadStat> list) {
        boolean allTabNoMsg = true;
        for (ReadStatLoader.ReadStat readStat : list) {
            long time = owner.getMsgNumTimeForModule(readStat.bookId);
            // A read time newer than the stored one, e.g. 150 against 100, copies its count into
            // both the module count and the overall count. With several newer modules, the overall
            // count ends as the last one's in list order.
            if (readStat.readTime > time) {
                // 有最新的新消息
                owner.setMsgNum(readStat.count);
                owner.setMsgNumTime(readStat.readTime);
                owner.setMsgNumForModule(readStat.count, readStat.bookId);
                owner.setMsgNumTimeForModule(readStat.readTime, readStat.bookId);
            } else if (readStat.readTime == 0) {
                // 新消息中断了
                owner.setMsgNumForModule(0, readStat.bookId);
            }

            if (owner.getMsgNumForModule(readStat.bookId) != 0) {
                allTabNoMsg = false;
            }
        }
        // The overall count is cleared only when every listed module now stores zero.
        if (allTabNoMsg) {
            owner.setMsgNum(0);
        }
        owner.notifyMsgCenter();
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }
}
