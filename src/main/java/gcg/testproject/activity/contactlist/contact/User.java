package gcg.testproject.activity.contactlist.contact;

/**
 * A contact, sorted by CompareSort on the first letter of its name.
 */
public class User {

    private String name;
    private String letter;

    public User(String name, String letter) {
        this.name = name;
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }
}
