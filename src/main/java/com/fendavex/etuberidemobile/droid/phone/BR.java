/*
 * Integer ids for bindable variables; InnerBrLookup in DataBinderMapperImpl maps them back to
 * names.
 */
package com.fendavex.etuberidemobile.droid.phone;

public class BR {
    public static final int _all = 0;
    public static final int vm = 1;
}
