/*
 * Holds the history list answer: a status code and a page whose list has one entry per day. Each
 * day keeps its manual records as strings, a temperature, a few numeric summaries, and a linked
 * list of analyzer readings. MainActivity.isDataValid judges a single reading by its error string
 * and its ovulation, e3g and hcg values. Unlike most answer classes, the page, the day list and
 * the day entries have setters, so callers can build or change entries after parsing.
 */
package gcg.testproject.HTTPServerRequest.bean;

import java.util.LinkedList;
import java.util.List;

public class HistoryListResponseBean {


    private int code;
    /**
     * Holds the day list; setPage lets a caller swap in a whole rebuilt page.
     */
    private PageBean page;

    public int getCode() {
        return code;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        /**
         * Days of records; this stays null when the answer has no list, so callers must check
         * before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One day of records. ovulation, e3g and the last* values are numbers the server may leave
         * out, so they stay Object (a Double when present).
         */
        public static class ListBean {

            /**
             * The day is kept as the server's text; nothing in this class parses or checks it.
             */
            private String createTime;
            /**
             * Write-only here: there is a setter but no getter.
             */
            private int userId;
            /**
             * A primitive double, so a day without a temperature reads 0.0 rather than null, and
             * 0.0 cannot be told apart from an absent value.
             */
            private double temperatures;
            private String notes;
            /**
             * The manual entries are free-form strings; no set of allowed values is checked here,
             * and any of them may be null.
             */
            private String sexual;
            private String mucousPostion;
            private String mucousStatus;
            private String cervicalPosition;
            private String cervicalFirmness;
            private String cervicalOpenness;
            /**
             * Check these for null and cast to Double before using them as numbers; unboxing a
             * missing value straight to double throws.
             */
            private Object ovulation;
            private Object e3g;
            /**
             * Only the last* trio has setters, so a caller can fill them after parsing, while
             * ovulation and e3g can only be read.
             */
            private Object lastOvulation;
            private Object lastE3g;
            private Object lastHcg;
            /**
             * Declared as LinkedList, so the parsed list has that type and setDatas accepts no
             * other List; an absent array leaves it null.
             */
            private LinkedList<DataBean> datas;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public double getTemperatures() {
                return temperatures;
            }

            public void setTemperatures(double temperatures) {
                this.temperatures = temperatures;
            }

            public String getNotes() {
                return notes;
            }

            public void setNotes(String notes) {
                this.notes = notes;
            }

            public String getSexual() {
                return sexual;
            }

            public void setSexual(String sexual) {
                this.sexual = sexual;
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

            public String getCervicalPosition() {
                return cervicalPosition;
            }

            public void setCervicalPosition(String cervicalPosition) {
                this.cervicalPosition = cervicalPosition;
            }

            public String getCervicalFirmness() {
                return cervicalFirmness;
            }

            public void setCervicalFirmness(String cervicalFirmness) {
                this.cervicalFirmness = cervicalFirmness;
            }

            public String getCervicalOpenness() {
                return cervicalOpenness;
            }

            public void setCervicalOpenness(String cervicalOpenness) {
                this.cervicalOpenness = cervicalOpenness;
            }

            public Object getOvulation() {
                return ovulation;
            }

            public Object getE3g() {
                return e3g;
            }

            public Object getLastOvulation() {
                return lastOvulation;
            }

            public void setLastOvulation(Object lastOvulation) {
                this.lastOvulation = lastOvulation;
            }

            public Object getLastE3g() {
                return lastE3g;
            }

            public void setLastE3g(Object lastE3g) {
                this.lastE3g = lastE3g;
            }

            public Object getLastHcg() {
                return lastHcg;
            }

            public void setLastHcg(Object lastHcg) {
                this.lastHcg = lastHcg;
            }

            public LinkedList<DataBean> getDatas() {
                return datas;
            }

            public void setDatas(LinkedList<DataBean> datas) {
                this.datas = datas;
            }

            /**
             * One reading of the analyzer.
             */
            public static class DataBean {

                /**
                 * The identifying and raw fields stay strings; this class neither parses nor
                 * checks them.
                 */
                private String sn;
                private String createTime;
                /**
                 * createTime and completeTime are separate strings, and nothing here orders or
                 * compares them.
                 */
                private String completeTime;
                private String t1;
                private String t2;
                private String t3;
                private String c1;
                private String c2;
                private String reagentType;
                /**
                 * Null, empty or all zeros means no error. Any other character marks the reading
                 * as failed in MainActivity.isError: "00" passes, while "01" becomes "1" once its
                 * zeros are removed, and fails.
                 */
                private String error;
                /**
                 * Primitive doubles, so missing values read 0. isDataValid needs at least one of
                 * the three above 0: with error "0", ovulation 0, e3g 0 and hcg 3.1 the reading
                 * counts, but with all three at 0 it does not.
                 */
                private double ovulation;
                private double e3g;
                private double hcg;

                public String getSn() {
                    return sn;
                }

                public void setSn(String sn) {
                    this.sn = sn;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public String getCompleteTime() {
                    return completeTime;
                }

                public void setCompleteTime(String completeTime) {
                    this.completeTime = completeTime;
                }

                public String getT1() {
                    return t1;
                }

                public void setT1(String t1) {
                    this.t1 = t1;
                }

                public String getT2() {
                    return t2;
                }

                public void setT2(String t2) {
                    this.t2 = t2;
                }

                public String getT3() {
                    return t3;
                }

                public void setT3(String t3) {
                    this.t3 = t3;
                }

                public String getC1() {
                    return c1;
                }

                public void setC1(String c1) {
                    this.c1 = c1;
                }

                public String getC2() {
                    return c2;
                }

                public void setC2(String c2) {
                    this.c2 = c2;
                }

                public String getReagentType() {
                    return reagentType;
                }

                public void setReagentType(String reagentType) {
                    this.reagentType = reagentType;
                }

                public String getError() {
                    return error;
                }

                public void setError(String error) {
                    this.error = error;
                }

                public double getOvulation() {
                    return ovulation;
                }

                public void setOvulation(double ovulation) {
                    this.ovulation = ovulation;
                }

                public double getE3g() {
                    return e3g;
                }

                public void setE3g(double e3g) {
                    this.e3g = e3g;
                }

                public double getHcg() {
                    return hcg;
                }

                public void setHcg(double hcg) {
                    this.hcg = hcg;
                }
            }
        }
    }
}
