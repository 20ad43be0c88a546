/*
 * Tests the patient management screens. patients() signs in, taps the home tab's patient shortcut
 * and returns PatientManagementActivity once three patients show. follow taps a link, takes the
 * screen it started and waits for that screen's list to fill. From a patient's detail, the tests
 * walk to the lists of examination reports, surgeries and offline cases, an offline case's detail,
 * and the consultation history and its record. rowText and rowCount come from the orders tests.
 */
package com.ralritia.tcyh.main.patient

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralritia.tcyh.AppDriver
import com.ralritia.tcyh.R
import com.ralritia.tcyh.click
import com.ralritia.tcyh.main.activity.home.ConsultationRecordDetailActivity
import com.ralritia.tcyh.main.activity.home.ExaminationRecordsActivity
import com.ralritia.tcyh.main.activity.home.NewPatientDetailActivity
import com.ralritia.tcyh.main.activity.home.OfflineMedicalRecordDetailActivity
import com.ralritia.tcyh.main.activity.home.OfflineMedicalRecordsActivity
import com.ralritia.tcyh.main.activity.home.PatientManagementActivity
import com.ralritia.tcyh.main.activity.home.SurgicalRecordsActivity
import com.ralritia.tcyh.main.order.rowText
import com.ralritia.tcyh.main.order.rowCount
import com.ralritia.tcyh.row
import com.ralritia.tcyh.text
import com.ralritia.tcyh.view
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PatientsTest {

    /**
     * Casts the view to a RecyclerView, throwing if the id names another kind of view.
     */
    private fun Activity.list(id: Int) = view(id) as RecyclerView

    /** From the home tab's patient shortcut: the patient list, once its first page shows. */
    private fun patients(): PatientManagementActivity {
        val main = AppDriver.loginToMain("13800000001")
        main.click(R.id.home_huanzhe)
        val patients = AppDriver.next(main) as PatientManagementActivity
        // The first page holds three patients.
        AppDriver.waitUntil("the patients") { patients.list(R.id.patient_recycler_view).rowCount == 3 }
        return patients
    }

    /** Opens the screen a tap on [id] of [from] starts, with its list [list] loaded. */
    private fun follow(from: Activity, id: Int, list: Int = R.id.rv_records): Activity {
        from.click(id)
        val next = AppDriver.next(from)
        // list defaults to rv_records, the id each record screen here uses. Any row at all counts
        // as loaded.
        AppDriver.waitUntil("the records") { next.list(list).rowCount > 0 }
        return next
    }

    @Test
    fun thePatientListLoadsMoreAndOpensAPatientsHealthRecords() {
        val patients = patients()
        val list = patients.list(R.id.patient_recycler_view)
        val refresh = patients.view(R.id.smartRefreshLayout_patient) as SmartRefreshLayout
        // autoLoadMore returns true when it started loading. The condition idles 100 ms per check
        // so the load can end.
        assertTrue(refresh.autoLoadMore())
        AppDriver.waitUntil("the next page") { AppDriver.idleFor(100); !refresh.isLoading }
        // Only the first three rows are checked: they must stay in place and in order after
        // loading more.
        assertEquals(listOf("陈乐乐", "刘芳", "陈小明"), (0..2).map { list.rowText(it, R.id.patient_name) })

        // Row 2 opens the third patient's detail, whose name shows at once while the health record
        // still loads.
        list.row(2).performClick()
        val patient = AppDriver.next(patients) as NewPatientDetailActivity
        assertEquals("陈小明", patient.text(R.id.patient_name))
        AppDriver.waitUntil("the health record") { patient.list(R.id.rvPhysicalInfo).rowCount == 3 }
        // Three health entries load, the first showing the height.
        assertEquals("175cm", patient.list(R.id.rvPhysicalInfo).rowText(0, R.id.tvContent))
        // The more-reports link becomes visible only once there are reports.
        AppDriver.waitUntil("the reports") { patient.view(R.id.tvMoreExaminationReport).visibility == View.VISIBLE }

        // Each follow starts from the same patient screen, so each record list is the screen that
        // screen started last.
        val exams = follow(patient, R.id.tvMoreExaminationReport)
        assertTrue(exams is ExaminationRecordsActivity)
        assertEquals(listOf("心电图", "血常规"), (0..1).map { exams.list(R.id.rv_records).rowText(it, R.id.tvDes) })
        val surgeries = follow(patient, R.id.tvSurgicalRecordMore)
        assertTrue(surgeries is SurgicalRecordsActivity)
        assertEquals("阑尾切除术", surgeries.list(R.id.rv_records).rowText(0, R.id.tvDes))
        val cases = follow(patient, R.id.tvOfflineMedicalMore)
        assertTrue(cases is OfflineMedicalRecordsActivity)

        // The first offline case opens its detail, which shows the case description and
        // department.
        cases.list(R.id.rv_records).row(0).performClick()
        val case = AppDriver.next(cases) as OfflineMedicalRecordDetailActivity
        AppDriver.waitUntil("the case") { case.text(R.id.tvBLMS) == "胸闷一月，门诊就诊。" }
        assertEquals("心内科", case.text(R.id.tvJZKS))
    }

    @Test
    fun aPatientsConsultationHistoryOpensTheConsultation() {
        val patients = patients()
        patients.list(R.id.patient_recycler_view).row(2).performClick()
        val patient = AppDriver.next(patients) as NewPatientDetailActivity
        // The consultation history shows on the patient screen itself, in rvConsultation, not in a
        // new screen.
        patient.click(R.id.consultation_record_layout)
        val history = patient.list(R.id.rvConsultation)
        AppDriver.waitUntil("the consultations") { history.rowCount == 1 }
        assertEquals("稳定型心绞痛待排", history.rowText(0, R.id.tvDiagnosis))

        history.row(0).performClick()
        val record = AppDriver.next(patient) as ConsultationRecordDetailActivity
        AppDriver.waitUntil("the consultation") { record.text(R.id.tvZhuSu) == "近一周胸闷气短，活动后加重。" }
        // The doctor shows as a name with the department in brackets.
        assertEquals("张明远(心内科)", record.text(R.id.tvDoctorName))
    }
}
