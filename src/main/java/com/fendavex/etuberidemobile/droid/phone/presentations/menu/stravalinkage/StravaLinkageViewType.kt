/*
 * Row kinds; each ordinal is also the adapter's view type.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.menu.stravalinkage

enum class StravaLinkageViewType {
    TITLE,
    FENDAVEX_CONNECT_LAB,
    ACCOUNT,
    LINKED_ACCOUNT,
    UPLOAD,
    DIS_LINK
}
