/*
 * Wraps one sub-period from a cycle-info response. setSubPeriodArrayBean unpacks the bean into
 * plain fields, and the other methods answer date questions from those fields, the cached history
 * in MiraCache and SPTestDataUtil. Dates are strings, compared through MiraCache day differences
 * or exact string matches. setSubPeriodArrayBean must run first, since the list fields stay null
 * until then and the lookups dereference them.
 */
package gcg.testproject.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import gcg.testproject.HTTPServerRequest.bean.CyclePeriodInfoResponseBean;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.R;
import gcg.testproject.activity.settings.SettingsHomeActivity;
import gcg.testproject.utils.SPTestDataUtil;

import java.util.List;

public class SubPeriod {
	  List<String> packagedPeroidDays ;
	  List<String> testDays;

	  String startDate;
	  String periodEndDate;
	  String endDate;

	  String ovulationDate;

	  String ovulationDateType;

	  String periodType; // historyPeriod  predictPeriod2   predictPeriod3
	  private CyclePeriodInfoResponseBean.DataBean.SubPeriodArrayBean subPeriodArrayBean;
	  List<CyclePeriodInfoResponseBean.DataBean.SubPeriodArrayBean.FertilityScoresBean> fertilityScores;


	  public List<String> getTestDays() {
		  return testDays;
	  }

	  public void setTestDays(List<String> testDays) {
		  this.testDays = testDays;
	  }

	  public CyclePeriodInfoResponseBean.DataBean.SubPeriodArrayBean getSubPeriodArrayBean() {
		  return subPeriodArrayBean;
	  }

	  public void setSubPeriodArrayBean(CyclePeriodInfoResponseBean.DataBean.SubPeriodArrayBean subPeriodArrayBean) {
		  this.subPeriodArrayBean = subPeriodArrayBean;

		  packagedPeroidDays=subPeriodArrayBean.getPackagedPeroidDays();
		  startDate= subPeriodArrayBean.getStartDate();
		  endDate= subPeriodArrayBean.getEndDate();
		  periodEndDate= subPeriodArrayBean.getPeriodEndDate();

		  ovulationDate= subPeriodArrayBean.getOvulationDate();
		  ovulationDateType= subPeriodArrayBean.getOvulationDateType();
		  periodType= subPeriodArrayBean.getPeriodType();

		  testDays= subPeriodArrayBean.getTestDays();

		  fertilityScores = subPeriodArrayBean.getFertilityScores();
	  }

	  public int testDaysBeforeEasyPregnent(){

		  String testDay;
		  int nCount=0;

		  // Counts test days on or before the limit MiraCache.nextDateString(ovulationDate, 2)
		  // that have a record. Unrecorded days within the limit are skipped, and the first day
		  // past the limit ends the loop, which relies on ascending order. For example, with the
		  // limit on the 12th and test days 8, 11, 12 and 13 recorded on 8 and 12, it counts 8,
		  // skips 11, counts 12, stops at 13 and returns 2.
		  for(int i=0;i<testDays.size();i++) {
			  testDay = testDays.get(i);
			  if(MiraCache.differentDaysByMillisecond(testDay, MiraCache.nextDateString(ovulationDate, 2 ))>=0 && hasTestRecord(testDay))
			  	nCount++;
			  else
			  if(MiraCache.differentDaysByMillisecond(testDay, MiraCache.nextDateString(ovulationDate, 2 ))<0) //已经晚于易于受孕期范围
			  	break;
		  }
		  return nCount;
	  }


	  public int testDaysAfterEasyPregnent(){

		  String testDay =MiraCache.nextDateString(ovulationDate, 3 );
		  int nCount=0;

		  // Checks exactly three dates, starting at nextDateString(ovulationDate, 3) and stepping
		  // with nextDateString, so the result is 0 to 3 whatever testDays holds.
		  for(int i=0;i<3;i++) {
			  if(hasTestRecord(testDay))
			  	nCount++;
			  testDay = MiraCache.nextDateString(testDay);
		  }
		  return nCount;


	  }

	  public  void calculateTestDayNotification(){

	  }

	  private void sendANotification(){
		  NotificationManager notificationManager =(NotificationManager) MiraCache.mainActivity.getSystemService(Service.NOTIFICATION_SERVICE);
		  Intent intent =new Intent(MiraCache.mainActivity,SettingsHomeActivity.class);
		  // The PendingIntent opens SettingsHomeActivity when the notification is tapped.
		  PendingIntent pi =PendingIntent.getActivity(MiraCache.mainActivity, 0, intent, 0);
		  Notification.Builder builder=new Notification.Builder(MiraCache.mainActivity);
		  builder.setContentTitle("AAA");      //标题
		  builder.setSmallIcon(R.mipmap.ic_launcher);                            //图标
		  builder.setContentText("AAAAAAAAAAAAAAAA");                      //内容
		  builder.setWhen(5000);                                               //时间
		  builder.setContentIntent(pi);
		  Notification notification =builder.build();
		  notification.defaults=Notification.DEFAULT_SOUND;        //通知的响铃,这个默认的
		  // With the fixed id 1, each later notify replaces the notification posted before rather
		  // than adding another.
		  notificationManager.notify(1,notification);                       //发送通知.参数1 是来区别每个通知所必须的标志，如果以后要取消通知，这个很重要
	  }


	  public int testInNDays(String dateTitle)
	  {
		  // Each entry starts a check, and each check also looks at entry i+1 where there is one.
		  // It returns the first non-negative difference to a test day, so 0 means dateTitle is
		  // itself a test day, and 100 that no test day lies ahead.
		  for(int i=0;i<testDays.size();i++) {
			  if (MiraCache.differentDaysByMillisecond(dateTitle, testDays.get(i)) >= 0) {
				  return MiraCache.differentDaysByMillisecond(dateTitle, testDays.get(i));
			  }
			  if (i+1<testDays.size() && MiraCache.differentDaysByMillisecond(dateTitle, testDays.get(i+1)) >= 0) {
				  return MiraCache.differentDaysByMillisecond(dateTitle, testDays.get(i+1));
			  }
		  }
		  return 100;
	  }

	public double  getFertilityScoreByDate(String dateTitle) //返回在月水日期的受孕可能，0  普通日期1，   易受孕期 大于1
	  {
		// The bleeding-day check comes first, so a score listed for a bleeding day is never
		// returned. Otherwise the first fertilityScores entry whose date equals dateTitle,
		// ignoring case, supplies the value, and dates with no entry get 1.0.
		if(isDateInPeriod(dateTitle)) return 0;

		for(int i=0;i<fertilityScores.size();i++){
			if(fertilityScores.get(i).getDate().equalsIgnoreCase(dateTitle))
				return fertilityScores.get(i).getValue();
		}
		  return 1.0;
		
	  }
	  
	  public boolean  isDateInPeriod(String dateTitle) //这个日期是否在月水内
	  {
		  // Exact string membership, so dateTitle must use the same format as the stored days.
		  if(packagedPeroidDays.contains(dateTitle))
		return true;
		  else
		return false;
	  }

	public  boolean hasTestRecord(String dateTile){
		  // A day counts as recorded when the cached history entry for it yields a non-empty home
		  // display value; what a missing entry yields depends on SPTestDataUtil.
		  HistoryListResponseBean.PageBean.ListBean historyEntry =MiraCache.getHistoryDataByDate( dateTile);
		String displayValue = SPTestDataUtil.getHomeDisplayValue(historyEntry);
			if(displayValue!=null && displayValue.length()>0)
				return true;

		return false;

	}

	public int  getCycleDays(String dateTile) {

		// The start date is day 1, so a date 4 days after startDate gives 5.
		return 1+MiraCache.differentDaysByMillisecond(startDate, dateTile);
	}

	public int  getToNextCycleDays(String dateTile) {
		// Counts endDate itself: dateTile equal to endDate gives 1, and the day before gives 2.
		return 1+MiraCache.differentDaysByMillisecond(dateTile, endDate);
	}


}
