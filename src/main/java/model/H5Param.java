/*
 * Holds an H5 position id and the user's id, name, avatar and extra text.
 */
package model;

public class H5Param {
    public String posId;
    public User user;

    public static class User {
        public String userID;
        public String userName;
        public String userAvatar;
        public String ext;
    }
}
