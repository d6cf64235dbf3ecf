/*
 * Holds the user profile returned under "sessionData" at registration, with each JSON key mapped
 * to the field of the same name.
 */
package com.example.user.doa.Item.Register;

public class SessionData {
    /**
     * Every field is a String, ids and createDate included, so callers comparing or sorting them
     * must parse them first; any key the server omits stays null.
     */
    public String memberTypeName, statusId, email, memberTypeId, userRoleName, userRoleId,
            username, usercode, userId, lastname,
            firstname, createDate;


    public String getEmail() {
        return email;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getMemberTypeId() {
        return memberTypeId;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public String getUserRoleId() {
        return userRoleId;
    }

    public String getUsername() {
        return username;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getUserId() {
        return userId;
    }

    public String getLastname() {
        return lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }
}
