/*
 * Holds one user profile record as public string fields. Each field has a getter but no setter, so
 * values get in only by assigning the fields directly or through a reflective mapper.
 */
package com.example.user.doa.Item.UserProfile;

public class UserProfileDataListItem {
    public String username;
    public String password;
    public String email;
    public String tel;
    /**
     * Ids such as statusId, memberTypeId and userRoleId are strings. Compare them with equals
     * rather than ==, and parse them before any numeric use.
     */
    public String statusId;
    public String memberTypeId;
    public String memberTypeName;
    public String updateBy;
    /**
     * Update and create dates are kept as unparsed strings, so their format is whatever the source
     * supplies.
     */
    public String updateDate;
    public String createBy;
    public String createDate;
    /**
     * userId and usercode are separate fields, and nothing in this class ties one to the other.
     */
    public String userId;
    public String firstname;
    public String lastname;
    public String address;
    public String note1;
    public String usercode;
    public String userRoleId;
    public String userRoleName;

    public String getUserRoleId() {
        return userRoleId;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUsercode() {
        return usercode;
    }

    public String getTel() {
        return tel;
    }

    public String getNote1() {
        return note1;
    }

    public String getLastname() {
        return lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getMemberTypeName() {
        return memberTypeName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getPassword() {
        return password;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public String getMemberTypeId() {
        return memberTypeId;
    }

    public String getUsername() {
        return username;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getUserId() {
        return userId;
    }

    public String getCreateDate() {
        return createDate;
    }
}
