package gcg.testproject.HTTPServerRequest.bean;

public class UploadImageResponseBean {


    private int code;
    private String msg;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
