/*
 * Orders User entries by letter: "@" first, then letters matching [A-z]+ in String order, then all
 * other letters, which compare equal to each other.
 */
package gcg.testproject.activity.contactlist.contact;

import java.util.Comparator;

public class CompareSort implements Comparator<User> {


  @Override
  public int compare(User o1, User o2) {
    if (o1.getLetter().equals("@") || o2.getLetter().equals("@")){
      //@永远排在开头
      if (o1.getLetter().equals(o2.getLetter())) {
        return 0;
      }
      if (!o1.getLetter().equals("@")){
        return 1;
      }else {
        return -1;
      }
    }else if (!o1.getLetter().matches("[A-z]+")) {
      //第二优先，非字符串开头的永远排在字符串开头的后面
      return o2.getLetter().matches("[A-z]+") ? 1 : 0;
    }else if (!o2.getLetter().matches("[A-z]+")) {
      return -1;
    }else {
      // For example, "B" against "D" gives a negative value, so B sorts first.
      return o1.getLetter().compareTo(o2.getLetter());
    }
  }
}
