// Stand-in for PictureSelector: one picked file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /**
     * Nothing is compressed here: this is the picked file's path (a file path, or the content
     * URI when the picker gave no file).
     */
    public String getCompressPath() {
        return path;
    }
}
