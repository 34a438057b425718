/*
 * Strategy the factory builds for WORKS_IMAGE mode, typed on the platform's android.media.Image;
 * getSelectImage returns null.
 */
package com.garleria.student.support.bitmap.select;

import android.media.Image;

import java.util.List;

public class WorksImage extends AbstIImageSelect<Image> {
    public WorksImage(Callback mCallback) {
        super(mCallback);
    }

    @Override
    public List<Image> getSelectImage() {
        return null;
    }
}
