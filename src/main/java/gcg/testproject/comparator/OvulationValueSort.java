/*
 * Orders DataBean records by ovulation value, highest first, and returns only the sign of the
 * second record's value minus the first's.
 */
package gcg.testproject.comparator;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean.PageBean.ListBean.DataBean;

import java.util.Comparator;

public class OvulationValueSort implements Comparator<DataBean> {

    @Override
    public int compare(DataBean obj1, DataBean obj2) {

        // Example: obj1 at 3 and obj2 at 5 gives a positive difference, so 1 is returned and obj1
        // sorts after obj2.
        if(obj2.getOvulation()-obj1.getOvulation()>0){

            return 1;

        }else if(obj2.getOvulation()-obj1.getOvulation()==0){

            return 0;

        }else if(obj2.getOvulation()-obj1.getOvulation()<0){

            return -1;
        }

        return 0;
    }
}
