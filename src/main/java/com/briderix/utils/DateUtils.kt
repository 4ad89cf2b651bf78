/*
 * Turns second-based timestamps into status and day-count text, and into dates truncated to their
 * day. compareDates classifies a start/end pair against the current time. When the start is still
 * ahead, it formats now and the start as strings and passes them to getCountOfDays. getCountOfDays
 * parses the strings back and counts whole calendar days between their dates in the default time
 * zone.
 */
package com.briderix.utils

import android.annotation.SuppressLint
import android.text.format.DateFormat

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /*
    * COMPARE THE CURRENT DATE WITH START & END DATE
    * */
    @SuppressLint("NewApi")
    fun compareDates(startTs: Long?, endTs: Long?): String?{
        var dateDiff = ""
        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)
        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()
        println("Today: " + simpleDateFormat.format(today.time))

        val startDate = Calendar.getInstance()
        // A null timestamp throws here through !!. Multiplying by 1000 turns seconds into
        // milliseconds, with no check for overflow.
        startDate.timeInMillis = startTs!! * 1000L
        println("Start Date: " + simpleDateFormat.format(startDate.time))

        val endDate = Calendar.getInstance()
        endDate.timeInMillis = endTs!! * 1000L
        println("End Date: " + simpleDateFormat.format(endDate.time))
        if (startDate.after(today)) {
            val createDateString: String = simpleDateFormat.format(today.time)
            val expDateString: String = simpleDateFormat.format(startDate.time)
            // Only calendar days count, not hours. If the start is at 00:10 tomorrow and it is now
            // 23:50, the result is " in 1 days".
            val dateDiffCountString: String = getCountOfDays(createDateString, expDateString)
            dateDiff = " in $dateDiffCountString"
        } else if (startDate.before(today) and endDate.after(today)) {
            dateDiff = " Started";
        } else if (startDate.before(today) and endDate.before(today)) {
            dateDiff = " Ended";
        }
        return dateDiff
    }

    /*
    * WHOLE DAYS FROM THE LATER OF CREATED DATE AND NOW UNTIL THE EXPIRE DATE
    * */
    @SuppressLint("NewApi")
    fun getCountOfDays(createdDateString: String, expireDateString : String): String {
        val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)
        var createdConvertedDate: Date? = null
        var expireConvertedDate: Date? = null
        var todayWithZeroTime: Date? = null
        try {
            createdConvertedDate = dateFormat.parse(createdDateString)
            expireConvertedDate = dateFormat.parse(expireDateString)
            val today = Date()
            // Format then parse drops milliseconds but keeps the time of day, so this value is not
            // midnight.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val cYear: Int
        val cMonth: Int
        val cDay: Int
        // A parse failure above leaves this null, so !! throws after the stack trace is printed.
        if (createdConvertedDate!!.after(todayWithZeroTime)) {
            val cCal = Calendar.getInstance()
            cCal.time = createdConvertedDate
            // Counting starts from whichever is later: the created date or today.
            cYear = cCal[Calendar.YEAR]
            cMonth = cCal[Calendar.MONTH]
            cDay = cCal[Calendar.DAY_OF_MONTH]

        } else {
            val cCal = Calendar.getInstance()
            cCal.time = todayWithZeroTime
            cYear = cCal[Calendar.YEAR]
            cMonth = cCal[Calendar.MONTH]
            cDay = cCal[Calendar.DAY_OF_MONTH]
        }
        val eCal = Calendar.getInstance()
        eCal.time = expireConvertedDate
        val eYear = eCal[Calendar.YEAR]
        val eMonth = eCal[Calendar.MONTH]
        val eDay = eCal[Calendar.DAY_OF_MONTH]
        val startDay = Calendar.getInstance()
        val endDay = Calendar.getInstance()
        // clear() followed by set(year, month, day) puts both calendars at midnight of their dates
        // in the default zone, so only dates affect the difference.
        startDay.clear()
        startDay[cYear, cMonth] = cDay
        endDay.clear()
        endDay[eYear, eMonth] = eDay
        val diff = endDay.timeInMillis - startDay.timeInMillis
        // Rounded to whole days, so a daylight saving hour in between does not drop a day.
        val dayCount = Math.round(diff / (24 * 60 * 60 * 1000).toFloat())
        // An expire date before the start date gives a negative count such as "-1 days".
        return "$dayCount days"
    }

    /*
    * TIMESTAMP IN SECONDS TO THE DATE OF THAT DAY
    * */
    fun getDateFormat(timeStamp: Long?): Date?{
        val cal = Calendar.getInstance()
        cal.timeInMillis = timeStamp!! * 1000L
        // Formatting with only day, month and year, then parsing, returns midnight of that day in
        // the default time zone. A null timeStamp throws through !! first.
        val date = DateFormat.format("dd/MM/yyyy", cal).toString()
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        return simpleDateFormat.parse(date)
    }
}
