/*
 * Holds an immutable set of page numbers that is compared by content and passed through a Parcel
 * as a single int. Page n other than MAP sets bit n-1, and MAP sets the sign bit. The Parcel
 * constructor reverses this packing, and asList returns the numbers in ascending order.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.viewscreen

import android.os.Parcel
import android.os.Parcelable
import com.fendavex.etuberidemobile.droid.phone.models.ViewNumber
import java.util.Collections

class ViewNumberSet(viewNumbers: Set<Int>) : Parcelable {
    /**
     * The input is copied into a new HashSet, so later changes to the caller's set do not reach
     * this one.
     */
    private val mViewNumbers: Set<Int> = Collections.unmodifiableSet(HashSet(viewNumbers))

    // simple none constructor
    constructor() : this(emptySet())

    /**
     * Returns the smallest page that is not MAP, and throws NoSuchElementException when there is
     * none.
     */
    internal val firstItemView: Int
        get() = asList().first { it != ViewNumber.MAP.pageNumber }

    fun asList(): List<Int> {
        if (mViewNumbers.isEmpty()) {
            return emptyList()
        }
        return mViewNumbers.toMutableList().apply { sort() }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Throws IllegalArgumentException for any page outside MAP..VIEW5. Example: pages 2 and 3 set
     * bits 1 and 2, giving 6, and MAP adds Int.MIN_VALUE.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // so complicate operation to reduce mViewNumbers size
        var parcelNumber = 0
        for (pageNumber in mViewNumbers) {
            if (pageNumber < ViewNumber.MAP.pageNumber || pageNumber > ViewNumber.VIEW5.pageNumber) {
                throw IllegalArgumentException()
            }
            if (pageNumber != ViewNumber.MAP.pageNumber) {
                parcelNumber = parcelNumber or (1 shl (pageNumber - 1))
            }
        }
        if (mViewNumbers.contains(ViewNumber.MAP.pageNumber)) {
            parcelNumber = parcelNumber or PARCEL_MAP_NUMBER
        }
        dest.writeInt(parcelNumber)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ViewNumberSet
        return mViewNumbers == that.mViewNumbers
    }

    override fun hashCode(): Int {
        return mViewNumbers.hashCode()
    }

    private constructor(`in`: Parcel) : this(
        sequence {
            var parcelNumber = `in`.readInt()
            // The sign bit is removed first: while it is set the int is negative, and the loop
            // below would not run.
            if (parcelNumber and PARCEL_MAP_NUMBER == PARCEL_MAP_NUMBER) {
                parcelNumber = parcelNumber xor PARCEL_MAP_NUMBER
                yield(ViewNumber.MAP.pageNumber)
            }
            var i = 0
            // Each set bit i yields page i+1, so 6 gives pages 2 and 3.
            while (parcelNumber > 0) {
                if (parcelNumber and 1 == 1) {
                    yield(i + 1)
                }
                parcelNumber = parcelNumber shr 1
                i++
            }
        }.toSet()
    )

    companion object CREATOR : Parcelable.Creator<ViewNumberSet> {
        override fun createFromParcel(parcel: Parcel): ViewNumberSet {
            return ViewNumberSet(parcel)
        }

        override fun newArray(size: Int): Array<ViewNumberSet?> {
            return arrayOfNulls(size)
        }

        // Int.MIN_VALUE has only the sign bit set, so it never collides with the page bits.
        private const val PARCEL_MAP_NUMBER = Int.MIN_VALUE
    }
}
