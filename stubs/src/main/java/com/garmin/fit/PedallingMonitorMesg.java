/*
 * Stand-in: the app's custom FIT message "pedalling_monitor", which the served FIT SDK (com.garmin:fit) has
 * no class for. Built on the SDK's generic Mesg and Field classes so that FileEncoder writes it and Decode
 * reads it back like any other message. Global number: the first manufacturer-specific message number.
 */
package com.garmin.fit;

/**
 * A FIT message whose setters add each field the first time it is set, with the base type, units
 * and profile type that newField picks for its number, then store the value at the given index of
 * the main field. The second constructor wraps a generic message, such as a decoded one, and the
 * getters read the main field back; normals and tangents are arrays, read value by value into a
 * Float array.
 */
public class PedallingMonitorMesg extends Mesg {

    public static final int NUM = MesgNum.MFG_RANGE_MIN;

    public static final int TimestampFieldNum = 253;
    public static final int SideFieldNum = 0;
    public static final int NormalsFieldNum = 1;
    public static final int TangentsFieldNum = 2;
    public static final int TorqueFieldNum = 3;
    public static final int CadenceFieldNum = 4;
    public static final int EfficiencyFieldNum = 5;

    public PedallingMonitorMesg() {
        super("pedalling_monitor", NUM);
    }

    public PedallingMonitorMesg(Mesg mesg) {
        super(mesg);
    }

    private void set(int fieldNum, int index, Object value) {
        if (getField(fieldNum) == null) {
            addField(newField(fieldNum));
        }
        setFieldValue(fieldNum, index, value, Fit.SUBFIELD_INDEX_MAIN_FIELD);
    }

    private static Field newField(int fieldNum) {
        switch (fieldNum) {
            case TimestampFieldNum:
                return new Field("timestamp", fieldNum, Fit.BASE_TYPE_UINT32, 1, 0, "s", false, Profile.Type.DATE_TIME);
            case SideFieldNum:
                return new Field("side", fieldNum, Fit.BASE_TYPE_ENUM, 1, 0, "", false, Profile.Type.SIDE);
            case NormalsFieldNum:
                return new Field("normals", fieldNum, Fit.BASE_TYPE_FLOAT32, 1, 0, "", false, Profile.Type.FLOAT32);
            case TangentsFieldNum:
                return new Field("tangents", fieldNum, Fit.BASE_TYPE_FLOAT32, 1, 0, "", false, Profile.Type.FLOAT32);
            case TorqueFieldNum:
                return new Field("torque", fieldNum, Fit.BASE_TYPE_FLOAT32, 1, 0, "Nm", false, Profile.Type.FLOAT32);
            case CadenceFieldNum:
                return new Field("cadence", fieldNum, Fit.BASE_TYPE_UINT8, 1, 0, "rpm", false, Profile.Type.UINT8);
            default:
                return new Field("efficiency", fieldNum, Fit.BASE_TYPE_UINT8, 1, 0, "%", false, Profile.Type.UINT8);
        }
    }

    private Float[] floats(int fieldNum) {
        int count = getNumFieldValues(fieldNum, Fit.SUBFIELD_INDEX_MAIN_FIELD);
        Float[] values = new Float[count];
        for (int i = 0; i < count; i++) {
            values[i] = getFieldFloatValue(fieldNum, i, Fit.SUBFIELD_INDEX_MAIN_FIELD);
        }
        return values;
    }

    public DateTime getTimestamp() {
        return timestampToDateTime(getFieldLongValue(TimestampFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD));
    }

    public void setTimestamp(DateTime timestamp) {
        set(TimestampFieldNum, 0, timestamp.getTimestamp());
    }

    public Side getSide() {
        Short value = getFieldShortValue(SideFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD);
        return value == null ? null : Side.getByValue(value);
    }

    public void setSide(Side side) {
        set(SideFieldNum, 0, side.getValue());
    }

    public Float[] getNormals() {
        return floats(NormalsFieldNum);
    }

    public void setNormals(int index, Float normal) {
        set(NormalsFieldNum, index, normal);
    }

    public Float[] getTangents() {
        return floats(TangentsFieldNum);
    }

    public void setTangents(int index, Float tangent) {
        set(TangentsFieldNum, index, tangent);
    }

    public Float getTorque() {
        return getFieldFloatValue(TorqueFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD);
    }

    public void setTorque(Float torque) {
        set(TorqueFieldNum, 0, torque);
    }

    public Short getCadence() {
        return getFieldShortValue(CadenceFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD);
    }

    public void setCadence(Short cadence) {
        set(CadenceFieldNum, 0, cadence);
    }

    public Short getEfficiency() {
        return getFieldShortValue(EfficiencyFieldNum, 0, Fit.SUBFIELD_INDEX_MAIN_FIELD);
    }

    public void setEfficiency(Short efficiency) {
        set(EfficiencyFieldNum, 0, efficiency);
    }
}
