/*
 * Marks whether something is Done or StillGoing.
 */
package com.calbeza.gen6.ui

enum class ProgressState {

    Done,

    StillGoing

}
