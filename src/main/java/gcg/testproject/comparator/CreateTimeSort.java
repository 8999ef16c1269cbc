/*
 * Orders DataBean records newest first: it compares the second argument's create time against the
 * first's, which reverses their natural order.
 */
package gcg.testproject.comparator;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean.PageBean.ListBean.DataBean;

import java.util.Comparator;

public class CreateTimeSort implements Comparator<DataBean> {

    @Override
    public int compare(DataBean obj1, DataBean obj2) {

        return obj2.getCreateTime().compareTo(obj1.getCreateTime());

    }
}
