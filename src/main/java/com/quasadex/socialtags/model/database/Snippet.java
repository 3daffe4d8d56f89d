/*
 * Represents a cached tag collection as a row whose name is the substituted key, whose JSON is
 * stored encrypted with the JSON parser, and whose date records when it was stored. The tag cache
 * reads the row through getJson and isExpired, and writes it through store.
 */
package com.quasadex.socialtags.model.database;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import app.codec.Encoder;

import locator.ServiceLocator;

import app.social.SocialTagsApp;

import util.ClassUtils;

import java.util.concurrent.TimeUnit;

@Table(name = "Snippet")
public class Snippet extends BaseModel {
    @Column(name = "name")
    private String name;

    @Column(name = "json")
    private String json;

    @Column(name = "date")
    private long date;

    private Encoder getParser() {
        return ClassUtils.getCrypto().getKeys().getJsonParser();
    }

    public String getJson() {
        return ClassUtils.getCrypto().decrypt(getParser(), json);
    }

    public boolean isExpired() {
        // Stale once stored more than 15 days ago
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toDays(date) > 15;
    }

    public void store(String key, String json) {
        // An empty key or empty JSON leaves the name, the JSON and the date unchanged.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(json)) {
            name = ServiceLocator.get(SocialTagsApp.class).getCache().substitute(key);
            this.json = ClassUtils.getCrypto().encrypt(getParser(), json);
            this.date = System.currentTimeMillis();
        }
    }
}
