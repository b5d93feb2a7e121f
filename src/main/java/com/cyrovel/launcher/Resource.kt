/*
 * Tags a result as success, error or loading, and may carry data and a message; Error requires a
 * message, while Success always takes a data argument.
 */
package com.cyrovel.launcher

sealed class Resource<T>(
    val data: T? = null,
    val message: String? = null
) {

    class Success<T>(data: T, message: String? = null) : Resource<T>(data, message)

    class Error<T>(data: T? = null, message: String) : Resource<T>(data, message)

    class Loading<T>(data: T? = null, message: String? = null) : Resource<T>(data, message)
}
