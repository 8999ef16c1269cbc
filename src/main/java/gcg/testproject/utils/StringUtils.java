package gcg.testproject.utils;

public class StringUtils {

    /**
     * null becomes "", any other string is returned as is.
     */
    public static String null2Length0(String s) {
        return s == null ? "" : s;
    }
}
