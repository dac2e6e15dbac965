// Stand-in for the Gigya (SAP Customer Data Cloud) Android SDK (com.gigya.android.sdk), a sign-in service: the
// profile part of an account.
package com.gigya.android.sdk.account.models;

public class Profile {
    private String nickname;
    private String gender;
    private String photoURL;
    private String email;
    private Integer birthYear;
    private Integer birthMonth;
    private Integer birthDay;
    private Integer age;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public String getEmail() {
        return email;
    }

    public Integer getBirthYear() {
        return birthYear;
    }

    public Integer getBirthMonth() {
        return birthMonth;
    }

    public Integer getBirthDay() {
        return birthDay;
    }

    public Integer getAge() {
        return age;
    }
}
