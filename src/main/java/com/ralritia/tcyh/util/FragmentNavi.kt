/*
 * Declares FragmentNavi as an empty class with no members or behavior.
 */
package com.ralritia.tcyh.util

class FragmentNavi
