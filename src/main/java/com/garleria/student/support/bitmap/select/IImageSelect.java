/*
 * Contract for an image source that returns a typed list, plus a Callback that receives one.
 */
package com.garleria.student.support.bitmap.select;

import java.util.List;

public interface IImageSelect<T> {
    List<T> getSelectImage();

    interface Callback<T> {
        void callBack(List<T> data);
    }
}
