package com.syderia.rnine.entity;

/**
 * A picked file.
 */
public class MediaModel {

    private final String path;

    public MediaModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
