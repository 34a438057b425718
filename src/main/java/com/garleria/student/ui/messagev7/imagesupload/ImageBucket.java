/*
 * Plain data holder for one album: its name, an image path, its image list and a count.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import java.util.List;

/**
 * 相册分类对象，包含该分类下的图片list
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public String imagePath;
    public List<ImageItem> imageList;
}
