/*
 * Collects shared constants: regular expressions with their capture-group indexes for invite,
 * task, list, form, comment and knowledge-base links, URLs, phone numbers and e-mail addresses,
 * plus integer codes, color ids, alpha levels and zero values for missing ids.
 */
package net.pellania.common;

import java.util.regex.Pattern;

public class Constant
{
	/**
	 * Utils.extractInviteCodeFromUri uses matches(), so the whole fragment must be "invite/" plus
	 * word characters: "invite/ab_12" yields group 1 "ab_12".
	 */
	public static final String INVITE_CODE_REGEX_PATTERN = "invite/(\\w+)";
	public static final int INVITE_CODE_MATCH_GROUP_INDEX = 1;

	public static final String internalFormLinkString = "/t#uf[0-9]+";
	private static final String EMAIL_REGEX = "[\\p{L}\\p{N}\\._%'+-]+@[\\p{L}\\p{N}\\.\\-]+\\.";
	private  static final String EMAIL_DOMAIN_REGEX = "[\\p{L}]{2,}";
	public static final Pattern notValidSymbols = Pattern.compile("['\"<>&;=,]");
	public static final Pattern httpLinkPattern = Pattern.compile("(?i)(?:https?://|ftp://|www\\.)([а-яёa-z0-9-]+\\.[а-яёa-z0-9-.]+)/?([^\\s<>]*)");
	/**
	 * A number opens with a plus and a country code, or with an 8, at line start or after
	 * whitespace, then takes an optional bracketed code and 3 to 30 digit runs, as in "+7 (912)
	 * 345-67-89".
	 */
	public static final Pattern telPattern = Pattern.compile("(?m)(^\\+\\s([178]|375)|^\\+([17]|375)|\\s+\\+([17]|375)|^8|\\s+8)[ .-]?(\\([0-9]+\\))?([ .-]?[0-9]+){3,30}");
	public static final Pattern emailPattern = Pattern.compile(EMAIL_REGEX + EMAIL_DOMAIN_REGEX);
	public static final Pattern emailDomainPattern = Pattern.compile(EMAIL_DOMAIN_REGEX);
	public static final String EMAIL_FORM_FIELD_SEPARATION = "[,;]+";
	public static final float HEADER_TO_SIMPLE_TEXT_RATIO = 1.5f;

	//attach file block
	public static final int ATTACH_FILE_REQUEST_CODE = 1;
	public static final int CAPTURE_IMAGE_REQ_CODE = 2;
	public static final int PICK_IMAGE_REQ_CODE = 4;
	public static final int DIALOG_CHANGE_PHOTO_REQ_CODE = 6;

	public static final int SAVE_FILE_TO_DOWNLOADS_REQUEST_CODE = 9;
	public static final int SCAN_QR_CODE_REQUEST_CODE = 12;

	public static final int RED_COLOR = 1;
	public static final int GREEN_COLOR = 2;
	public static final int BLUE_COLOR = 3;
	public static final int YELLOW_COLOR = 4;
	public static final int NO_COLOR = 0;

	public static final float COMMON_ALPHA = 1.f;
	public static final float MIN_ALPHA = 0.f;
	public static final float SELECTING_ALPHA = 0.3f;

	public static final int KNOWLEDGE_BASE_TOPIC_ARTICLE_GROUP = 1;
	public static final int KNOWLEDGE_BASE_TOPIC_ARTICLE_ID_GROUP = 2;
	/**
	 * Group 1 is "article" or "topic", and group 2 is the 4 to 16 alphanumerics after the last
	 * fitting hyphen: "#kb/article/how-to-ab12" gives "ab12".
	 */
	public static final Pattern knowledgeBasePattern = Pattern.compile("#kb/(article|topic)/.*-([a-zA-Z0-9]{4,16})");

	public static final String TASK_ID_REGEX_PATTERN = "id(\\d+)";
	public static final int TASK_ID_MATCH_GROUP_INDEX = 1;

	public static final String LIST_ID_REGEX_PATTERN = "list(\\d+)";
	public static final int LIST_ID_MATCH_GROUP_INDEX = 1;

	public static final int PROJECT_NAME_CURRENT_ONLY = 0;
	public static final int PROJECT_NAME_PARENT = 1;
	public static final int PROJECT_NAME_BOTH = 2;

	public static final String TASK_COMMENT_ID_REGEX = "\\?commentId=(\\d+)";
	public static final int TASK_COMMENT_ID_INDEX = 1;

	public static final int NEW_SUB_TASK_CREATION_TYPE_CHOSEN = 7;

	public static final int FORM_OPTION_CHOSEN = 11;

	public static final int ASSIGN_PERSON_REQUEST_CODE = 10;

	public static final String FORM_ID_REGEX_PATTERN = "uf(\\d+)";
	public static final int FORM_ID_MATCH_GROUP_INDEX = 1;

	public static final int PHONE_PREFIX_CODE_NUMBER_CHOSEN = 8;

	public static final Pattern explicitTaskLinkPattern = Pattern.compile("#[0-9]{1,10}");

	public static final String SAML_IDP_REQUEST_PATTERN_1 = "SAMLRequest=";
	public static final String SAML_IDP_REQUEST_PATTERN_2 = "RelayState=";

	public static final int REGISTRATION_JOB_ID = 1;
	public static final long NO_ID_LONG = 0L;

	/**
	 * Utils.extractListIdFromUri returns null for a parsed id equal to this zero.
	 */
	public static final int NO_ID = 0;
}
