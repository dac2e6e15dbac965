/*
 * An ApiResponse with no members, carrying no data at all.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

class NoResponse: ApiResponse
