/*
 * Collects a user's profile and device-binding values in a mutable bean with no logic. userId,
 * menstrualCycle and menstrualLength are primitive ints, so each reads 0 until set, and an
 * untouched value cannot be told apart from an explicit 0. The string fields stay null until set.
 * Dates such as birthday and the last menstrual start and end are kept as strings in whatever
 * format the caller chooses.
 */
package gcg.testproject.HTTPServerRequest.bean;

public class UpdateResquestBean {


    private int userId;
    private String goal;
    private String periods;
    private String lastEndMenstrual;
    private String birthday;
    /**
     * Whole numbers only; the bean does not check that either length is positive or that the cycle
     * is longer than the menstrual length.
     */
    private int menstrualCycle;
    private String lastStartMenstrual;
    private int menstrualLength;
    /**
     * bindVersion, bindTime, bindDevice and sn are independent strings, so setting one neither
     * sets nor clears the others.
     */
    private String bindVersion;
    private String bindTime;
    private String bindDevice;
    private String sn;

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getLastEndMenstrual() {
        return lastEndMenstrual;
    }

    public void setLastEndMenstrual(String lastEndMenstrual) {
        this.lastEndMenstrual = lastEndMenstrual;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public String getLastStartMenstrual() {
        return lastStartMenstrual;
    }

    public void setLastStartMenstrual(String lastStartMenstrual) {
        this.lastStartMenstrual = lastStartMenstrual;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public String getBindVersion() {
        return bindVersion;
    }

    public void setBindVersion(String bindVersion) {
        this.bindVersion = bindVersion;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getBindDevice() {
        return bindDevice;
    }

    public void setBindDevice(String bindDevice) {
        this.bindDevice = bindDevice;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
