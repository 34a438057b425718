/*
 * Strategy the factory builds for LOCAL_PHOTO mode, typed on strings; getSelectImage returns null.
 */
package com.garleria.student.support.bitmap.select;

import java.util.List;

public class LocalPhoto extends AbstIImageSelect<String> {
    public LocalPhoto(Callback mCallback) {
        super(mCallback);
    }

    @Override
    public List<String> getSelectImage() {
        return null;
    }
}
