/*
 * Runs form scripts inside a J2V8 runtime and connects them to the app. setup exposes Java
 * callbacks to JS for result reporting, catalog and register lookups, and a console. handleMessage
 * turns each ScriptInfo into a call of the JS function executeMethodAt. Lookups run as RxJava
 * subscriptions held in cd, and each JS resolve function is kept in compositeReleasable until
 * execute calls it back with mapped data, or with null on failure. Results and errors are posted
 * to the main looper for the listener, which forceTermination clears before disposing the
 * subscriptions.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

import android.os.Handler
import android.os.Looper
import com.eclipsesource.v8.JavaVoidCallback
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.utils.V8ObjectUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Closeable
import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptEvaluationResult
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptInfo
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptRepository
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TargetFieldInfo
import net.pellania.common.Consumer

private const val TAG = "JsExecutor"

class JsExecutor(
    script: String,
    private val selfFormId: Int,
    private val scriptRepository: ScriptRepository
) : J2V8Executor<ScriptInfo>(script) {

    /**
     * Read when each posted result runs, not when it is posted, so clearing it drops results that
     * are already queued.
     */
    private var listener: Consumer<ScriptEvaluationResult>? = null
    /**
     * Holds every catalog and register subscription so forceTermination can dispose them together.
     */
    private val cd = CompositeDisposable()

    override fun handleMessage(runtime: V8, scriptInfo: ScriptInfo) {
        // Handles created while building the arguments are registered in this per-call releasable
        // and closed once the JS call returns.
        CompositeReleasable().use {
            val params = V8Mapper.toExecuteMethodAtParams(it, runtime, scriptInfo)
            runtime.executeVoidFunction("executeMethodAt", params)
        }
        // The difference shows how many live runtime handles are not tracked by
        // compositeReleasable.
        _L.d(TAG, "handleMessage, objectReferenceCount: %s, cc count: %s, diff: %s", runtime.objectReferenceCount, compositeReleasable.count, runtime.objectReferenceCount - compositeReleasable.count)
    }

    override fun setup(runtime: V8) {
        // The lambda leaves type as null, while the other callbacks are bound by function
        // reference.
        runtime.registerJavaMethod(JavaVoidCallback { receiver, parameters -> sendResult(receiver, parameters) }, "sendResult")
        runtime.registerJavaMethod(::getCatalog, "javaGetCatalog")
        runtime.registerJavaMethod(::fetchSelfRegister, "javaFetchSelfRegister")
        // Resolves to the overload taking receiver and parameters, which matches the callback
        // shape.
        runtime.registerJavaMethod(this::fetchRegister, "javaFetchRegister")
        V8Object(runtime).also { console ->
            runtime.add("console", console)
            console.registerJavaMethod(::consoleLog, "log")
            console.registerJavaMethod(::consoleError, "error")
            // Only the Java-side handle is released here; the object stays reachable from JS as
            // the global console.
            console.close()
        }
    }

    private fun consoleLog(receiver: V8Object, parameters: V8Array) {
        // Log output is dropped and the argument array is only closed.
        parameters.close()
    }

    private fun consoleError(receiver: V8Object, parameters: V8Array) {
        _L.d(TAG, "scriptLog: error %s", V8ObjectUtils.getValue(parameters))
        parameters.close()
    }

    /**
     * Asks the script's getDateFromString to parse date and returns its numeric result truncated
     * to Long; for example, a JS result of 1.5E12 gives 1500000000000. Returns null when the
     * runtime is missing or released, when date is null, or when the result is not a number.
     */
    fun dateTransformer(date: String?): Long? {
        val runtime = getRuntime()
        // True only for a runtime that is non-null and not yet released.
        if (runtime?.isReleased == false) {
            date?.let {
                _L.d(TAG, "dateTransformer, date: $it")

                val params = V8Array(runtime)
                params.push(it)
                val result = runtime.executeJSFunction("getDateFromString", params)
                with(result as? Number) {
                    val ms = this?.let {
                        toLong()
                    }
                    params.close()
                    // A non-primitive result is a V8 handle and is released here after the value
                    // has been read.
                    if (result is Closeable) result.close()
                    return ms
                }
            }
        }
        return null
    }

    private fun sendResult(receiver: V8Object, parameters: V8Array, type: String? = null) {
        _L.d(TAG, "sendResult, $parameters")
        // dateTransformer is passed so the mapper can convert date strings through the script
        // itself.
        val mappedResult = V8Mapper.toScriptEvaluationResult(parameters, type, ::dateTransformer)
            // Closed before posting because the array belongs to the runtime and is not used once
            // this callback ends.
            parameters.close()
        // Posting to the main looper means the listener always runs on the main thread.
        Handler(Looper.getMainLooper()).post {
            listener?.accept(mappedResult)
        }
    }

    override fun sendError(error: String) {
        Handler(Looper.getMainLooper()).post {
            // Errors reach the listener as a result with a null value, zero and an empty
            // TargetFieldInfo, carrying only the message.
            listener?.accept(ScriptEvaluationResult(null, 0, TargetFieldInfo(), error))
        }
    }

    /**
     * JS calls javaGetCatalog(idOrCode, resolve). A number is looked up as an integer id, so 12.0
     * becomes 12, and any other value is looked up by its string form.
     */
    private fun getCatalog(receiver: V8Object, parameters: V8Array){
        val idOrCode = V8ObjectUtils.getValue(parameters.get(0))
        val resolve = parameters.get(1) as V8Function
        // Tracked so the function handle outlives the closing of parameters until the lookup calls
        // back.
        compositeReleasable += resolve
        parameters.close()
        val single = if (idOrCode is Number) scriptRepository.getCatalog(idOrCode.toInt()) else scriptRepository.getCatalog(idOrCode.toString())

        cd += single
            .observeOn(Schedulers.io())
            .subscribe(
                { catalog ->
                    execute {
                        // Skips the call when the function was already released before the lookup
                        // finished.
                        if (resolve.isReleased) return@execute
                        CompositeReleasable().use { releasable ->
                            val runtime = receiver.runtime
                            resolve.call(null, V8Mapper.toGetCatalogsParams(releasable, runtime, catalog))
                            // Released only after the call, once JS no longer needs the handle.
                            compositeReleasable.removeAndClose(resolve)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    execute {
                        if (resolve.isReleased) return@execute
                        // On failure, resolve is called with null, so the waiting script still
                        // gets an answer.
                        resolve.call(null, null)
                        compositeReleasable.removeAndClose(resolve)
                    }
                }
            )
    }

    override fun forceTermination() {
        // Cleared first so results already posted to the main looper are dropped.
        listener = null
        cd.dispose()
        super.forceTermination()
    }

    //только в контексте this.selfFormId
    private fun fetchSelfRegister(receiver: V8Object, parameters: V8Array){
        // Arguments come in this order: filters, field names, options and resolve.
        val filters = V8Mapper.toFilters(parameters.get(0))
        val fieldNames = V8Mapper.toFieldNames(parameters.get(1))
        val options = V8Mapper.toFetchRegisterOptions(parameters.get(2))
        val resolve = parameters.get(3) as V8Function
        compositeReleasable += resolve
        parameters.close()

        val runtime = receiver.runtime
        fetchRegister(selfFormId, filters, fieldNames, options, runtime, resolve)
    }

    /**
     * Loads the form template first, because both the filter conversion and the register fetch
     * need it. resolve then gets the mapped register, or null on failure, with the same release
     * steps as getCatalog.
     */
    private fun fetchRegister(formId: Int, filters: List<FormFilterSTO>, fieldNames: List<String>, options: FetchRegisterOptionsSTO, runtime: V8, resolve: V8Function){
        cd += scriptRepository.getFormTemplate(formId)
            .flatMap { scriptRepository.getRegister(formId, V8Mapper.filtersJsToDto(filters, it), fieldNames.toList(), it, options) }
            .observeOn(Schedulers.io())
            .subscribe(
                { register ->
                    execute {
                        if (resolve.isReleased) return@execute
                        CompositeReleasable().use { releasable ->
                            resolve.call(
                                null,
                                V8Mapper.toGetRegisterParams(releasable, runtime, register)
                            )
                            compositeReleasable.removeAndClose(resolve)
                        }
                    }
                },
                {
                    it.printStackTrace()
                    execute {
                        if (resolve.isReleased) return@execute
                        resolve.call(null, null)
                        compositeReleasable.removeAndClose(resolve)
                    }
                }
            )
    }

    private fun fetchRegister(receiver: V8Object, parameters: V8Array){
        // A formId that does not arrive as an Int, such as a string, a fractional number or a
        // missing value, falls back to 0.
        val formId = V8ObjectUtils.getValue(parameters.get(0)) as? Int ?: 0
        val filters = V8Mapper.toFilters(parameters.get(1))
        val fieldNames = V8Mapper.toFieldNames(parameters.get(2))
        val options = V8Mapper.toFetchRegisterOptions(parameters.get(3))
        val resolve = parameters.get(4) as V8Function
        compositeReleasable += resolve
        parameters.close()

        val runtime = receiver.runtime
        fetchRegister(formId, filters, fieldNames, options, runtime, resolve)
    }

    fun setListener(listener: Consumer<ScriptEvaluationResult>?) {
        this.listener = listener
    }

    /**
     * Lets cd += subscription add the subscription to the composite.
     */
    private operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
        add(disposable)
    }

    companion object {

        /**
         * Turns a script's evaluated value into nodes. A non-V8 value gives an empty list, and a
         * V8 object that is not an array is closed and also gives an empty list.
         */
        private fun Any?.toNodes(): List<ScriptNode> {
            val result = arrayListOf<ScriptNode>()
            return when {
                this !is V8Object -> emptyList()
                else -> use {
                    when (it) {
                        is V8Array -> {
                            (0 until it.length()).forEach {i ->
                                val jsNode = it.getObject(i)
                                val id = jsNode.toInteger("nodeId")
                                val method = jsNode.toString("method")
                                val targets = jsNode.getArrayOfStrings("targetFields")
                                val sources = jsNode.getArrayOfStrings("sourceFields")
                                val executeOnLoad = jsNode.toBoolean("executeOnLoad")
                                // All five properties are read before the entry handle is
                                // released.
                                jsNode.close()
                                // An entry that lacks any of the five properties is skipped, and
                                // the rest of the list is kept.
                                if (id != null
                                    && method != null
                                    && targets != null
                                    && sources != null
                                    && executeOnLoad != null) {
                                    result += ScriptNode(id, method, targets, sources, executeOnLoad)
                                }
                            }
                        }
                    }
                    result
                }
            }
        }

        /** Возвращает список ID эелментов и имена методов, которые нужно вызвать после инициализации формы */
        fun getScriptNodes(script: String): List<ScriptNode> {
            // A fresh runtime is created and released on each call, so this parsing is separate
            // from the executor's own runtime. Any exception, including a script error, yields an
            // empty list.
            return try {
                V8.createV8Runtime().use {
                    it.executeObjectScript(script).toNodes()
                }
            } catch (ex: Exception) {
                emptyList()
            }
        }
    }
}
