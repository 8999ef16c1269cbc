package gcg.testproject.HTTPServerRequest.bean;

/** The answer with code and msg alone, as SimpleResponseBean. */
public class RegisterResponseBean extends SimpleResponseBean {
}
