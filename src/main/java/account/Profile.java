package account;

/**
 * The user part of the account page: name, picture, VIP state, rank and reading figures.
 */
public class Profile {
    public String nick;
    public String avatar;
    public boolean isVip;
    public String rank;
    public int readBook;
    /** Minutes read today. */
    public long readMinutes;
    /** Hours read in all. */
    public int readHours;
    public boolean verification;
}
