package net.pellania.androidclient.utils

/** 1 for true, 0 for false, as Calendar.AM_PM and other int flags want. */
fun Boolean.toInt(): Int = if (this) 1 else 0
