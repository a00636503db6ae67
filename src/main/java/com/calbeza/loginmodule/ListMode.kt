/*
 * Four list modes with no attached values; entries are compared directly.
 */
package com.calbeza.loginmodule

enum class ListMode {
    DEFAULT, MY_TEAMS, STREAM, OTHERS_ON_REQUEST
}
