/*
 * Holds feedback, terms and password-recovery strings, each starting empty rather than null.
 */
package co.talnedex.sdk.type;

public class SdkURLConf {
    public String sendTo = "";
    public String feedbackSubject = "";
    public String termsURL = "";
    public String termsTitle = "";
    public String findPwdSubject = "";
}
