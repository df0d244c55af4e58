// The frame around a form's user script (read by WrappingTransformer, which puts the script in place of the marker
// below). The whole runs in a JavaScript runtime; its last value is the list of the script's methods, which
// JsExecutor.getScriptNodes reads: { nodeId, method, targetFields, sourceFields, executeOnLoad } each.
//
// A user script declares its methods through the global `form`:
//   form.onChange(["Price", "Quantity"], true)            // source fields (names or codes); true: also on load
//       .setValue("Total", function (state) {             // target field(s), then the method
//           return state.changes[0].value * state.changes[1].value;
//       });
// A method gets the form state: changes (the source fields' values, in the order named), prev (the targets'
// values), commenter, currentStep, taskId, rowId and tableId (the table row it runs for, -1 outside tables).
// It returns the new value (a number, a text or an object such as { item_id: 5 }); the ...Async methods
// return a promise of it. form.getCatalog(idOrCode), form.fetchSelfRegister(filters, fieldNames, options) and
// form.fetchRegister(formId, filters, fieldNames, options) give promises of the app's answers.
// Methods: setValue, setValues, validate, setFilter, setStatus, setVisibility, and the Async forms of
// setValue, setValues, validate and setFilter.
var __nodes = [];
var __handlers = [];

var form = (function () {
    var methods = ["setValue", "setValueAsync", "setValues", "setValuesAsync", "validate", "validateAsync",
        "setFilter", "setFilterAsync", "setStatus", "setVisibility"];

    function names(fields) {
        if (fields === undefined || fields === null) return [];
        return (Array.isArray(fields) ? fields : [fields]).map(String);
    }

    function onChange(sources, executeOnLoad) {
        var builder = {};
        methods.forEach(function (method) {
            builder[method] = function (targets, handler) {
                if (typeof targets === "function") {
                    handler = targets;
                    targets = [];
                }
                __handlers.push(handler);
                __nodes.push({
                    nodeId: __nodes.length,
                    method: method,
                    targetFields: names(targets),
                    sourceFields: names(sources),
                    executeOnLoad: executeOnLoad === true
                });
                return builder;
            };
        });
        return builder;
    }

    function ask(javaMethod, args) {
        return new Promise(function (resolve) {
            javaMethod.apply(null, args.concat([resolve]));
        });
    }

    return {
        onChange: onChange,
        onLoad: function () {
            return onChange([], true);
        },
        getCatalog: function (idOrCode) {
            return ask(javaGetCatalog, [idOrCode]).then(function (items) {
                return items || [];
            });
        },
        fetchSelfRegister: function (filters, fieldNames, options) {
            return ask(javaFetchSelfRegister, [filters || [], fieldNames || [], options]);
        },
        fetchRegister: function (formId, filters, fieldNames, options) {
            return ask(javaFetchRegister, [formId, filters || [], fieldNames || [], options]);
        }
    };
})();

// Runs the method at position for a form state and hands its value to the app (sendResult). A method that
// throws, or whose promise fails, answers undefined: the app then changes nothing.
function executeMethodAt(position, isAsync, state, rowId, tableId) {
    var node = __nodes[position];
    state.rowId = rowId;
    state.tableId = tableId;
    function reply(result) {
        sendResult(result, node.method, position, rowId, tableId);
    }
    function fail(e) {
        console.error(node.method + " at " + position + ": " + e);
        reply(undefined);
    }
    var result;
    try {
        result = __handlers[position](state);
    } catch (e) {
        fail(e);
        return;
    }
    if (isAsync) {
        Promise.resolve(result).then(reply, fail);
    } else {
        reply(result);
    }
}

// A date text (ISO 8601) as milliseconds since 1970, or null when it is no date.
function getDateFromString(text) {
    var time = new Date(String(text)).getTime();
    return isNaN(time) ? null : time;
}

// The user script.
(function () {
/*PLACE RAW USER SCRIPT HERE*/
})();

__nodes;
