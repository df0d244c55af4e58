package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.jsframework;

@SuppressWarnings("WeakerAccess")
public final class JsFrameworkHelper {
    @SuppressWarnings("WeakerAccess")
    public static final class Constants {
        /**
         * Asset holding the JS wrapper; the raw user script replaces the placeholder below before
         * evaluation.
         */
        public static final String WRAPPER_ASSET_FILENAME = "UserScriptWrapper.js";
        public static final String WRAPPER_ASSET_USERSCRIPT_PLACEHOLDER = "/*PLACE RAW USER SCRIPT HERE*/";

        /**
         * JS global function names looked up on the context after the script is evaluated;
         * renaming one here requires the same name in the wrapper script.
         */
        static final class Methods {
            // checks whether this script contains events associated with certain field
            // signature: isSource(sourceId: String): Boolean
            static final String METHOD_IS_SOURCE = "isSource";

            // signature: getSourcesAt(position: Int): Array[String]
            static final String METHOD_GET_SOURCES_AT = "getSourcesAt";

            // signature: getTargetsAt(position: Int): Array[String]
            static final String METHOD_GET_TARGETS_AT = "getTargetsAt";

            // returns type (name) of the method at given position
            // signature: methodNameAt(position: Int): String
            //
            // IMPORTANT: position isn't an index in methods array, but index in user script text (methodPosition)
            static final String METHOD_GET_METHOD_NAME_AT = "methodNameAt";

            // returns information whether this field is somehow affected by scripts during execution
            // signature: isFieldDataChangedByScript(fieldId: String): Boolean
            static final String METHOD_IS_DATA_CHANGED_BY_SCRIPT = "isFieldDataChangedByScript";

            // returns positions of the methods triggered by given source field
            // signature: getMethodPositionsForSource(sourceId: String): Array[Int]
            // NOTE: callers should be prepared that one field may be source for many methods
            //
            // IMPORTANT: position isn't an index in methods array, but index in user script text (methodPosition)
            static final String METHOD_GET_METHOD_POSITIONS_FOR_SOURCE = "getMethodPositionsForSource";

            // detects list of methods to be executed on load
            // signature: getMethodPositionsToExecuteOnLoad(): Array[Int]
            static final String METHOD_GET_METHOD_POSITIONS_TO_EXECUTE_ON_LOAD = "getMethodPositionsToExecuteOnLoad";

            // executes method by position in user script text
            // signature: executeMethodAt(position: Int, formState)
            static final String METHOD_EXECUTE_METHOD_AT = "executeMethodAt";
        }

        /**
         * Property names of the state object passed as the second argument to executeMethodAt.
         */
        static final class FormState {
            static final String FORM_STATE_FIELD_CHANGES = "changes";
            static final String FORM_STATE_PREV_VALUES = "prev";
            static final String FORM_STATE_COMMENTER = "commenter";

            // native result object structure
            static final class Value {
                // used for tables only
                static final String FORM_STATE_VALUE_ROWS = "rows";
                /**
                 * Sum is sent as 0 when the Java value is null.
                 */
                static final String FORM_STATE_VALUE_SUM = "sum";


                /**
                 * For validate results, text is read from errorMessage instead of this property.
                 */
                static final String FORM_STATE_VALUE_TEXT = "text";
                static final String FORM_STATE_VALUE_VALUE = "value";
                static final String FORM_STATE_VALUE_CHOICE_ID = "choice_id";
                static final String FORM_STATE_VALUE_CHOICE_NAME = "choice_name";
                static final String FORM_STATE_VALUE_ITEM_ID = "item_id";

                static final String FORM_STATE_VALUE_COLUMNS = "columns";

                static final String FORM_STATE_VALUE_DATE = "date";
                static final String FORM_STATE_VALUE_TIME = "time";

                static final String FORM_STATE_VALUE_CHECKED = "checked";

                /**
                 * Read only from validate results and stored into FormValue.text.
                 */
                static final String FORM_STATE_VALUE_ERROR_MESSAGE = "errorMessage";
            }

            /**
             * Keys of the commenter object built from ScriptUser.
             */
            static final class Commenter {
                static final String FORM_STATE_COMMENTER_ID = "person_id";
                static final String FORM_STATE_COMMENTER_FIRST_NAME = "first_name";
                static final String FORM_STATE_COMMENTER_LAST_NAME = "last_name";
                static final String FORM_STATE_COMMENTER_ORG_ID = "organization_id";
                static final String FORM_STATE_COMMENTER_ORG_NAME = "organization_name";
            }
        }
    }
}
