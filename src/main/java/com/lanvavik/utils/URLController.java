/*
 * Holds the policy page links and contact mail addresses as public static string constants for
 * other code to reference.
 */
package com.lanvavik.utils;

public class URLController {
    public static final String TERMS_SERVICE_URL =
            "http://privacy.example/policy/locker/AT/en/522/user_privacy.html";
    public static final String PRIVACY_STATEMENT_URL =
            "http://privacy.example/policy/locker/AT/en/521/privacy.html";
    public static final String QUERY_MAIL = "dpo@mail.example";
    public static final String LAUNCHER_PRIVACY_MAIL = "locker_plugin_privacy@mail.example";
}
