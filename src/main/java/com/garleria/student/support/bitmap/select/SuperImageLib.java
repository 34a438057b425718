/*
 * Strategy the factory builds for SUPER_IMAGE_LIB mode, typed on the Image bean; getSelectImage
 * returns null.
 */
package com.garleria.student.support.bitmap.select;

import com.garleria.student.bean.Image;

import java.util.List;

public class SuperImageLib extends AbstIImageSelect<Image> {
    public SuperImageLib(Callback mCallback) {
        super(mCallback);
    }

    @Override
    public List<Image> getSelectImage() {
        return null;
    }
}
