package gcg.testproject.HTTPServerRequest.bean;

public class MaxCompleteResponseBean extends SimpleResponseBean {


    /**
     * completeTime of the latest reading, "yyyy-MM-dd HH:mm:ss", or "" when there is none.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
