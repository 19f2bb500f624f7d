/*
 * Exercises LoginAccountStore's static account list: upserts that put the touched account first,
 * saving to NetSdkFileCache, fallback of the current account, a truncated cache or short records,
 * and the Adjust and Facebook hits for new accounts. setUp binds SdkBridge to a Robolectric
 * activity and starts a local AnalyticsServer. It points the adjust.server and facebook.server
 * properties at that server before AdjustTracker.init, then empties the static list and current
 * id. reloaded() defines the store class again in a loader of its own, so its static state is
 * built anew as in a new run.
 */
package com.unity3d.player.ext;

import android.app.Activity;

import com.ltgame.netgame.arpg.stub.AnalyticsServer;
import com.unity3d.player.ext.LoginAccountStore.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class LoginAccountStoreTest {
    private AnalyticsServer tracking;

    @Before
    public void setUp() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkBridge.getInstance().setUp(activity, (code, action, data) -> {});
        // The server is given the facebookAppId from PreferenceStore, or an empty string when none
        // is set.
        tracking = new AnalyticsServer(PreferenceStore.getInstance().getString("facebookAppId", ""));
        System.setProperty("adjust.server", tracking.baseUrl());
        System.setProperty("facebook.server", tracking.baseUrl());
        AdjustTracker.getInstance().init(activity.getApplication());
        // The store's state is static and outlives each test instance, so both fields are reset
        // here; otherwise accounts from an earlier test would leak in.
        LoginAccountStore.accounts = new ArrayList<>();
        LoginAccountStore.currentUserId = null;
    }

    @After
    public void tearDown() {
        tracking.stop();
        // AdjustTracker.enabled is static too, so it is switched off here and does not carry into
        // the next test.
        AdjustTracker.enabled = false;
        System.clearProperty("adjust.server");
        System.clearProperty("facebook.server");
    }

    @Test
    public void newAccountIsStoredAndTrackedOnce() throws Exception {
        // u1 is new, the second call repeats u1 with another token, and u2 is new and has no
        // provider.
        LoginAccountStore.upsertAccount("1001", "u1", "one", "tk", "facebook", "fb1");
        LoginAccountStore.upsertAccount("1001", "u1", "one", "tk2", "facebook", "fb1");
        LoginAccountStore.upsertAccount("1001", "u2", "two", "tk", "", "");

        // Four hits are awaited for the two new accounts. Hits 0 and 2 must carry the Adjust event
        // token acc001 and hit 1 the Facebook Registration Complete event; hit 3 is not inspected.
        List<Map<String, String>> hits = tracking.await(4);
        assertEquals(4, hits.size());
        assertEquals("acc001", hits.get(0).get("event_token"));
        assertEquals("[{\"_eventName\":\"Registration Complete\"}]", hits.get(1).get("custom_events"));
        assertEquals("acc001", hits.get(2).get("event_token"));
        // Decodes the saved bytes with the store's own serializer and list type, so the check
        // covers what was written and not just the in-memory list: u2, upserted last, must come
        // first.
        List<Account> stored = LoginAccountStore.serializer.fromBytes(
                NetSdkFileCache.getInstance().readCache(Account.class), LoginAccountStore.accountListType);
        assertEquals("u2 u1", stored.get(0).userId + " " + stored.get(1).userId);
    }

    @Test
    public void upsertMovesExistingAccountToFrontInShiftedLayout() {
        LoginAccountStore.upsertAccount("g", "A", "a", "", "", "");
        LoginAccountStore.upsertAccount("g", "B", "b", "", "", "");
        Account created = LoginAccountStore.upsertAccount("g", "C", "c", "tok", "facebook", "fb1");
        // A already exists, so this updates it. The expected order A, C, B shows A moved to the
        // front while C and B keep their order, and fields(updated) shows its gameId stays g
        // although other is passed.
        Account updated = LoginAccountStore.upsertAccount("other", "A", "a2", "tok2", "google", "g9");

        assertEquals(Arrays.asList("A", "C", "B"), ids(LoginAccountStore.getAllAccounts()));
        // fields prints gameId, userName, provider, openId and subId, so the fourth to sixth
        // upsert arguments land in provider, openId and subId in that order.
        assertEquals("g c tok facebook fb1", fields(created));
        assertEquals("g a2 tok2 google g9", fields(updated));
    }

    @Test
    public void reloadedStoreHasSameListOrderAndCurrentAccount() throws Exception {
        LoginAccountStore.upsertAccount("g", "A", "a", "", "", "");
        LoginAccountStore.upsertAccount("g", "B", "b", "", "", "");
        LoginAccountStore.upsertAccount("g", "C", "c", "tc", "facebook", "fb-c");
        // Switching does not reorder the list, as the reloaded order C, B shows.
        LoginAccountStore.switchCurrentAccount("B");
        // C, whose provider and openId are tc and facebook, is the account expected to change: its
        // subId becomes fb-new.
        LoginAccountStore.updateProviderAccount("tc", "facebook", "fb-new");
        LoginAccountStore.removeAccount("A");

        // After the reload C comes first, B follows with an empty subId, A is gone, and B is still
        // current.
        assertEquals(Arrays.asList("C:fb-new", "B:", "current B"), reloaded());
    }

    @Test
    public void unreadableCacheGivesAnEmptyStore() throws Exception {
        LoginAccountStore.upsertAccount("g", "A", "a", "", "", "");
        byte[] saved = NetSdkFileCache.getInstance().readCache(Account.class);
        // Dropping the last byte leaves a cache that cannot be decoded; a fresh load must then
        // give an empty list and a null current id rather than fail in class initialization.
        NetSdkFileCache.getInstance().writeCache(Account.class, Arrays.copyOf(saved, saved.length - 1));

        assertEquals(Collections.singletonList("current null"), reloaded());
    }

    @Test
    public void recordWithoutTrailingFieldsStillLoads() throws Exception {
        // oldRecord(3) writes only gameId, userId and userName. The three missing fields decode as
        // empty, so fields gives g, a and three empty strings joined by spaces.
        List<Account> loaded = LoginAccountStore.serializer.fromBytes(oldRecord(3), LoginAccountStore.accountListType);

        assertEquals("g a   ", fields(loaded.get(0)));
        // Decoding alone leaves currentUserId untouched.
        assertNull(LoginAccountStore.currentUserId);
        // With userName missing as well, the record is rejected, so the first three fields are
        // required.
        assertThrows(MissingFieldException.class,
                () -> LoginAccountStore.serializer.fromBytes(oldRecord(2), LoginAccountStore.accountListType));
    }

    @Test
    public void currentAccountFallsBackToFirst() {
        assertNull(LoginAccountStore.getCurrentAccount());
        LoginAccountStore.upsertAccount("g", "A", "a", "", "", "");
        LoginAccountStore.upsertAccount("g", "B", "b", "", "", "");
        // B is first after the second upsert and is returned as current.
        assertEquals("B", LoginAccountStore.getCurrentAccount().userId);
        LoginAccountStore.switchCurrentAccount("A");
        assertEquals("A", LoginAccountStore.getCurrentAccount().userId);
        LoginAccountStore.removeAccount("A");
        // Removing the current account A leaves B, the first remaining account.
        assertEquals("B", LoginAccountStore.getCurrentAccount().userId);
    }

    private static List<String> ids(List<Account> accounts) {
        List<String> ids = new ArrayList<>();
        for (Account account : accounts) {
            ids.add(account.userId);
        }
        return ids;
    }

    private static String fields(Account a) {
        // userId is left out; empty trailing fields show up as runs of spaces.
        return String.join(" ", a.gameId, a.userName, a.provider, a.openId, a.subId);
    }

    /** A one-account list as an older writer left it: only the first fieldCount fields. */
    private static byte[] oldRecord(int fieldCount) throws IOException {
        Account account = new Account.AccountBuilder().setGameId("g").setUserId("A").setUserName("a").build();
        // The list framing comes from Serializers.listOf, like the store's own. Each element
        // writes only fieldCount strings, in the order gameId, userId, userName, so fieldCount
        // must be at most 3.
        return LoginAccountStore.serializer.toBytes(Collections.singletonList(account), Serializers.listOf(
                new BuilderSerializer<Account, Account.AccountBuilder>() {
                    @Override
                    public Account.AccountBuilder createBuilder() {
                        // This serializer is only used to write, so it needs no builder and reads
                        // no fields.
                        return null;
                    }

                    @Override
                    public void readFields(SerialContext context, SerialInput input, Account.AccountBuilder builder, int id) {
                    }

                    @Override
                    public void writeFields(SerialContext context, SerialOutput output, Account a) {
                        String[] values = {a.gameId, a.userId, a.userName};
                        for (int i = 0; i < fieldCount; i++) {
                            output.writeString(values[i]);
                        }
                    }
                }));
    }

    /** Loads LoginAccountStore afresh in a class loader of its own, as a new run does: userId:subId, then the current id. */
    private static List<String> reloaded() throws Exception {
        ClassLoader parent = LoginAccountStore.class.getClassLoader();
        String name = LoginAccountStore.class.getName();
        // Child-first for LoginAccountStore and its nested classes such as Account, parent-first
        // for everything else. NetSdkFileCache and the other singletons therefore stay the ones
        // the test wrote through.
        ClassLoader fresh = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                if (!className.equals(name) && !className.startsWith(name + "$")) {
                    return super.loadClass(className, resolve);
                }
                // Without this check, a second request for the same name would try to define the
                // class twice and fail.
                Class<?> loaded = findLoadedClass(className);
                if (loaded != null) {
                    return loaded;
                }
                try (InputStream in = parent.getResourceAsStream(className.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(className, bytes, 0, bytes.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(className, e);
                }
            }
        };
        // initialize is true, so the fresh class's static initializer runs now.
        Class<?> store = Class.forName(name, true, fresh);
        List<String> out = new ArrayList<>();
        // The elements are instances of the freshly defined Account, which cannot be cast to the
        // test's Account, so their fields are read by reflection.
        for (Object a : (List<?>) store.getField("accounts").get(null)) {
            out.add(a.getClass().getField("userId").get(a) + ":" + a.getClass().getField("subId").get(a));
        }
        out.add("current " + store.getField("currentUserId").get(null));
        return out;
    }
}
