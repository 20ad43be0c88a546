/*
 * Wraps a single mutable stop flag, with value equality and copy from the data class.
 */
package com.renbevan.customizeview.LoadingIndication

data class StopObject(var isStop:Boolean)
