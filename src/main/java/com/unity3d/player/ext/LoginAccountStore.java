/*
 * Keeps a process-wide, most-recent-first list of login accounts and the current user id. Both are
 * loaded once from the file cache when the class initializes and written back through persist
 * after most changes. AccountSerializer turns the list into bytes and back, and it also carries
 * which account is current, so reading the cache can set currentUserId as a side effect. Callers
 * add or refresh accounts with upsertAccount, pick one with switchCurrentAccount, and read through
 * getCurrentAccount or getAllAccounts, which returns copies.
 */
package com.unity3d.player.ext;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoginAccountStore {
    public static ByteSerializer serializer = new ByteSerializer();

    public static TypeSerializer<List<Account>> accountListType = Serializers.listOf(new AccountSerializer());

    /**
     * Index 0 holds the newest or most recently upserted account, and getCurrentAccount falls back
     * to that entry.
     */
    public static List<Account> accounts = null;

    /**
     * This declaration must stay above the static block. Deserialization in that block can set the
     * value through readFields, and an initializer placed after the block would reset it to null.
     */
    public static String currentUserId = null;

    static {
        byte[] bytes = NetSdkFileCache.getInstance().readCache(Account.class);
        // With no cache yet, or one that cannot be read, the store starts from an empty list.
        if (bytes == null) {
            accounts = new ArrayList<>();
        }
        else {
            try {
                accounts = serializer.fromBytes(bytes, accountListType);
            } catch (IOException e) {
                e.printStackTrace();
                accounts = new ArrayList<>();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                accounts = new ArrayList<>();
            }
        }
    }

    public static String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Changes memory only. switchCurrentAccount is the variant that also persists, so the current
     * flag reaches the cache.
     */
    public static String setCurrentUserId(String newCurrentUserId) {
        return currentUserId = newCurrentUserId;
    }

    /**
     * Matches on userId alone and ignores gameId. The arguments shift one field over: token is
     * stored in Account.provider, provider in openId and openId in subId. This is the same mapping
     * the Account(AccountBuilder) constructor applies, so both branches store values alike. gameId
     * is set only for new accounts.
     */
    public static Account upsertAccount(String gameId, String userId, String username, String token, String provider, String openId) {
        Account existingAccount = null;

        for (Account account : accounts) {
            if (account.userId.equals(userId)) {
                existingAccount = account;
                account.userName = username;
                account.provider = token;
                account.openId = provider;
                account.subId = openId;
                break;
            }
        }
        if (existingAccount != null) {
            // Removing and then inserting at 0 moves the refreshed account to the front. For
            // example, upserting C into [A, B, C] gives [C, A, B].
            accounts.remove(existingAccount);
            accounts.add(0, existingAccount);
            persist();
        }
        else {
            // These tracking events fire only when no stored account has this userId.
            AdjustTracker.getInstance().dispatchEvent("adjust", "{\"act\":\"event\",\"key\":\"TraceEvent_CreateAccount\"}", null);
            FacebookTracker.getInstance().dispatchEvent("facebook", "{\"act\":\"event\",\"key\":\"Registration Complete\"}", null);
            existingAccount = new Account.AccountBuilder().setGameId(gameId).setUserId(userId).setUserName(username).setToken(token).setProvider(provider).setOpenId(openId).build();
            accounts.add(0, existingAccount);
            persist();
        }
        return existingAccount;
    }

    /**
     * Returns null only for an empty list. When currentUserId is unset, or names no stored account
     * (for example a removed one), the first entry is returned instead.
     */
    public static LoginAccountStore.Account getCurrentAccount() {
        if (accounts.size() == 0) {
            return null;
        }

        if (currentUserId == null) {
            return accounts.get(0);
        } else {
            Account account = findAccountByUserId(currentUserId);
            if (account != null) {
                return account;
            }
            else {
                return accounts.get(0);
            }
        }
    }

    public static Account findAccountByUserId(String userId) {
        for (Account account : accounts) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Returns copies, so changing them leaves the store untouched. The copy constructor does not
     * carry token, so token stays null in every copy.
     */
    public static List<Account> getAllAccounts() {
        List<Account> ret = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            ret.add(new Account(accounts.get(i)));
        }
        return ret;
    }

    public static boolean hasNoAccounts() {
        return accounts.size() == 0;
    }

    /**
     * Removes only the first match. The break ends the loop right after the removal, before the
     * foreach iterator takes another step on the changed list. persist runs even when nothing
     * matched, and currentUserId is left as it was.
     */
    public static void removeAccount(String userId) {
        for (Account account : accounts) {
            if (account.userId.equals(userId)) {
                accounts.remove(account);
                break;
            }
        }
        persist();
    }

    public static void persist() {
        try {
            byte[] bytes = serializer.toBytes(accounts, accountListType);
            NetSdkFileCache.getInstance().writeCache(Account.class, bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void switchCurrentAccount(String userId) {
        currentUserId = userId;
        persist();
    }

    /**
     * Looks the account up by the pair stored in provider and openId, the shifted layout
     * upsertAccount uses. Those two fields are rewritten with equal values, so only subId can
     * change, and only when the new openId is non-empty. Persists and returns the first match, or
     * returns null without writing anything.
     */
    public static Account updateProviderAccount(String token, String provider, String openId) {
        Account existingAccount = null;
        for (Account account: accounts) {
            if (account.provider.equals(token) && account.openId.equals(provider)) {
                existingAccount = account;
                account.provider = token;
                account.openId = provider;
                if (!openId.isEmpty()) {
                    account.subId = openId;
                }
                persist();
                break;
            }
        }
        return existingAccount;
    }

    /**
     * Updates every account with this gameId and userId, not only the first, and does not persist.
     * The token field is not part of the serialized form.
     */
    public static void setAccountToken(String gameId, String userId, String token) {
        for (Account account : accounts) {
            if (account.userId.equals(userId) && account.gameId.equals(gameId)) {
                account.token = token;
            }
        }
    }

    /**
     * Record layout in order: gameId, userId, userName, then three optional strings and a current
     * flag.
     */
    public static final class AccountSerializer extends BuilderSerializer<Account, Account.AccountBuilder> {
        @Override
        public void readFields(SerialContext context, SerialInput input, Account.AccountBuilder builder, int id) throws MissingFieldException, SerialFormatException, EOFException {
            // Empty-string defaults let records that lack trailing fields still load. The first
            // three reads have no such fallback, so a record missing them fails.
            String userId = "";
            String token = "";
            String provider = "";
            String openId = "";
            builder.setGameId(input.readString());
            userId = input.readString();
            builder.setUserId(userId);
            builder.setUserName(input.readString());
            try {
                token = input.readString();
            }
            catch (MissingFieldException e) {
            }
            // The three optional strings go to the builder's token, provider and openId. The
            // Account constructor then places these in provider, openId and subId, which mirrors
            // what writeFields writes at these positions, so a round trip keeps each value in
            // place.
            builder.setToken(token);
            try {
                provider = input.readString();
            }
            catch (MissingFieldException e) {
            }
            builder.setProvider(provider);
            try {
                openId = input.readString();
            } catch (MissingFieldException e) {
            }
            builder.setOpenId(openId);
            boolean isCurrent = false;
            try {
                isCurrent = input.readBoolean();
            } catch (MissingFieldException e) {
            }
            // A record flagged current sets currentUserId while loading. If several records are
            // flagged, the last one read wins.
            if (isCurrent) {
                setCurrentUserId(userId);
            }
        }

        @Override
        public void writeFields(SerialContext context, SerialOutput output, Account account) {
            output.writeString(account.gameId);
            output.writeString(account.userId);
            output.writeString(account.userName);
            output.writeString(account.provider);
            output.writeString(account.openId);
            output.writeString(account.subId);
            // Only the account whose userId equals currentUserId is flagged true. Objects.equals
            // tolerates a null current id.
            if (Objects.equals(getCurrentUserId(), account.userId)) {
                output.writeBoolean(true);
            }
            else {
                output.writeBoolean(false);
            }
        }

        @Override
        public Account.AccountBuilder createBuilder() {
            return new Account.AccountBuilder();
        }
    }

    public static class Account {
        public String gameId;
        public String userId;
        public String userName;
        public String provider;
        public String openId;
        public String subId;
        public String token;

        public boolean isFacebook() {
            return isComplete() && provider.equals("facebook");
        }


        /**
         * For example, provider "facebook" with an empty openId counts as incomplete, so
         * isFacebook is false for that account too.
         */
        public boolean isComplete() {
            return !provider.isEmpty() && !openId.isEmpty();
        }

        /**
         * Examples: with provider "facebook" and subId "abc" the key is "facebook-abc"; with an
         * empty subId it is "facebook"; an incomplete account falls back to its userId.
         */
        public String getKey() {
            if (!isComplete()) return userId;
            return provider + (subId.isEmpty() ? "" : ("-" + subId));
        }

        /**
         * The builder's token goes to provider, its provider to openId and its openId to subId.
         * The token field is left null.
         */
        public Account(AccountBuilder builder) {
            this.gameId = builder.gameId;
            this.userId = AccountBuilder.getUserId(builder);
            this.userName = AccountBuilder.getUserName(builder);
            this.provider = AccountBuilder.getToken(builder);
            this.openId = AccountBuilder.getProvider(builder);
            this.subId = AccountBuilder.getOpenId(builder);
        }

        public Account(Account other) {
            this.gameId = other.gameId;
            this.userId = other.userId;
            this.userName = other.userName;
            this.provider = other.provider;
            this.openId = other.openId;
            this.subId = other.subId;
        }

        public static final class AccountBuilder implements ModelBuilder<Account> {
            public String gameId;
            public String userId;
            public String userName;
            public String provider;
            public String openId;
            public String token;

            public AccountBuilder setGameId(String gameId) {
                this.gameId = gameId;
                return this;
            }

            public AccountBuilder setUserId(String userId) {
                this.userId = userId;
                return this;
            }

            public AccountBuilder setUserName(String userName) {
                this.userName = userName;
                return this;
            }


            public AccountBuilder setToken(String token) {
                this.token = token;
                return  this;
            }

            public AccountBuilder setProvider(String provider) {
                this.provider = provider;
                return this;
            }

            public AccountBuilder setOpenId(String openId) {
                this.openId = openId;
                return this;
            }

            @Override
            public Account build() {
                return new Account(this);
            }

            public static String getUserId(AccountBuilder builder) {
                return builder.userId;
            }

            public static String getUserName(AccountBuilder builder) {
                return builder.userName;
            }

            public static String getToken(AccountBuilder builder) {
                return builder.token;
            }

            public static String getProvider(AccountBuilder builder) { return builder.provider; }

            public static String getOpenId(AccountBuilder builder) {
                return builder.openId;
            }
        }
    }
}
