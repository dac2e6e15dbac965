/*
 * Holds one alert's data as a plain value object. The alert type is fixed at construction. Error
 * codes, front and rear adjustment levels with their limits, and a flag for which side is being
 * adjusted can all be changed through setters. Because the type is final, a different kind of
 * alert needs a new instance. clone gives an independent copy, so the original can keep changing
 * without affecting it.
 */
package com.fendavex.etuberidemobile.droid.phone.models;

public class AlertData implements Cloneable {

    /**
     * Alert type codes passed to the constructor; the class stores whatever int it receives and
     * checks it against nothing.
     */
    public static final int ALERT_TYPE_ERROR = 0;
    public static final int ALERT_TYPE_RD_PROTECTION_RESET = 1;
    public static final int ALERT_TYPE_ADJUST = 2;
    public static final int ALERT_TYPE_WARNING = 3;
    public static final int ALERT_TYPE_MAINTENANCE = 4;

    private final int alertType;

    /**
     * The three error fields start at 0xFF and keep that value until a setter replaces it.
     */
    private int errorWarningCode = 0xFF;

    private int errorId1 = 0xFF;

    private int errorId2 = 0xFF;

    /**
     * All six adjustment fields start at 0x80; nothing here checks that a level lies between its
     * minimum and maximum.
     */
    private int fdAdjustLevel = 0x80;

    private int rdAdjustLevel = 0x80;

    private int fdMinimumAdjustLevel = 0x80;

    private int rdMinimumAdjustLevel = 0x80;

    private int fdMaximumAdjustLevel = 0x80;

    private int rdMaximumAdjustLevel = 0x80;

    private boolean isAdjustFD = false;

    public AlertData(int alertType) {
        this.alertType = alertType;
    }

    @Override
    public AlertData clone() {
        // Every field is a primitive, so the shallow copy from Object.clone shares no state with
        // the original. The exception cannot be thrown while the class implements Cloneable, so
        // the result is not null.
        AlertData result = null;
        try {
            result = (AlertData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getAlertType() {
        return alertType;
    }

    public int getErrorWarningCode() {
        return errorWarningCode;
    }

    public void setErrorWarningCode(int errorWarningCode) {
        this.errorWarningCode = errorWarningCode;
    }

    public int getErrorId1() {
        return errorId1;
    }

    public void setErrorId1(int errorId1) {
        this.errorId1 = errorId1;
    }

    public int getErrorId2() {
        return errorId2;
    }

    public void setErrorId2(int errorId2) {
        this.errorId2 = errorId2;
    }

    public int getRdAdjustLevel() {
        return rdAdjustLevel;
    }

    public void setRdAdjustLevel(int rdAdjustLevel) {
        this.rdAdjustLevel = rdAdjustLevel;
    }
    public int getRdMinimumAdjustLevel() {
        return rdMinimumAdjustLevel;
    }

    public void setRdMinimumAdjustLevel(int rdMinimumAdjustLevel) {
        this.rdMinimumAdjustLevel = rdMinimumAdjustLevel;
    }
    public int getRdMaximumAdjustLevel() {
        return rdMaximumAdjustLevel;
    }

    public void setRdMaximumAdjustLevel(int rdMaximumAdjustLevel) {
        this.rdMaximumAdjustLevel = rdMaximumAdjustLevel;
    }
    public int getFdAdjustLevel() {
        return fdAdjustLevel;
    }

    public void setFdAdjustLevel(int fdAdjustLevel) {
        this.fdAdjustLevel = fdAdjustLevel;
    }
    public int getFdMinimumAdjustLevel() {
        return fdMinimumAdjustLevel;
    }

    public void setFdMinimumAdjustLevel(int fdMinimumAdjustLevel) {
        this.fdMinimumAdjustLevel = fdMinimumAdjustLevel;
    }
    public int getFdMaximumAdjustLevel() {
        return fdMaximumAdjustLevel;
    }

    public void setFdMaximumAdjustLevel(int fdMaximumAdjustLevel) {
        this.fdMaximumAdjustLevel = fdMaximumAdjustLevel;
    }

    /**
     * Boxes the primitive flag, so the returned Boolean is never null.
     */
    public Boolean isAdjustFD() {
        return isAdjustFD;
    }

    public void setAdjustFD(boolean adjustFD) {
        isAdjustFD = adjustFD;
    }

}
