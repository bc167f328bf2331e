/*
 * Describes one picture slot with an int type and a path string. Equality and hashing both use
 * these two fields, so two entries with the same values count as the same entry in collections.
 */
package com.melteno.apps.pighouse.model;

import java.util.Objects;

/**
 * 附件图片，type 为 1 时是“添加”按钮
 */
public class PictureAddEntity {
    private int type;
    private String path;

    public PictureAddEntity(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PictureAddEntity)) return false;
        PictureAddEntity that = (PictureAddEntity) o;
        // Objects.equals treats two null paths as equal, so new PictureAddEntity(1, null) equals
        // another new PictureAddEntity(1, null), while a differing type breaks equality even when
        // the paths match.
        return type == that.type && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal entries always produce equal hash codes.
        return Objects.hash(type, path);
    }
}
