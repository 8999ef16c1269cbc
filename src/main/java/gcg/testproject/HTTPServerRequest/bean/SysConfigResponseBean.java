/*
 * Holds the system config answer: a status code and a page whose list holds key and value string
 * pairs.
 */
package gcg.testproject.HTTPServerRequest.bean;

import java.util.List;

public class SysConfigResponseBean {


    private int code;
    private PageBean page;

    public int getCode() {
        return code;
    }

    public PageBean getPage() {
        return page;
    }

    public static class PageBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One config entry. MainActivity caches the whole answer in MiraCache only when the code
         * is 0.
         */
        public static class ListBean {

            private String paramKey;
            private String paramValue;

            public String getParamKey() {
                return paramKey;
            }

            public String getParamValue() {
                return paramValue;
            }
        }
    }
}
