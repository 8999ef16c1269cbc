package gcg.testproject.activity.contactlist.contact;

/**
 * A contact, sorted by CompareSort on the first letter of its name.
 */
public class User {

    private String letter;

    public User(String letter) {
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }
}
