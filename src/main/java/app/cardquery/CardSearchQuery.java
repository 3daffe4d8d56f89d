/*
 * Holds the query keywords and the LIKE pattern used to build SQL search conditions, loaded
 * through the base model from the encoded text returned by getRawValue. readFromJson fills the
 * public fields, and formatCondition, quote, wrapLike and toLikeSql then use keywordIsLike as a
 * format string to build quoted or wildcard conditions.
 */
package app.cardquery;

import android.text.TextUtils;

import app.json.EncodedJsonModel;

import locator.ServiceLocator;

import app.social.SocialTagsApp;

import org.json.JSONObject;

public class CardSearchQuery extends EncodedJsonModel {
    public int valueFalse;
    public int valueTrue;
    public String keywordAsc;
    public String keywordCard;
    public String keywordCategory;
    public String keywordCustom;
    public String keywordDesc;
    public String keywordFavorite;
    public String keywordHashTag;
    public String keywordIs;
    public String keywordIsLike;
    public String keywordName;
    public String keywordPosition;
    public String keywordType;
    public String keywordLanguage;
    public String keywordText;

    public CardSearchQuery() {
        this.loadFromSource();
    }

    public String quote(final String value) {
        return this.formatCondition("'", value, "'");
    }

    /**
     * Doubles each single quote before formatting, so "O'Brien" becomes "O''Brien"; keywordIsLike
     * receives wrap, the escaped data and wrap2 as its three arguments.
     */
    public String formatCondition(final String wrap, String data, final String wrap2) {
        if (!TextUtils.isEmpty(data)) {
            data = data.replaceAll("'", "''");
        }
        return String.format(this.keywordIsLike, wrap, data, wrap2);
    }

    public String toLikeSql(String query) {
        if (!TextUtils.isEmpty(query)) {
            // A non-empty query is first rewritten by the social tags cache; null or empty input
            // skips it.
            query = ServiceLocator.get(SocialTagsApp.class).getCache().substitute(query);
        }
        return this.wrapLike(query);
    }

    public String wrapLike(final String value) {
        // The "%" on each side makes the match a substring match.
        return this.formatCondition("'%", value, "%'");
    }

    @Override
    protected String getRawValue() {
        return "xlW63j2GNt1UNaatTmBSib3kx43Drzk5y/vvH3HI4KwueUOwbUK71vm5u6+1l00/0AB5NcucpOrT\nlw9fka6Bj4HrU6v7QJAxFHsYabXQMT7YMuWoJ12/GPuNx40Pfjj0exOerELwRaHhEP+R9Uwyta/o\nFEi8Pnr5PXqV+rjlkKBfCsHHeX44Nhvs5/445K1/KGVky72/A6LrGTU8NVLsot22kqznvdLxcPcA\n4yceRqDtl3QfypYc58iW8iKt9k7CI0Pll58kS+oLFKcdZ90rr0tiZuIwuysOOBAagmO2cLv1fskP\nhBzT9ukKypOP5EHNcN+TivIJ6q3DwRSs/z+So/pSTT8qKOuXbXe2cJScvqSus8M+3PRYwkcMhven\nvouxbJoxcHCqgNfzolVle/47pqkT5kCjBnj9bHDA9KmPjfqXbnzMf8o+4KBHbpkyICOC\n";
    }

    @Override
    protected void readFromJson(final JSONObject json) throws Throwable {
        // getString and getInt throw when a key is missing, so every key listed here must be
        // present for the load to succeed.
        this.keywordIs = json.getString("IS");
        // required keys whose values are not used
        json.getString("IS_NOT");
        this.keywordAsc = json.getString("ASC");
        this.keywordDesc = json.getString("DESC");
        json.getString("ID_AS_ID");
        this.keywordIsLike = json.getString("IS_LIKE");
        this.keywordCard = json.getString("CARD");
        this.keywordHashTag = json.getString("HASH_TAG");
        json.getString("TAG");
        this.keywordName = json.getString("NAME");
        this.keywordType = json.getString("TYPE");
        this.keywordText = json.getString("TEXT");
        this.keywordFavorite = json.getString("FAVORITE");
        this.keywordCustom = json.getString("CUSTOM");
        this.keywordCategory = json.getString("CATEGORY");
        this.keywordPosition = json.getString("POSITION");
        this.keywordLanguage = json.getString("LANGUAGE");
        this.valueTrue = json.getInt("TRUE");
        this.valueFalse = json.getInt("FALSE");
    }
}
