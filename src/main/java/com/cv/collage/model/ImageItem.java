package com.cv.collage.model;

/**
 * One saved collage as ImageDbHelper stores it: row id, file name, file path and the creation
 * time as "yyyy-MM-dd HH:mm:ss", the text SQLite's strftime reads.
 */
public class ImageItem {
    private long id;
    private String name;
    private String path;
    private String createDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * The title shown for the image is its file name.
     */
    public String getTitle() {
        return name;
    }

    /**
     * The file type is the path's extension, e.g. "jpg"; empty when the path has none.
     */
    public String getType() {
        if (path == null || path.lastIndexOf('.') < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1);
    }
}
