/*
 * Section-list entry for the adapter library: a header row when built with a title, otherwise a
 * row wrapping one UnlockRecord.MessageCenterEntity.
 */
package com.meltenia.publiclock.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MessageMultipleItem extends SectionEntity<UnlockRecord.MessageCenterEntity> {



    public MessageMultipleItem(boolean isHeader, String header) {
        super(isHeader, header);
    }


    public MessageMultipleItem(UnlockRecord.MessageCenterEntity messageCenterEntity) {
        super(messageCenterEntity);
    }
}
