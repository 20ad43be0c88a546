/*
 * An IM group id paired with a flag saying whether it is joined.
 */
package com.ralritia.basemodule.basedata

class IMGroupInfo(var imGroupId: String, var isJoined: Boolean)
