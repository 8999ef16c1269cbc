/*
 * Models the reply of the cycle period lookup as plain mutable beans. An outer envelope holds a
 * status code and a message. Its data object holds cycle lengths and day lists, plus a list of
 * sub-periods that each carry their own dates and a list of dated fertility scores. The beans hold
 * no logic, so every date stays the string that was received, and any parsing or checking falls to
 * the caller. A name-based JSON mapper matches keys to field names, so fields such as
 * rawPeroidDays and accoutCreateTime must keep their spellings as they stand.
 */
package gcg.testproject.HTTPServerRequest.bean;

import java.util.List;

public class CyclePeriodInfoResponseBean {



    /**
     * Being an int, the status reads 0 when it was never set, so an absent code cannot be told
     * apart from a code of 0.
     */
    private int code;
    private String msg;
    /**
     * Stays null unless set, so callers should check it before reading the cycle details, for
     * example when a reply carries only a code and a message.
     */
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be constructed on its own without an enclosing envelope instance.
     */
    public static class DataBean {

        /**
         * The predicted length and the user-entered length are kept side by side; both default to
         * 0, and nothing here picks one over the other.
         */
        private int predictCycleLength;
        private int userInputCycleLength;
        private int menstrualLength;
        /**
         * Both day lists stay null until set and hold unparsed date strings; this top-level
         * packagedPeroidDays is a separate list from the one of the same name on each sub-period.
         */
        private List<String> rawPeroidDays;
        private List<String> packagedPeroidDays;
        private List<SubPeriodArrayBean> subPeriodArray;

        public int getPredictCycleLength() {
            return predictCycleLength;
        }

        public void setPredictCycleLength(int predictCycleLength) {
            this.predictCycleLength = predictCycleLength;
        }

        public int getUserInputCycleLength() {
            return userInputCycleLength;
        }

        public void setUserInputCycleLength(int userInputCycleLength) {
            this.userInputCycleLength = userInputCycleLength;
        }

        public int getMenstrualLength() {
            return menstrualLength;
        }

        public void setMenstrualLength(int menstrualLength) {
            this.menstrualLength = menstrualLength;
        }

        public List<String> getRawPeroidDays() {
            return rawPeroidDays;
        }

        public void setRawPeroidDays(List<String> rawPeroidDays) {
            this.rawPeroidDays = rawPeroidDays;
        }

        public List<String> getPackagedPeroidDays() {
            return packagedPeroidDays;
        }

        public void setPackagedPeroidDays(List<String> packagedPeroidDays) {
            this.packagedPeroidDays = packagedPeroidDays;
        }

        public List<SubPeriodArrayBean> getSubPeriodArray() {
            return subPeriodArray;
        }

        public void setSubPeriodArray(List<SubPeriodArrayBean> subPeriodArray) {
            this.subPeriodArray = subPeriodArray;
        }

        /**
         * One element of subPeriodArray; the list keeps whatever order it was given in, since
         * nothing here sorts it.
         */
        public static class SubPeriodArrayBean {

            private String startDate;
            private String endDate;
            private String periodEndDate;
            private String ovulationDate;
            private String accoutCreateTime;
            private String ovulationDateType;
            private String periodType;
            /**
             * A primitive double, so it reads 0.0 when never set rather than null like the string
             * and list fields.
             */
            private double avgLH;
            private List<String> packagedPeroidDays;
            private List<String> testDays;
            /**
             * Null until set; each element pairs a date string with a numeric score.
             */
            private List<FertilityScoresBean> fertilityScores;

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getPeriodEndDate() {
                return periodEndDate;
            }

            public void setPeriodEndDate(String periodEndDate) {
                this.periodEndDate = periodEndDate;
            }

            public String getOvulationDate() {
                return ovulationDate;
            }

            public void setOvulationDate(String ovulationDate) {
                this.ovulationDate = ovulationDate;
            }

            public String getAccoutCreateTime() {
                return accoutCreateTime;
            }

            public void setAccoutCreateTime(String accoutCreateTime) {
                this.accoutCreateTime = accoutCreateTime;
            }

            public String getOvulationDateType() {
                return ovulationDateType;
            }

            public void setOvulationDateType(String ovulationDateType) {
                this.ovulationDateType = ovulationDateType;
            }

            public String getPeriodType() {
                return periodType;
            }

            public void setPeriodType(String periodType) {
                this.periodType = periodType;
            }

            public double getAvgLH() {
                return avgLH;
            }

            public void setAvgLH(double avgLH) {
                this.avgLH = avgLH;
            }

            public List<String> getPackagedPeroidDays() {
                return packagedPeroidDays;
            }

            public void setPackagedPeroidDays(List<String> packagedPeroidDays) {
                this.packagedPeroidDays = packagedPeroidDays;
            }

            public List<String> getTestDays() {
                return testDays;
            }

            public void setTestDays(List<String> testDays) {
                this.testDays = testDays;
            }

            public List<FertilityScoresBean> getFertilityScores() {
                return fertilityScores;
            }

            public void setFertilityScores(List<FertilityScoresBean> fertilityScores) {
                this.fertilityScores = fertilityScores;
            }

            /**
             * Holds one date and value pair, with the date kept as text and the value as a double
             * that is 0.0 when unset.
             */
            public static class FertilityScoresBean {

                private String date;
                private double value;

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public double getValue() {
                    return value;
                }

                public void setValue(double value) {
                    this.value = value;
                }
            }
        }
    }
}
