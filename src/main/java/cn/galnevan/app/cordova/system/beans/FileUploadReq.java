/*
 * Plain mutable bean with no checks; the files array is kept and returned by reference, so a
 * caller changing it after setFiles changes this request too.
 */
package cn.galnevan.app.cordova.system.beans;

/**
 * A page's upload request: the OSS endpoint and bucket, the folder, and each local file with the
 * object path it is stored under.
 */
public class FileUploadReq {
    private String endpoint;
    private String bucket;
    /**
     * Held apart from each file's ossPath; nothing here joins the two.
     */
    private String ossFolder;
    private UploadFile[] files;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getOssFolder() {
        return ossFolder;
    }

    public void setOssFolder(String ossFolder) {
        this.ossFolder = ossFolder;
    }

    public UploadFile[] getFiles() {
        return files;
    }

    public void setFiles(UploadFile[] files) {
        this.files = files;
    }

    /**
     * Static nested, so it can be created without an outer FileUploadReq; each entry pairs one
     * local filePath with the ossPath it goes to, both null until set.
     */
    public static class UploadFile {
        private String ossPath;
        private String filePath;

        public String getOssPath() {
            return ossPath;
        }

        public void setOssPath(String ossPath) {
            this.ossPath = ossPath;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
