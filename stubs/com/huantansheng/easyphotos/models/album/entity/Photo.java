package com.huantansheng.easyphotos.models.album.entity;

import java.io.Serializable;

/**
 * Stand-in for EasyPhotos' Photo (EasyPhotos is not served here): a picture of the device.
 */
public class Photo implements Serializable {
    public final String name;
    public final String path;

    public Photo(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
