/*
 * Holds the token field of a login answer; it starts out null.
 */
package com.jc.knowledgestudy.network.beans

class LoginRespons {
    var token: String? = null
}
