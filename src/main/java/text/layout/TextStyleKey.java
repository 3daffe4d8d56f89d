/*
 * Key for one character's glyph shapes in a given font family, style and size. The hash uses only
 * the character, family and style, so keys that differ only in size or glyphs share a hash.
 */
package text.layout;

import java.util.List;

import com.airbnb.lottie.model.content.ShapeGroup;

public class TextStyleKey {
    private final String fontFamily;
    private final List<ShapeGroup> glyphs;
    private final String fontStyle;
    private final char character;
    private final double size;

    public TextStyleKey(List<ShapeGroup> glyphs, char character, double baseline, double size,
                        String fontFamily, String fontStyle) {
        this.glyphs = glyphs;
        this.character = character;
        this.size = size;
        this.fontFamily = fontFamily;
        this.fontStyle = fontStyle;
    }

    /**
     * The hash starts at the character code and folds in the family, then the style, each
     * multiplied by 31; for 'A' it is (65*31 + family hash)*31 + style hash. A null family or
     * style throws NullPointerException.
     */
    public static int computeHash(char character, String fontFamily, String fontStyle) {
        int hash = 0 + character;
        hash = hash * 31 + fontFamily.hashCode();
        return hash * 31 + fontStyle.hashCode();
    }

    public List<ShapeGroup> getGlyphs() {
        return this.glyphs;
    }

    public double getSize() {
        return size;
    }

    @Override
    public int hashCode() {
        return computeHash(character, fontFamily, fontStyle);
    }
}
