/*
 * Plain mutable rule values with non-null defaults. clone builds a new instance from the offsets
 * and copies the five other fields onto it.
 */
package net.pellania.androidclient.data

class RuleData(var hourOffset: Int, var minuteOffset: Int) : Cloneable {
    var period: Int = 0
    var days: Int = 0
    var day: Int = 0
    var weekends: Boolean = false
    var month: Int = 1

    public override fun clone() = RuleData(hourOffset, minuteOffset).apply{
        period = this@RuleData.period
        days = this@RuleData.days
        day = this@RuleData.day
        weekends = this@RuleData.weekends
        month = this@RuleData.month
    }
}
