/*
 * Strategy the factory builds for COLLECTION_IMAGE mode, typed on the Image bean; getSelectImage
 * prints a marker line and returns null.
 */
package com.garleria.student.support.bitmap.select;

import com.garleria.student.bean.Image;

import java.util.List;

public class CollectionImage extends AbstIImageSelect<Image> {
    public CollectionImage(Callback mCallback) {
        super(mCallback);
    }

    @Override
    public void startInstance() {
        super.startInstance();
    }

    @Override
    public List<Image> getSelectImage() {
        System.out.println("COLLECTION_IMAGE");
        return null;
    }
}
