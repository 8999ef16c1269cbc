/*
 * Holds the answer to a firmware check: a status code and a list of available firmware entries.
 */
package gcg.testproject.HTTPServerRequest.bean;

import java.util.List;

public class FirmwareCheckResponseBean {


    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One firmware entry: a version string and a link string, both taken as the server sends them.
     */
    public static class DataBean {

        private String version;
        private String link;

        public String getVersion() {
            return version;
        }

        public String getLink() {
            return link;
        }
    }
}
