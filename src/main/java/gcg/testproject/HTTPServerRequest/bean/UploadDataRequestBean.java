/*
 * Gathers one record of readings, reagent and device details and timestamps for a user, in a
 * mutable bean with no logic. Every field except userId is a String. Numeric-looking values such
 * as temperature and batteryVoltage therefore travel as whatever text the caller formats, and
 * nothing here parses or checks them. Unset strings stay null, and userId stays 0.
 */
package gcg.testproject.HTTPServerRequest.bean;

public class UploadDataRequestBean {


    /**
     * The only primitive field, so it reads 0 until set rather than null.
     */
    private int userId;
    /**
     * The t fields run from t1 to t5 but the c fields only from c1 to c3, so t4 and t5 have no c
     * field of the same number here.
     */
    private String t1;
    private String c1;
    private String t2;
    private String c2;
    private String t3;
    private String c3;
    private String t4;
    private String t5;
    /**
     * Spelled backGroudBeforC and backGroudEndT; a name-based JSON mapper uses these spellings as
     * keys, so renaming either changes what is sent.
     */
    private String backGroudBeforC;
    private String backGroudEndT;
    /**
     * warning and error are strings, so whether "no warning" is null, empty or some code is left
     * to whoever fills the bean.
     */
    private String warning;
    private String error;
    private String reagentType;
    private String firmwareVersion;
    private String resultVersion;
    private String reagentBatch;
    private String temperature;
    private String analyzerNumber;
    /**
     * completeTime, createTime and firstTimeStamp are three separate strings, and nothing here
     * orders them or fixes their format.
     */
    private String completeTime;
    private String createTime;
    private String firstTimeStamp;
    /**
     * Held as text, so any flag value the caller chooses is stored unchanged.
     */
    private String updateServerFlag;
    /**
     * sn also appears in UpdateResquestBean, where it is likewise a plain string with no check.
     */
    private String sn;
    private String reagentNumber;
    private String batteryVoltage;

    /**
     * The accessors for batteryVoltage and firstTimeStamp come first although those fields are
     * declared late; the order of members has no effect on behavior.
     */
    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getFirstTimeStamp() {
        return firstTimeStamp;
    }

    public void setFirstTimeStamp(String firstTimeStamp) {
        this.firstTimeStamp = firstTimeStamp;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getResultVersion() {
        return resultVersion;
    }

    public void setResultVersion(String resultVersion) {
        this.resultVersion = resultVersion;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public String getC1() {
        return c1;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public String getT3() {
        return t3;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public String getReagentType() {
        return reagentType;
    }

    public void setReagentType(String reagentType) {
        this.reagentType = reagentType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getC2() {
        return c2;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public String getT4() {
        return t4;
    }

    public void setT4(String t4) {
        this.t4 = t4;
    }

    public String getAnalyzerNumber() {
        return analyzerNumber;
    }

    public void setAnalyzerNumber(String analyzerNumber) {
        this.analyzerNumber = analyzerNumber;
    }

    public String getC3() {
        return c3;
    }

    public void setC3(String c3) {
        this.c3 = c3;
    }

    public String getT5() {
        return t5;
    }

    public void setT5(String t5) {
        this.t5 = t5;
    }

    public String getBackGroudEndT() {
        return backGroudEndT;
    }

    public void setBackGroudEndT(String backGroudEndT) {
        this.backGroudEndT = backGroudEndT;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getReagentBatch() {
        return reagentBatch;
    }

    public void setReagentBatch(String reagentBatch) {
        this.reagentBatch = reagentBatch;
    }

    public String getBackGroudBeforC() {
        return backGroudBeforC;
    }

    public void setBackGroudBeforC(String backGroudBeforC) {
        this.backGroudBeforC = backGroudBeforC;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateServerFlag() {
        return updateServerFlag;
    }

    public void setUpdateServerFlag(String updateServerFlag) {
        this.updateServerFlag = updateServerFlag;
    }

    public String getReagentNumber() {
        return reagentNumber;
    }

    public void setReagentNumber(String reagentNumber) {
        this.reagentNumber = reagentNumber;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }
}
