/*
 * Passes log messages to _L at the same level after masking values of sensitive keys. Each key
 * gets a regex for a mid-list "key=value," and one for a final "key=value)". The mid-list pass
 * runs first. For example, "User(name=Ann, id=1, email=a@b)" becomes "User(name=****, id=1,
 * email=****)". Matching is case-sensitive and not anchored to a word start, so "username=x," is
 * masked too.
 */
package net.pellania.androidclient.common

import javax.inject.Inject
import net.pellania.common.dagger.AppScope
import net.pellania.common.logiing.Logger

@AppScope
class SecureLogger @Inject constructor() : Logger {

    /**
     * Lazy, so it stops at the first comma after the key: "name=a,b," masks only "a".
     */
    private val middleRegex = ".*?,"
    /**
     * Matches a comma-free value that closes with ")" at the very end of the message.
     */
    private val endRegex = "[^,]*?\\)$"
    private val badWords = arrayOf("Lp", "name", "code", "login", "email", "secret", "password", "organization", "organizations")

    private val middleRegs = badWords.map { "($it=)$middleRegex".toRegex() }
    private val endRegs = badWords.map { "($it=)$endRegex".toRegex() }

    override fun i(tag: String, message: String) {
        _L.i(tag, message.clearMessage())
    }

    override fun d(tag: String, message: String) {
        _L.d(tag, message.clearMessage())
    }

    override fun w(tag: String, message: String, e: Throwable?) {
        _L.w(tag, message.clearMessage(), e)
    }

    override fun e(tag: String, message: String, e: Throwable?) {
        _L.e(tag, message.clearMessage(), e)
    }

    private fun String.clearMessage(): String {
        val middleCleared = useRegexes(this, middleRegs, "****,")
        return useRegexes(middleCleared, endRegs, "****)")
    }

    private fun useRegexes(msg: String, regs: List<Regex>, replacement: String): String {
        var m = msg
        regs.forEach {
            m = m.replace(it) { matchResult ->
                var res = replacement
                if (matchResult.groups.isNotEmpty()) {
                    // Group 1 is the captured "key=", put back in front of the mask.
                    res = "${matchResult.groups[1]?.value}$res"
                }
                res
            }
        }
        return m
    }

}
