/*
 * Marker interface narrowing ApiResponse; it adds no members.
 */
package com.fendavex.etuberidemobile.droid.phone.networking

interface JsonApiResponse: ApiResponse
