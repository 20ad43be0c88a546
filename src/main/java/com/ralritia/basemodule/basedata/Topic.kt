/*
 * Holds a topic's id and name; being Serializable, it can be written to object streams.
 */
package com.ralritia.basemodule.basedata

import java.io.Serializable

data class Topic (var topicId: String,var topicName: String): Serializable
