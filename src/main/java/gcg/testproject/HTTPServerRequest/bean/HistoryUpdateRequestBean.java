/*
 * Gathers the values for one history entry of a user in a mutable bean with no logic. The three
 * readings use BigDecimal, which keeps exact decimal digits and stays null when unset.
 * temperatures is a primitive double that reads 0.0 when unset, so an untouched temperature cannot
 * be told apart from a zero reading. Observations, notes and createTime are free strings that
 * nothing here validates.
 */
package gcg.testproject.HTTPServerRequest.bean;

import java.math.BigDecimal;

public class HistoryUpdateRequestBean {


    private BigDecimal lastE3g;
    private BigDecimal lastHcg;
    private String sexual;
    /**
     * A primitive int, so it is 0 until setUserId is called.
     */
    private int userId;
    private String createTime;
    /**
     * Spelled mucousPostion; a name-based JSON mapper uses that spelling as the key, so renaming
     * the field changes the key.
     */
    private String mucousPostion;
    private String mucousStatus;
    private String cervicalOpenness;
    private String cervicalFirmness;
    private String cervicalPosition;
    private String notes;
    private double temperatures;
    /**
     * Like lastE3g and lastHcg, this stays null when unset, unlike the primitive fields.
     */
    private BigDecimal lastOvulation;

    public BigDecimal getLastE3g() {
        return lastE3g;
    }

    public void setLastE3g(BigDecimal lastE3g) {
        this.lastE3g = lastE3g;
    }

    public BigDecimal getLastHcg() {
        return lastHcg;
    }

    public void setLastHcg(BigDecimal lastHcg) {
        this.lastHcg = lastHcg;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMucousPostion() {
        return mucousPostion;
    }

    public void setMucousPostion(String mucousPostion) {
        this.mucousPostion = mucousPostion;
    }

    public String getMucousStatus() {
        return mucousStatus;
    }

    public void setMucousStatus(String mucousStatus) {
        this.mucousStatus = mucousStatus;
    }

    public String getCervicalOpenness() {
        return cervicalOpenness;
    }

    public void setCervicalOpenness(String cervicalOpenness) {
        this.cervicalOpenness = cervicalOpenness;
    }

    public String getCervicalFirmness() {
        return cervicalFirmness;
    }

    public void setCervicalFirmness(String cervicalFirmness) {
        this.cervicalFirmness = cervicalFirmness;
    }

    public String getCervicalPosition() {
        return cervicalPosition;
    }

    public void setCervicalPosition(String cervicalPosition) {
        this.cervicalPosition = cervicalPosition;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(double temperatures) {
        this.temperatures = temperatures;
    }

    public BigDecimal getLastOvulation() {
        return lastOvulation;
    }

    public void setLastOvulation(BigDecimal lastOvulation) {
        this.lastOvulation = lastOvulation;
    }
}
