/*
 * Holds the user profile answer: a status code, a message, a user id, and a data block with
 * account, cycle and analyzer-binding fields. MainActivity reads this object from
 * MiraCache.userProfile. It takes the id from the top level for each request it sends, and reads
 * data.bindDevice to decide whether to reconnect the analyzer. Most data fields have setters, so
 * the held profile can be changed in place without a new request.
 */
package gcg.testproject.HTTPServerRequest.bean;

public class UserProfile {


    private int code;
    private String msg;
    /**
     * The id sits at the top level beside code, not inside data; cycle info requests and reading
     * uploads read it from here.
     */
    private int userId;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserId() {
        return userId;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String email;
        private String nickname;
        private String avatar;
        private String birthday;
        private String goal;
        /**
         * A plain string with only a getter; nothing here parses it into dates.
         */
        private String periods;
        /**
         * Primitive ints: when the answer leaves them out they read 0, not null.
         */
        private int menstrualCycle;
        private int menstrualLength;
        /**
         * A null or empty bindDevice means no analyzer is bound, and autoConnectMira then skips
         * scanning.
         */
        private String bindDevice;
        private String bindTime;
        private String bindVersion;
        /**
         * Typed Object, so it holds null or whichever JSON type the server sends; callers must
         * check the type before using it.
         */
        private Object sn;
        private String createTime;

        public String getEmail() {
            return email;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getGoal() {
            return goal;
        }

        public void setGoal(String goal) {
            this.goal = goal;
        }

        public String getPeriods() {
            return periods;
        }

        public int getMenstrualCycle() {
            return menstrualCycle;
        }

        public void setMenstrualCycle(int menstrualCycle) {
            this.menstrualCycle = menstrualCycle;
        }

        public int getMenstrualLength() {
            return menstrualLength;
        }

        public void setMenstrualLength(int menstrualLength) {
            this.menstrualLength = menstrualLength;
        }

        public String getBindDevice() {
            return bindDevice;
        }

        public void setBindDevice(String bindDevice) {
            this.bindDevice = bindDevice;
        }

        public String getBindTime() {
            return bindTime;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public String getBindVersion() {
            return bindVersion;
        }

        public void setBindVersion(String bindVersion) {
            this.bindVersion = bindVersion;
        }

        public Object getSn() {
            return sn;
        }

        public void setSn(Object sn) {
            this.sn = sn;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
