/*
 * Front end for picking images from one of five sources. The constructor asks ImageSelectFactory
 * for the strategy matching the mode and keeps it. start then invokes that strategy's
 * startInstance hook, and getResult calls its getSelectImage. The caller's callback is handed
 * straight to the strategy at construction.
 */
package com.garleria.student.support.bitmap.select;

import java.util.List;

public class ImageSelectClient {
    private AbstIImageSelect mIImageSelect;

    public static enum ImageSelectClientMode {
        LOCAL_PHOTO,//本地图片
        COLLECTION_IMAGE,//共同收藏
        WORKS_IMAGE,//共同投稿图片
        TAKE_PHOTO,//拍照
        SUPER_IMAGE_LIB//虚拟图片库
    }

    public ImageSelectClient(ImageSelectClientMode mode, IImageSelect.Callback callback) {
        mIImageSelect = ImageSelectFactory.createIImageSelect(mode, callback);
    }

    public void start() {
        mIImageSelect.startInstance();
    }

    public List<String> getResult() {
        mIImageSelect.getSelectImage();
        return null;
    }


    public static class ImageSelectFactory {
        /**
         * Maps each of the five modes to its strategy; only a null mode matches no branch and
         * yields null.
         */
        public static AbstIImageSelect createIImageSelect(ImageSelectClientMode mode, IImageSelect.Callback callback) {
            AbstIImageSelect imageSelect = null;
            if (mode == ImageSelectClientMode.COLLECTION_IMAGE) {
                imageSelect = new CollectionImage(callback);
            } else if (mode == ImageSelectClientMode.LOCAL_PHOTO) {
                imageSelect = new LocalPhoto(callback);
            } else if (mode == ImageSelectClientMode.WORKS_IMAGE) {
                imageSelect = new WorksImage(callback);
            } else if (mode == ImageSelectClientMode.TAKE_PHOTO) {
                imageSelect = new TakePhoto(callback);
            } else if (mode == ImageSelectClientMode.SUPER_IMAGE_LIB) {
                imageSelect = new SuperImageLib(callback);
            }
            return imageSelect;
        }
    }
}
