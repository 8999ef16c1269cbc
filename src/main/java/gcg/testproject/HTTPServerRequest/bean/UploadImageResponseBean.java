/*
 * Extends SimpleResponseBean with a url, which only getUrl exposes; no setter.
 */
package gcg.testproject.HTTPServerRequest.bean;

public class UploadImageResponseBean extends SimpleResponseBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
