package gcg.testproject.HTTPServerRequest.bean;

public class RegisterResponseBean {


    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
