/*
 * Gson target for one item of the server's records array, so its field names must match the JSON
 * keys fileName and fileUrl.
 */
package sjty.com.fengtengaromatherapy.bean;

/**
 * 服务器助眠曲列表中的一条记录（records 数组的元素）
 */
public class RecordsBean {

    private String fileName;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
