package gcg.testproject.HTTPServerRequest.util;

import gcg.testproject.HTTPServerRequest.bean.SysConfigResponseBean;
import gcg.testproject.common.MiraCache;

/**
 * Reads entries of the system config that MainActivity loads into MiraCache.
 */
public class SysConfigResponseBeanUtil {

    /**
     * The value stored under key, or "" when the config has no such entry. MiraCache.sysConfigResponseBean
     * must be loaded first.
     */
    public static String getContentByKey(String key) {
        for (SysConfigResponseBean.PageBean.ListBean bean : MiraCache.sysConfigResponseBean.getPage().getList()) {
            if (key.equals(bean.getParamKey())) {
                return bean.getParamValue();
            }
        }
        return "";
    }
}
