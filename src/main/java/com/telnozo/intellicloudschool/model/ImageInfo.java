package com.telnozo.intellicloudschool.model;

import java.io.Serializable;

/** A leave image (parsed by Gson from image_list); the view bounds are set for the preview. */
public class ImageInfo implements Serializable {
    public int imageViewWidth;
    public int imageViewHeight;
    public int imageViewX;
    public int imageViewY;
    private String thumbnail_url;

    public String getThumbnail_url() { return thumbnail_url; }
}
