/*
 * Collects a user's id and the profile values to change, each set one by one before the object is
 * sent. Only goal, nickname and birthday can be read back.
 */
package gcg.testproject.HTTPServerRequest.bean;

public class UpdateAccountRequestBean {


    /**
     * A primitive int, so it stays 0 until setUserId is called.
     */
    private int userId;
    private String goal;
    private String nickname;
    private String birthday;
    private String email;
    /**
     * menstrualCycle and menstrualLength are ints too, so an unset one holds 0, not null, and 0 is
     * still sent.
     */
    private int menstrualCycle;
    private int menstrualLength;
    private String avatar;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
