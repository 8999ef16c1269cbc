package gcg.testproject.HTTPServerRequest.bean;

import java.util.List;

public class CycleNextResponseBean {


    private int code;
    /**
     * One entry per cycle: [cycle start, period end, cycle end], each "yyyy-MM-dd".
     */
    private List<List<String>> parameter;

    public int getCode() {
        return code;
    }

    public List<List<String>> getParameter() {
        return parameter;
    }
}
