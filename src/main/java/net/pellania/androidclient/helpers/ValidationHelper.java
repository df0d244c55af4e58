/*
 * Validates user-entered strings: email addresses (one, or a comma/semicolon-separated list,
 * optionally in "Name <address>" form), HTTP links, phone numbers, explicit task links, and input
 * against simple input masks. Email checking runs each address through ordered checks and collects
 * readable messages in a nested builder; an empty result means valid. Mask matching first rejects
 * malformed masks, then translates the mask into an anchored regular expression using a static
 * table of mask characters that is filled on first use.
 */
package net.pellania.androidclient.helpers;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Stack;
import java.util.regex.Pattern;

import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Constant;
import net.pellania.resources.R;

import org.apache.commons.lang.ArrayUtils;

/**
 * Helper provides static methods for validation of different strings.
 */

public final class ValidationHelper {

    public static final char LEFT_DIAMOND = '<';
    public static final char RIGHT_DIAMOND = '>';
    /**
     * Matches one or more angle brackets; used to reject a bracketed address whose inner part
     * still contains a bracket.
     */
    public static final Pattern PATTERN_ANY_DIAMOND = Pattern.compile("[" + LEFT_DIAMOND + RIGHT_DIAMOND + "]+");

    private static final String anyPattern=".*";
    private static final String digitPattern="\\d";
    private static final String letterPattern="[\\u00BF-\\u1FFF\\u2C00-\\uD7FFA-Za-z]";

    /**
     * Keyed by mask character as an int; it stays empty until maskToRegExp first fills it.
     */
    private static final SparseArray<String> maskRules=new SparseArray<>(4);

    /**
     * checks string for conforming to email rules
     */

    public static boolean isValidEmailAddress(String email) {
        // Allows a single address only, without the "Name <address>" form, so a list or a
        // bracketed address produces a message and returns false.
        String errorMessage = calculateEmailValidationErrors(email, false, false);
        return TextUtils.isEmpty(errorMessage);
    }

    public static String calculateEmailValidationErrorsForForm(String emailsText) {
        // Form input allows several addresses and the bracketed form.
        return calculateEmailValidationErrors(emailsText, true, true);
    }

    public static String calculateEmailValidationErrors(String emailsText,
                                                        boolean canContainMultipleAddresses,
                                                        boolean canContainRichAddresses) {
        EmailValidationErrorBuilder builder = new EmailValidationErrorBuilder();

        //empty input is reported as an invalid format.
        if(TextUtils.isEmpty(emailsText) || emailsText.replaceAll("[,;]", "").trim().isEmpty()){
            return builder.appendDefault().build();
        }

        String[] emails = emailsText.split("[,;]+");
        if (!canContainMultipleAddresses && emails.length > 1) {//note: emails.length is always >= 1
            return builder.appendDefault().build();
        }
        for(String email : emails){
            email = email.trim();
            //If string is empty - skip it
            if(email.length() == 0){
                continue;
            }
            //check correct '@' sign placement
            int atSignIndex = email.indexOf(MentionHelper.AT_CHAR);
            if(atSignIndex == -1) {
                builder.appendMissingAtChar(email);
            } else if (atSignIndex != email.lastIndexOf(MentionHelper.AT_CHAR)) {
                if (builder.hasSeparationError()) {
                    // not to add to error message same text
                } else {
                    builder.appendWrongSeparator();
                }
            } else {//seems email is valid syntactically (has correct number of '@' characters)
                // The '@' count above was checked on the whole piece, including any display name.
                if (canContainRichAddresses && (email.indexOf('<') != -1)) {
                    int leftDiamond = email.indexOf(LEFT_DIAMOND);
                    int rightDiamond = email.lastIndexOf(RIGHT_DIAMOND);
                    boolean looksLikeRichNotation = rightDiamond > leftDiamond;
                    //reject complex notation that contains several inner rich notation
                    // or diamond pairs in reverse order or unbalanced diamond characters
                    if (looksLikeRichNotation){
                        String substring = email.substring(leftDiamond + 1, rightDiamond);
                        looksLikeRichNotation = !PATTERN_ANY_DIAMOND.matcher(substring).find();
                    }
                    if (!looksLikeRichNotation) {
                        // unrecognized diamond notation
                        builder.appendDefaultForEmail(email);
                        continue;
                    }
                    email = email.substring(leftDiamond + 1, rightDiamond);
                }

                //check valid domain
                int indexOfFirstDomainCharacter = email.lastIndexOf(".") + 1;
                if (indexOfFirstDomainCharacter == 0) {
                    builder.appendDefaultForEmail(email);
                } else {
                    String domain = email.substring(indexOfFirstDomainCharacter);
                    // The domain is tested before the whole address, so a bad domain gets its own
                    // message naming it.
                    if (!domain.matches(Constant.emailDomainPattern.pattern())) {
                        builder.appendWrongDomain(email, domain);
                    } else {//domain looks valid
                        if (!email.matches(Constant.emailPattern.pattern())) {
                            //email address may be invalid by format
                            builder.appendDefaultForEmail(email);
                        }
                    }
                }
            }
        }
        return builder.build();
    }

    /**
     * Collects messages in call order, one per line; build() on an empty builder gives "", which
     * callers read as valid.
     */
    private static class EmailValidationErrorBuilder {
        StringBuilder sb = new StringBuilder();

        private boolean hasSeparationError() {
            // Detects an earlier separator message by searching the text built so far for the
            // localized string.
            return sb.indexOf(ResourceUtils.string(R.string.nd_invalid_email_separator)) != -1;
        }

        private EmailValidationErrorBuilder appendDefault() {
            // Returns this so early exits can chain build().
            appendEmailError(null, ResourceUtils.string(R.string.nd_invalid_email_format));
            return this;
        }

        private void appendWrongSeparator() {
            appendEmailError(null, ResourceUtils.string(R.string.nd_invalid_email_separator));
        }

        private void appendDefaultForEmail(String email) {
            appendEmailError(email, ResourceUtils.string(R.string.nd_invalid_email_format));
        }

        private void appendMissingAtChar(String email) {
            appendEmailError(email, ResourceUtils.string(R.string.nd_email_must_contain_at));
        }

        private void appendWrongDomain(String email, String domain) {
            appendEmailError(email, String.format(ResourceUtils.string(R.string.nd_invalid_domain_name), domain));
        }

        String build() {
            return sb.toString();
        }

        /**
         * A null or empty email writes the bare message; otherwise the message is prefixed with
         * the address and a colon.
         */
        private void appendEmailError(String email, String error) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            if (TextUtils.isEmpty(email)) {
                sb.append(error);
            } else {
                sb.append(email).append(": ").append(error);
            }
        }
    }

    public static boolean isValidHttpLink(String linkStr)
    {
        return linkStr != null && !linkStr.isEmpty() && Constant.httpLinkPattern.matcher(linkStr).matches();
    }

    public static boolean isValidPhoneNumber(String phoneStr)
    {
        return phoneStr != null && !phoneStr.isEmpty() && Constant.telPattern.matcher(phoneStr).matches();
    }

    public static boolean isValidExplicitTaskLink(String linkStr)
    {
        return linkStr != null && !linkStr.isEmpty() && Constant.explicitTaskLinkPattern.matcher(linkStr).matches();
    }

    /**
     * An implementation of the algorithm for comparing the string and the mask
     */
    public static boolean matchesMask(final String mask, final CharSequence input){
        // No mask, or nothing typed, counts as a match, so empty input passes.
        if(mask==null || TextUtils.isEmpty(input)){
            return true;
        }
        if(!maskIsValid(mask)){
            // A malformed mask does not block input: it is treated as matching everything.
            return true;
        }
        final String regexp=maskToRegExp(mask);
        // Pattern.matches requires the whole input to match, in line with the ^...$ anchors.
        return Pattern.matches(regexp, input);
    }

    private static boolean maskIsValid(String mask){
        // The only escapes allowed are \0, \A and the Cyrillic A; any other backslash, or a
        // newline, makes the mask invalid. Example: "\*" is invalid, so matchesMask returns true
        // for any input.
        return  mask.indexOf('\n')==-1
                //after removing escaped mask characters no other backslash may remain
                &&mask.replaceAll("\\\\0", "").replaceAll("\\\\A","").replaceAll("\\\\\u0410", "").indexOf('\\')==-1;
    }

    private static void fillMaskRules(){
        maskRules.put('A', letterPattern);
        maskRules.put('\u0410', letterPattern);
        maskRules.put('0', digitPattern);
        maskRules.put('*', anyPattern);
    }

    /**
     * Convert the mask into a regular expression
     */
    private static String maskToRegExp(String mask){
        //A (Latin) and \u0410 (Cyrillic) - a letter, 0 - a digit, * - any characters,
        // \ - pass the next character unchanged
        final Stack<String> charsStack=new Stack<>();
        // Characters with special meaning in regex syntax, escaped when they appear as literal
        // mask text; the backslash is among them, so a mask backslash first becomes a literal
        // backslash.
        final char[] requiredEscapeCharacters={ '-', '[', ']', '/', '{', '}', '(', ')', '*',
                '+', '?', '.', '\\', '^', '$', '|'};
        int rulesQuantity=maskRules.size();
        // Fill the shared table on first use.
        if(rulesQuantity==0){
            fillMaskRules();
        }
        boolean isPreviousCharIsBackSlash=false;//toggle flag marks swithing at previous step
        char ch;
        for (int i=0;i<mask.length();i++){
            ch=mask.charAt(i);
            // indexOfKey gives -1 when ch is not a mask character.
            int referenceKey= maskRules.indexOfKey(ch);
            if(referenceKey > -1){//has analog in regular expressions
                if(isPreviousCharIsBackSlash){
                    // An escaped mask character replaces the literal backslash pushed at the
                    // previous step with the character itself. Example: "\0" gives the fragment 0,
                    // matching only the digit zero.
                    charsStack.pop();
                    charsStack.push(String.valueOf(ch));
                }else {
                     charsStack.push(maskRules.get(ch));
                }
            }else{//escape regex special characters
                if(ArrayUtils.contains(requiredEscapeCharacters, ch)){
                    charsStack.push("\\"+ch);
                }else {
                    charsStack.push(String.valueOf(ch));
                }
            }
            // Set from the current character only, so an escape affects just the next character.
            isPreviousCharIsBackSlash=ch=='\\';
        }
        // Example: mask "A0-*" becomes ^, the letter class, \d, \-, .* and $.
        final StringBuilder regExp=new StringBuilder("^");
        for (String each : charsStack) {
           regExp.append(each);
        }
        regExp.append("$");
        return regExp.toString();
    }
}
