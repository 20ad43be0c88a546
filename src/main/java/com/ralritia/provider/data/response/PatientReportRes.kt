/*
 * Holds a patient report as mutable, nullable properties, with a nested FileVo type for its
 * attached files, so both can be written to and rebuilt from an Android Parcel. Each class writes
 * its fields in a fixed order in writeToParcel, and its Parcel constructor reads them back in that
 * same order. Each companion CREATOR rebuilds instances through that constructor. Nullable Int
 * fields use writeValue and readValue so that null survives the round trip.
 */
package com.ralritia.provider.data.response

import android.os.Parcel
import android.os.Parcelable

class PatientReportRes() : Parcelable {
	var age: Int? = null
	var diseaseDescription: String? = null
	var files: List<FileVo?>? = null
	var seeDoctor: Int? = null
	var patientName: String? = null
	var sex: Int? = null
	var type: Int? = null

	/**
	 * Reads must mirror writeToParcel field for field. Reordering either side shifts every later
	 * value, and a value of the wrong type becomes null through the as? casts instead of throwing.
	 */
	constructor(parcel: Parcel) : this() {
		age = parcel.readValue(Int::class.java.classLoader) as? Int
		diseaseDescription = parcel.readString()
		// Passing FileVo uses its companion CREATOR, and a list written as null is read back as
		// null.
		files = parcel.createTypedArrayList(FileVo)
		seeDoctor = parcel.readValue(Int::class.java.classLoader) as? Int
		patientName = parcel.readString()
		sex = parcel.readValue(Int::class.java.classLoader) as? Int
		type = parcel.readValue(Int::class.java.classLoader) as? Int
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(age)
		parcel.writeString(diseaseDescription)
		parcel.writeTypedList(files)
		parcel.writeValue(seeDoctor)
		parcel.writeString(patientName)
		parcel.writeValue(sex)
		parcel.writeValue(type)
	}

	override fun describeContents(): Int {
		return 0
	}

	class FileVo() : Parcelable {
		var length: Int? = null
		var name: String? = null
		var url: String? = null

		constructor(parcel: Parcel) : this() {
			length = parcel.readValue(Int::class.java.classLoader) as? Int
			name = parcel.readString()
			url = parcel.readString()
		}

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeValue(length)
			parcel.writeString(name)
			parcel.writeString(url)
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object CREATOR : Parcelable.Creator<FileVo> {
			override fun createFromParcel(parcel: Parcel): FileVo {
				return FileVo(parcel)
			}

			override fun newArray(size: Int): Array<FileVo?> {
				return arrayOfNulls(size)
			}
		}
	}

	companion object CREATOR : Parcelable.Creator<PatientReportRes> {
		override fun createFromParcel(parcel: Parcel): PatientReportRes {
			return PatientReportRes(parcel)
		}

		override fun newArray(size: Int): Array<PatientReportRes?> {
			return arrayOfNulls(size)
		}
	}
}
