/*
 * Carries the email address for a forgotten-password request.
 */
package gcg.testproject.HTTPServerRequest.bean;

public class ForgetPasswordRequestBean {


    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
