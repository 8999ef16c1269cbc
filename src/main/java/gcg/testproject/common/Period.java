/*
 * Holds the ordered sub-periods of a user's cycles and answers per-date questions. Each query
 * first finds the sub-period whose startDate-to-endDate range contains the date, then delegates to
 * that SubPeriod. MiraCache.differentDaysByMillisecond(a, b) is read throughout as b minus a in
 * days. A date outside every sub-period yields false, score 1.0, 100 or -1, depending on the
 * query.
 */
package gcg.testproject.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Period {
	
	ArrayList<String> packagedPeroidDays; //最老的经期天数在前面
	
	ArrayList<SubPeriod>subPeriodArray; //最老的在前面

	ArrayList<String> rawPeroidDays; //最老的经期天数在前面
	int predictCycleLength;


	
	public ArrayList<SubPeriod> getSubPeriodArray() {
		return subPeriodArray;
	}
	public void setSubPeriodArray(ArrayList<SubPeriod> subPeriodArray) {
		this.subPeriodArray = subPeriodArray;
	}



	public boolean isDateInPredictPeriod(String dateTitle) //日期中的月份和天数
	{
		SubPeriod subPeriod =getSubPeriodByDate(dateTitle);
		if(subPeriod==null)
		return false;
		
		// Only bleeding days (packagedPeroidDays) of predictPeriod2 or predictPeriod3 count; other
		// days of those sub-periods return false.
		if(subPeriod.isDateInPeriod(dateTitle) && (subPeriod.periodType.equals("predictPeriod2") || subPeriod.periodType.equals("predictPeriod3")))
		return true;
		
		return false;
	}

	public boolean isDateInHistoryPeriod(String dateTitle) //日期中的月份和天数
	{
		SubPeriod subPeriod =getSubPeriodByDate(dateTitle);
		if(subPeriod==null)
			return false;
		
		// Same rule as above, but for predictPeriod1 and historyPeriod sub-periods.
		if(subPeriod.isDateInPeriod(dateTitle) && (subPeriod.periodType.equals("predictPeriod1") || subPeriod.periodType.equals("historyPeriod")))
			return true;
		
		return false;
	}
	
	public boolean isInTestDay(String dateTitle){
		int n = testInNDays(dateTitle);
		if(n==0)
			return true;
		else
			return false;
	}
	
	public int testInNDays(String dateTitle)
	{
		
		SubPeriod subPeriod =getSubPeriodByDate(dateTitle);
		
		Date today = new Date();
		
		String todayTileString= Constants.sdf.format(today);
			
		// dt is today minus dateTitle, so any past date returns 100 before the sub-period is
		// consulted. Today and later dates go to the sub-period's test-day search.
		int dt = MiraCache.differentDaysByMillisecond(dateTitle, todayTileString);
		if(dt>0)
		return 100;
		
		if(subPeriod==null)
			return 100;
		else
			return subPeriod.testInNDays(dateTitle);
		
	}


	
	public boolean isEasyPregnantDay(String dateTitle) //日期中的月份和天数
	{

		SubPeriod subPeriod =getSubPeriodByDate(dateTitle);
		// When no sub-period matches, the score is 1.0, so the && stops before
		// subPeriod.periodType is read.
		return (getFertilityScoreByDate(dateTitle)>1.0) && (subPeriod.periodType.equals("historyPeriod"));
	}


	public boolean isPredictEasyPregnantDay(String dateTitle) //日期中的月份和天数
	{

		SubPeriod subPeriod =getSubPeriodByDate(dateTitle);
		return (getFertilityScoreByDate(dateTitle)>1.0) && (subPeriod.periodType.contains("predict"));
	} 
	
	public double getFertilityScoreByDate(String dateTitle) //日期中的月份和天数
	{
		SubPeriod subPeriod =getSubPeriodByDate(dateTitle);
		if(subPeriod==null)
		return 1.00;
		
		return subPeriod.getFertilityScoreByDate(dateTitle);
		
	}


	public  SubPeriod getSubPeriodByDate(String dateTitle) //日期中的月份和天数
	{
	  // The first match in list order wins, so where ranges overlap the older sub-period is
	  // returned.
	  for(int i=0; i<subPeriodArray.size();i++)
	  {
		  SubPeriod subPeriod = subPeriodArray.get(i);
		  if(MiraCache.differentDaysByMillisecond(subPeriod.endDate,  dateTitle)<=0
			   && MiraCache.differentDaysByMillisecond(subPeriod.startDate,  dateTitle) >=0)		  
			return subPeriod;
		  
	  }
	  return null;

	}
	
	public List<String> getTestDays(){
		List<String> testDayList =new LinkedList<>();
		// The result keeps list order, oldest sub-period first; null or empty test-day lists add
		// nothing.
		for(int i=0; i<subPeriodArray.size();i++)
		{

			if(subPeriodArray.get(i).getTestDays()!=null && subPeriodArray.get(i).getTestDays().size()>0)
			testDayList.addAll(subPeriodArray.get(i).getTestDays()); 

			
		}
		return testDayList;

	}

	//本周期的前一周期
	public SubPeriod getPreSubPeriod(SubPeriod currentSubPeriod) {
		  for(int i=0; i<subPeriodArray.size();i++) {
		  		SubPeriod subPeriod = subPeriodArray.get(i);
		  		// Matches the sub-period whose endDate has zero day difference to
		  		// MiraCache.preDateString of the current startDate.
		  		if(MiraCache.differentDaysByMillisecond(subPeriod.endDate,  MiraCache.preDateString(currentSubPeriod.startDate))==0){
		  			return subPeriod;
				}
			}
		  return null;
	}

	public int getCycleDaysInCurrentPeriod(String dateTitle){
		SubPeriod subPeriod = getSubPeriodByDate(dateTitle);
		// -1 marks a date outside every sub-period.
		if(subPeriod==null)
			return -1;
		return subPeriod.getCycleDays(dateTitle);
	}

	public int getToNextCycleDays(String dateTitle){
		SubPeriod subPeriod = getSubPeriodByDate(dateTitle);
		if(subPeriod==null)
			return -1;
		return subPeriod.getToNextCycleDays(dateTitle);
	}
}
