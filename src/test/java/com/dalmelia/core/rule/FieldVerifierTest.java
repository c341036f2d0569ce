/*
 * Runs LoginVerifier, RegisterVerifier and a bare HttpRequestMessageVerifier over messages built
 * with the app's param keys. Each check either passes or returns a RuleResponse whose code and
 * field name the test compares. Three kinds of refusal are covered: a missing required value, a
 * bad format and a bad length.
 */
package com.dalmelia.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalmelia.core.setting.ResponseConstant;
import com.dalmelia.mzg.core.message.LoginMessage;
import com.dalmelia.mzg.core.message.RegisterMessage;
import com.dalmelia.mzg.core.verify.LoginVerifier;
import com.dalmelia.mzg.core.verify.RegisterVerifier;
import com.dalmelia.mzg.core.verify.base.NickNameVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The checks the login and register forms run before anything is sent: the message's verifier
 * over the params as SplashActivity puts them.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldVerifierTest {

    /**
     * Puts in all five values as given, null or empty included, so a test can leave out a single
     * field.
     */
    private static RegisterMessage register(String nickname, String password, String phone, String gender, String captcha) {
        RegisterMessage m = new RegisterMessage();
        m.appendParam("nickname", nickname);
        m.appendParam("password", password);
        m.appendParam("phonenum", phone);
        m.appendParam("gender", gender);
        m.appendParam("captcha", captcha);
        return m;
    }

    private static LoginMessage login(String phone, String password) {
        LoginMessage m = new LoginMessage();
        m.appendParam("phonenum", phone);
        m.appendParam("password", password);
        return m;
    }

    /**
     * Both the code and the field must match, so a refusal of the right kind on another field
     * still fails.
     */
    private static void refused(RuleResponse r, int code, String field) {
        assertEquals(code, r.getCheckedResponseCode());
        assertEquals(field, r.getFieldName());
    }

    @Test
    public void validLoginAndRegisterPass() {
        assertTrue(new LoginVerifier().check(login("13800000001", "secret1")).isPassed());
        // A nickname with a space and CJK characters passes, as does gender "2".
        assertTrue(new RegisterVerifier().check(register("Lily 丽丽", "secret1", "13800000001", "2", "123456")).isPassed());
    }

    @Test
    public void aMissingRequiredFieldIsNamedAndAnOptionalOneMayBeEmpty() {
        // An empty captcha counts as missing, not as a bad format.
        refused(new RegisterVerifier().check(register("Lily", "secret1", "13800000001", "1", "")),
                ResponseConstant.RULE_REQUIRE_PARAMS, "captcha");
        refused(new LoginVerifier().check(login(null, "secret1")), ResponseConstant.RULE_REQUIRE_PARAMS, "phonenum");

        // A verifier with only an optional nickname scheme passes a message that has no nickname
        // at all.
        HttpRequestMessageVerifier optional = new HttpRequestMessageVerifier() {
        };
        optional.addScheme("nickname", false, NickNameVerifier.class);
        assertTrue(optional.check(new LoginMessage()).isPassed());
    }

    @Test
    public void aBadFormatIsRefused() {
        // Three format refusals: a phone number starting with 2, a password containing "!" and a
        // captcha containing a letter.
        refused(new LoginVerifier().check(login("23800000001", "secret1")),
                ResponseConstant.RULE_INVALID_PARAMS_FORMAT, "phonenum");
        refused(new RegisterVerifier().check(register("Lily", "secret!", "13800000001", "1", "123456")),
                ResponseConstant.RULE_INVALID_PARAMS_FORMAT, "password");
        refused(new RegisterVerifier().check(register("Lily", "secret1", "13800000001", "1", "12345a")),
                ResponseConstant.RULE_INVALID_PARAMS_FORMAT, "captcha");
    }

    @Test
    public void aNicknameOutsideTwoToTenCharactersIsRefused() {
        // One character and fourteen characters are both refused on length; a four-digit phone
        // number is refused on length too, not on format.
        refused(new RegisterVerifier().check(register("L", "secret1", "13800000001", "1", "123456")),
                ResponseConstant.RULE_INVALID_PARAMS_LEN, "nickname");
        refused(new RegisterVerifier().check(register("Lily Lily Lily", "secret1", "13800000001", "1", "123456")),
                ResponseConstant.RULE_INVALID_PARAMS_LEN, "nickname");
        refused(new LoginVerifier().check(login("1380", "secret1")), ResponseConstant.RULE_INVALID_PARAMS_LEN, "phonenum");
    }
}
