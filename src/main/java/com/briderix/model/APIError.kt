/*
 * Holds an optional status code and message, both kept private.
 */
package com.briderix.model

class APIError {
    private val statusCode: Int? = 0

    private var message: String? = null
}
