/*
 * Holds a new password and its confirmation as two public strings. The class itself never compares
 * them.
 */
package com.elralix.playtofeet.models;

public class SetPassword {
    public String NewPassword;
    public String ConfirmPassword;

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {

        NewPassword = newPassword;
    }

    public String getConfirmPassword() {
        return ConfirmPassword;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }
}
