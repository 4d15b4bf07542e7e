/*
 * Checks the app's DES wire ciphers by round-tripping one fixed body between FileCipher or
 * ParamCipher and the server's own encrypt and decrypt helpers. setUp gives DeviceInfo2 a secret
 * hash before every test, because the WithTable cipher returns null without one. The last test
 * clears the hash to confirm that null.
 */
package com.my.peiyinapp.network.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.my.peiyinapp.DeviceInfo2;
import com.my.peiyinapp.bl.common.FileCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import settingsholder.cipher.core.impl.ParamCipher;

/**
 * The wire ciphers: each family's key in bl/common/FileCipher and ParamCipher, checked against the
 * stand-in server's own DES code (javax.crypto, java.util.Base64).
 */
@RunWith(RobolectricTestRunner.class)
public class CipherRulesTest {
    /**
     * Any text works here; it only has to come back unchanged from each round trip.
     */
    private static final String BODY = "{\"cmd\":\"GetTimestamp\",\"param\":null}";

    @Before
    public void setUp() {
        // the value DeviceInfo2.collectDeviceInfo sets
        DeviceInfo2.getInstance().secretHash = "YOUR_SECRET_HASH";
    }

    @Test
    public void withTableKeyIsTheCmdFollowedByTheTableCharOfEachDigit() {
        // The key is the cmd followed by one table character per digit, so the four digits of 1114
        // add four characters.
        assertEquals("1114OOO_", FileCipher.digitsToKey("1114"));
        assertEquals("10006OYYYE", FileCipher.digitsToKey("10006"));
        // DES keeps the first 8 characters: 10006 is keyed by "10006OYY"
        assertEquals(BODY, StubServer.decrypt(FileCipher.encryptWithTable(BODY, "10006"), "10006OYY"));
        // Here the server encrypts and the app decrypts, the reverse direction of the line above.
        assertEquals(BODY, FileCipher.decryptWithTable(StubServer.encrypt(BODY, StubServer.tableKey("1114")), "1114"));
    }

    @Test
    public void myAndSqxKeysShareTheirFirstEightCharacters() {
        // "KEY_PREFIX_1" + cmd + ... and "KEY_PREFIX_2" + cmd + ...: both are keyed by "KEY_PREF"
        assertEquals(BODY, StubServer.decrypt(FileCipher.encryptMy(BODY, "1051"), "KEY_PREF"));
        assertEquals(BODY, StubServer.decrypt(FileCipher.encryptSqx(BODY, "1005"), "KEY_PREF"));
        assertEquals(BODY, FileCipher.decryptMy(StubServer.encrypt(BODY, StubServer.myKey("1057")), "1057"));
        assertEquals(BODY, FileCipher.decryptSqx(StubServer.encrypt(BODY, StubServer.sqxKey("1054")), "1054"));
    }

    @Test
    public void paramCipherUsesTheWithTableKeyOfTheCmd() {
        // The last two arguments do not change the output: it equals encryptWithTable for the same
        // cmd.
        String sent = ParamCipher.INSTANCE.encrypt(BODY, "12001", "peiyinapp", "1700000000");
        assertEquals(BODY, StubServer.decrypt(sent, StubServer.tableKey("12001")));
        assertEquals(FileCipher.encryptWithTable(BODY, "12001"), sent);
    }

    @Test
    public void withTableGivesNullBeforeDeviceInfoIsCollected() {
        // With an empty hash, encryptWithTable returns null instead of ciphertext.
        DeviceInfo2.getInstance().secretHash = "";
        assertNull(FileCipher.encryptWithTable(BODY, "1114"));
    }
}
