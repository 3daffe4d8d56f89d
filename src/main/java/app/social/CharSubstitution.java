/*
 * Maps characters between a plain alphabet and a cipher alphabet, both read from
 * SubstitutionConfig through ServiceLocator when the object is constructed. The constructor pairs
 * the two alphabets position by position into a forward map (plain to cipher) and a reverse map
 * (cipher to plain). substitute and reverseSubstitute then rewrite a string one character at a
 * time and leave characters without a mapping unchanged.
 */
package app.social;

import android.text.TextUtils;

import app.cardquery.SubstitutionConfig;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public final class CharSubstitution
{
    private final Map<Character, Character> forward = new HashMap<>();
    private final Map<Character, Character> reverse = new HashMap<>();

    public CharSubstitution()
    {
        // The cipher alphabet must be at least as long as the plain alphabet, or charAt throws
        // StringIndexOutOfBoundsException. If a character repeats, the pair built last wins.
        final SubstitutionConfig config = ServiceLocator
                .get(SubstitutionConfig.class);
        final String alpha = config.getPlainAlphabet();
        final String cipher = config.getCipherAlphabet();
        for (int i = 0; i < alpha.length(); i++)
            forward.put(alpha.charAt(i), cipher.charAt(i));
        for (int i = 0; i < alpha.length(); i++)
            reverse.put(cipher.charAt(i), alpha.charAt(i));
    }

    /**
     * Returns null for null or empty input. For example, with plain "abc" and cipher "xyz", "cab!"
     * becomes "zxy!".
     */
    public String substitute(final String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            final StringBuilder sb = new StringBuilder(s);
            for (int i = 0, size = s.length(); i < size; i++)
            {
                final Character ch = sb.charAt(i);
                if (forward.containsKey(ch))
                    sb.setCharAt(i, forward.get(ch));
            }
            return sb.toString();
        }
        return null;
    }

    public String reverseSubstitute(final String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            final StringBuilder sb = new StringBuilder(s);
            for (int i = 0, size = s.length(); i < size; i++)
            {
                final Character ch = sb.charAt(i);
                if (forward.containsKey(ch))
                    sb.setCharAt(i, reverse.get(ch));
            }
            return sb.toString();
        }
        return null;
    }
}
