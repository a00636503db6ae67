/*
 * Declares the package-level TopicDeltaDecoder that PullDataProcessor uses to decode and submit
 * topic data.
 */
package com.calbeza.gen6.data

val logger = TopicDeltaDecoder("PullDataProcessor")
