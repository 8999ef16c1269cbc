/*
 * Orders DataBean records by serial number ascending; records with equal serial numbers are then
 * ordered by create time, newest first.
 */
package gcg.testproject.comparator;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean.PageBean.ListBean.DataBean;

import java.util.Comparator;

public class SnSort implements Comparator<DataBean> {

    @Override
    public int compare(DataBean obj1, DataBean obj2) {
        if(obj1.getSn().compareTo(obj2.getSn())!=0){

            return obj1.getSn().compareTo(obj2.getSn());
        }
        return obj2.getCreateTime().compareTo(obj1.getCreateTime());
    }
}
