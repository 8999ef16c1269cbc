package gcg.testproject.HTTPServerRequest.bean;

/** The answer with code and msg alone, as SimpleResponseBean. */
public class ForgetPasswordResponseBean extends SimpleResponseBean {
}
