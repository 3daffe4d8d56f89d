/*
 * A stored time window, made of start and end dates, times and days of the year plus a day of the
 * week, with a link to the Recommendation it belongs to. Every field is nullable and starts as
 * null.
 */
package com.quasadex.socialtags.data.database.model

import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import ga.CalendarInfo

@Table(name = "ClDr")
class Calendar: BaseModel(), CalendarInfo
{
     @Column(name = "sDt")
     override var startDate: Long? = null

     @Column(name = "eDt")
     override var endDate: Long? = null

     @Column(name = "sTm")
     override var startTime: Long? = null

     @Column(name = "eTm")
     override var endTime: Long? = null

     @Column(name = "sDy")
     override var startDayOfYear: Int? = null

     @Column(name = "eDy")
     override var endDayOfYear: Int? = null

     @Column(name = "doW")
     override var dayOfWeek: Int? = null

     // The column is named like the Recommendation table and holds a reference to one of its rows.
     @Column(name = "RcMnt")
     var recommendation: Recommendation? = null
}
