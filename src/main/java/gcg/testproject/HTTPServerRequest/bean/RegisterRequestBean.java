/*
 * Holds the fields of a registration payload as strings that all default to null: a request type,
 * a unionId and thirdType pair, and an email and password pair.
 */
package gcg.testproject.HTTPServerRequest.bean;

public class RegisterRequestBean {


    /**
     * Nothing here ties requestType to which of the two field pairs is filled; every setter stores
     * its argument as given, null included.
     */
    private String requestType;
    private String unionId;
    private String thirdType;
    private String email;
    private String password;



    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
