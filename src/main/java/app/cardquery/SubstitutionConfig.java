package app.cardquery;

/**
 * The two alphabets of the character substitution that the stored tag texts go through.
 */
public interface SubstitutionConfig {

    String getPlainAlphabet();

    String getCipherAlphabet();
}
