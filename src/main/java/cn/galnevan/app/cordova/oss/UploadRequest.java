/*
 * Plain mutable bean with no checks; setImages keeps the caller's array itself and getImages
 * returns that same array, so changes through either reference are seen by both.
 */
package cn.galnevan.app.cordova.oss;

/**
 * A page's image upload: the bucket, the object path in it, and the local image files.
 */
public class UploadRequest {
    private String remotePath;
    private String[] images;
    private String bucket;

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
